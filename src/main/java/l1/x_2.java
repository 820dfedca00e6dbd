package l1;

import com.welvinia.channelapp.CastController;

/**
 * Holds the app's one cast controller (VideoPlayerActivity makes it on first use).
 */
public class x_2 {
    public static CastController K;
}
