package com.welvinia.channelapp;

import android.graphics.drawable.Drawable;

import java.util.List;
import java.util.function.Function;

import video.gideo.westerncowboymovies.R;

/**
 * 6: (activity, item) the preroll's results, [VAST media URL or null, logo or null] -> the
 * activity's prerollItem (null when there is no preroll; with one the loading dialog shows the
 * preroll message) and the station logo.
 */
public final class PrerollResultStep implements Function {
    public final VideoPlayerActivity activity;
    public final VideoPlayerActivity.PlaybackItem item;

    public PrerollResultStep(VideoPlayerActivity activity, VideoPlayerActivity.PlaybackItem item, int which) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public Object apply(Object input) {
        List results = (List) input;
        String mediaUrl = (String) results.get(0);
        Drawable logo = (Drawable) results.get(1);

        if (mediaUrl == null) {
            activity.prerollItem = null;
        } else {
            VideoPlayerActivity.PlaybackItem preroll = new VideoPlayerActivity.PlaybackItem(item);
            preroll.url = mediaUrl;
            activity.prerollItem = preroll;
            activity.loadingDialog.setMessage(activity.getString(R.string.prerollMessage));
        }

        if (logo != null) {
            activity.runOnUiThread(() -> activity.stationLogoView.setImageDrawable(logo));
        }
        return null;
    }
}
