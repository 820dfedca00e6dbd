package g1;

import android.util.Log;

import com.google.android.exoplayer2.ui.PlayerControlView;
import com.welvinia.channelapp.VideoPlayerActivity;

import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;

/**
 * s: a view -> is it a PlayerControlView.
 * t: VAST URL -> the URL to request: each [MACRO] filled, [TIMESTAMP] with the time, any other
 * (such as [CACHEBUSTING]) with a random number.
 * u: a failed VAST request -> null, no preroll.
 * v: settings -> the VAST URL.
 */
public final class n_2 implements Predicate, Function {
    public static final n_2 s = new n_2(0);
    public static final n_2 t = new n_2(1);
    public static final n_2 u = new n_2(2);
    public static final n_2 v = new n_2(3);

    public static final Random RANDOM = new Random();

    public final int which;

    public n_2(int which) {
        this.which = which;
    }

    @Override
    public boolean test(Object view) {
        return view instanceof PlayerControlView;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 1:
                Matcher matcher = VideoPlayerActivity.TAG_PATTERN.matcher((String) input);
                StringBuffer url = new StringBuffer();
                while (matcher.find()) {
                    String value = "TIMESTAMP".equals(matcher.group(1))
                            ? String.valueOf(System.currentTimeMillis())
                            : String.valueOf(10000000 + RANDOM.nextInt(90000000));
                    matcher.appendReplacement(url, value);
                }
                matcher.appendTail(url);
                return url.toString();
            case 2:
                Log.w("MESSAGE", "No preroll: " + input);
                return null;
            case 3:
                return ((r4.h_2) input).value.vastUrl;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
