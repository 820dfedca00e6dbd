package com.welvinia.channelapp;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.function.Consumer;
import java.util.function.Function;

/**
 * As Function (main thread): support status -> a supporter plays without ads; with ads, the
 * preroll is loaded first; then playback starts.
 * As Consumer (main thread): gives the new player its media (the preroll first while one is due)
 * and starts it.
 */
public final class PlayerSetupCallback implements Function, Consumer {
    public final VideoPlayerActivity activity;

    public PlayerSetupCallback(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object apply(Object input) {
        SupportStatus status = (SupportStatus) input;
        if (status.supporter) {
            activity.adPolicy = PlaybackRights.Access.ALLOW;
        }

        if (activity.adPolicy == PlaybackRights.Access.ALLOW_WITH_ADS && activity.currentItem != null) {
            activity.loadPreroll(activity.currentItem).thenAccept(done -> activity.startPlayback());
        } else {
            activity.startPlayback();
        }
        return null;
    }

    @Override
    public void accept(Object input) {
        SimpleExoPlayer player = activity.player;

        if (activity.currentItem == null) {
            activity.showPlaybackError(new IllegalStateException("No stream to play"));
            return;
        }

        boolean preroll = activity.shouldShowAds();
        if (preroll) {
            player.addMediaItem(MediaItem.fromUri(activity.prerollItem.url));
        }
        player.addMediaItem(MediaItem.fromUri(activity.currentItem.url));

        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_READY) {
                    activity.dismissLoading();
                }
            }

            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                if (preroll && !activity.adsPlayed && player.getCurrentWindowIndex() == 1) {
                    activity.adsPlayed = true;
                    startContent(player);
                }
            }

            @Override
            public void onPlayerError(ExoPlaybackException error) {
                activity.showPlaybackError(error);
            }
        });

        player.prepare();
        player.setPlayWhenReady(true);
        if (!preroll) {
            startContent(player);
        }

        activity.playerView.setPlayer(player);
        activity.castController.onPlayerCreated();

        activity.reportPlayback(true).exceptionally(new PlayerTaskCallback(activity, 0));
        activity.updateMetadata();
    }

    /**
     * A live channel's slot plays from the offset the schedule gives (evaluateSchedule also keeps
     * checking it); otherwise, in mode 2, the video plays from the resume position.
     */
    public void startContent(SimpleExoPlayer player) {
        if (activity.currentSlot != null) {
            activity.evaluateSchedule();
        } else if (activity.playbackMode == 2) {
            player.seekTo(activity.startPosition);
        }
    }
}
