package callbacks;

import android.app.Activity;
import android.content.Intent;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * 9: (activity) takes an Activity class, starts it and finishes the activity.
 * 11: (task) ignores its input and gives the captured task.
 */
public final class Continuation implements Consumer, Function {
    public final Object captured;
    public final int which;

    public Continuation(Object captured, int which) {
        this.captured = captured;
        this.which = which;
    }

    @Override
    public void accept(Object input) {
        Activity activity = (Activity) captured;
        activity.startActivity(new Intent(activity, (Class<?>) input));
        activity.finish();
    }

    @Override
    public Object apply(Object input) {
        return captured;
    }
}
