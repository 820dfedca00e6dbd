package callbacks;

import android.util.Log;

import java.util.function.Function;

/**
 * costReplacer: a MatchResult of a price placeholder -> the text shown while the price is unknown.
 * logError: logs a failure and recovers with null.
 */
public final class Handlers implements Function {
    public static final Handlers costReplacer = new Handlers(0);
    public static final Handlers logError = new Handlers(1);

    public final int which;

    public Handlers(int which) {
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 0:
                return "...";
            case 1:
                Log.e("ERROR", "Task failed", (Throwable) input);
                return null;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
