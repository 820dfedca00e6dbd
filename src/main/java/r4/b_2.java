package r4;

/**
 * Whether the user is a supporter, and what says so: "store" (a store receipt), "account" (a
 * signed-in subscriber account) or null.
 */
public class b_2 {
    public boolean supporter;
    public String source;

    public b_2(boolean supporter, String source) {
        this.supporter = supporter;
        this.source = source;
    }
}
