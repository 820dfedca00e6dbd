package ui;

import android.view.View;
import android.widget.TextView;

import java.util.function.Consumer;

/**
 * 5: (text view) sets the given text on the view, on the main thread.
 */
public final class ViewTextSetter implements Consumer {
    public final View view;
    public final int which;

    public ViewTextSetter(View view, int which) {
        this.view = view;
        this.which = which;
    }

    @Override
    public void accept(Object input) {
        view.post(() -> ((TextView) view).setText((CharSequence) input));
    }
}
