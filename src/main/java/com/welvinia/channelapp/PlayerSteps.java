package com.welvinia.channelapp;

import android.util.Log;

import com.google.android.exoplayer2.ui.PlayerControlView;

import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;

/**
 * isControlView: a view -> is it a PlayerControlView.
 * fillVastMacros: VAST URL -> the URL to request: each [MACRO] filled, [TIMESTAMP] with the time, any other
 * (such as [CACHEBUSTING]) with a random number.
 * noPreroll: a failed VAST request -> null, no preroll.
 * vastUrlOf: settings -> the VAST URL.
 */
public final class PlayerSteps implements Predicate, Function {
    public static final PlayerSteps isControlView = new PlayerSteps(0);
    public static final PlayerSteps fillVastMacros = new PlayerSteps(1);
    public static final PlayerSteps noPreroll = new PlayerSteps(2);
    public static final PlayerSteps vastUrlOf = new PlayerSteps(3);

    public static final Random RANDOM = new Random();

    public final int which;

    public PlayerSteps(int which) {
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
                return ((Settings) input).value.vastUrl;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
