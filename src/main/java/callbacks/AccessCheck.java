package callbacks;

import com.welvinia.channelapp.PlaybackRights;
import com.welvinia.channelapp.SupportStatus;
import com.welvinia.channelapp.Video;

import java.util.function.Function;

/**
 * 7: (video) a support status -> Boolean: may this user play the video in full.
 */
public final class AccessCheck implements Function {
    public final Video video;
    public final int which;

    public AccessCheck(Video video, int which) {
        this.video = video;
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        return ((SupportStatus) input).supporter || video.access != PlaybackRights.Access.SUPPORTERS_ONLY;
    }
}
