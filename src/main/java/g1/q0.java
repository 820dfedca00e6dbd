package g1;

import android.util.Log;

import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import async.Promise;

/**
 * m: settings value -> Task of its categories.
 * r: settings -> the analytics URL.
 * s: a failure -> logged, recovered with null.
 * t: a failed image download -> null.
 * u: VAST XML -> the URL in its first MediaFile element, null when there is none.
 */
public final class q0 implements Function {
    public static final q0 m = new q0(0);
    public static final q0 r = new q0(1);
    public static final q0 s = new q0(2);
    public static final q0 t = new q0(3);
    public static final q0 u = new q0(4);

    public static final Pattern MEDIA_FILE =
            Pattern.compile("<MediaFile(?:\\s[^>]*)?>(.*?)</MediaFile>", Pattern.DOTALL);

    public final int which;

    public q0(int which) {
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 0:
                return Promise.resolved(((r4.f) input).categories);
            case 1:
                return ((r4.h_2) input).value.analyticsUrl;
            case 2:
                Log.e("MESSAGE", "Setup failed", (Throwable) input);
                return null;
            case 3:
                Log.w("MESSAGE", "Image download failed: " + input);
                return null;
            case 4:
                Matcher matcher = MEDIA_FILE.matcher((String) input);
                if (!matcher.find()) {
                    return null;
                }
                String url = matcher.group(1).trim();
                if (url.startsWith("<![CDATA[") && url.endsWith("]]>")) {
                    url = url.substring(9, url.length() - 3).trim();
                }
                return url;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
