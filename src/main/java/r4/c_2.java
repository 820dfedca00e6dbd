package r4;

/**
 * The config part of the settings.
 */
public class c_2 {
    public String channelName;
}
