package com.welvinia.channelapp;

import com.google.android.exoplayer2.analytics.AnalyticsListener;

import org.json.JSONObject;

import java.util.function.Consumer;
import java.util.function.Function;

import async.Promise;
import network.Http;

/**
 * 0: analytics URL -> Task of it, settled on the main thread once the player reports its play and
 * pause events to that URL.
 * 1: (as Consumer) stream info -> the current item (its logo the video's poster) and the resume
 * position.
 * 3: VAST URL -> Task of the VAST document.
 */
public final class PlayerTaskFunction implements Function, Consumer {
    public final VideoPlayerActivity activity;
    public final int which;

    public PlayerTaskFunction(VideoPlayerActivity activity, int which) {
        this.activity = activity;
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 0:
                // The player is touched only on the main thread, which made it; so are the steps
                // after this one.
                return Promise.resolved((String) input).onMainThread().thenApply(url -> {
                    activity.player.addAnalyticsListener(new AnalyticsListener() {
                        @Override
                        public void onIsPlayingChanged(EventTime eventTime, boolean isPlaying) {
                            Http.postJson(url, "{\"event\":\"" + (isPlaying ? "play" : "pause")
                                    + "\",\"video\":" + JSONObject.quote(activity.currentVideo.id)
                                    + ",\"position\":" + eventTime.currentPlaybackPositionMs + "}");
                        }
                    });
                    return url;
                });
            case 3:
                return Http.get((String) input);
            default:
                throw new IllegalStateException("which " + which);
        }
    }

    @Override
    public void accept(Object input) {
        StreamInfo info = (StreamInfo) input;
        VideoPlayerActivity.PlaybackItem item = new VideoPlayerActivity.PlaybackItem();
        item.url = VideoPlayerActivity.pickStreamUrl(info.carriers);
        for (StreamInfo.Carrier carrier : info.carriers) {
            if (carrier.url.equals(item.url)) {
                item.type = carrier.type;
            }
        }
        item.video = activity.currentVideo;
        item.logoUrl = VideoPlayerActivity.PlaybackItem.Strings.nullIfEmpty(activity.currentVideo.posterUrl);
        activity.currentItem = item.url == null ? null : item;
        activity.startPosition = info.position;
    }
}
