/*
 * Plays one Video full screen with ExoPlayer. onCreate reads the Video and the resume flag from
 * the extras that createIntent builds, then sets up the dialogs, the views, the seek gate on the
 * controls and the shared cast controller. onStart requests audio focus and, if no player exists
 * yet, starts an asynchronous setup chain. For a live channel, fetchSchedule and evaluateSchedule
 * pick the current playout slot, prepare a new player when the slot changes or correct drift
 * otherwise, and re-run every 5 seconds through liveCheckTask. The player field is shared by all
 * of these paths and is released before it is replaced or cleared. MetadataUpdater refreshes
 * now-playing details only for audio-only items.
 */
package com.welvinia.channelapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.Guideline;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.util.Util;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.regex.Pattern;

import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

import async.Promise;
import async.Task;
import callbacks.Continuation;

import video.gideo.westerncowboymovies.R;

public class VideoPlayerActivity extends AppCompatActivity implements AudioManager.OnAudioFocusChangeListener {

    /**
     * This wraps a default dispatcher. Repeat and shuffle changes always refuse. Rewind, fast
     * forward and seeking pass only while isSeekAllowed() holds. All other calls go straight to the delegate.
     */
    public class GatedControlDispatcher implements ControlDispatcher {
        /**
         * Receives every call that passes the gate; the methods below either forward to it or
         * return false without calling it.
         */
        public final ControlDispatcher delegate = new DefaultControlDispatcher();

        @Override
        public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
            return false;
        }
        @Override
        public boolean dispatchPrepare(Player player) {
            return delegate.dispatchPrepare(player);
        }
        @Override
        public boolean dispatchPrevious(Player player) {
            return delegate.dispatchPrevious(player);
        }
        @Override
        public boolean dispatchNext(Player player) {
            return delegate.dispatchNext(player);
        }
        @Override
        public boolean isRewindEnabled() {
            return isSeekAllowed() && delegate.isRewindEnabled();
        }
        @Override
        public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
            return false;
        }
        @Override
        public boolean isFastForwardEnabled() {
            return isSeekAllowed() && delegate.isFastForwardEnabled();
        }
        @Override
        public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
            return delegate.dispatchSetPlayWhenReady(player, playWhenReady);
        }
        @Override
        public boolean dispatchRewind(Player player) {
            return delegate.dispatchRewind(player);
        }
        @Override
        public boolean dispatchFastForward(Player player) {
            return delegate.dispatchFastForward(player);
        }
        @Override
        public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
            // The && short-circuits, so a refused seek never reaches the delegate and the control
            // view is told it was not handled.
            return isSeekAllowed() && delegate.dispatchSeekTo(player, windowIndex, positionMs);
        }
        @Override
        public boolean dispatchStop(Player player, boolean reset) {
            return delegate.dispatchStop(player, reset);
        }
        @Override
        public boolean dispatchSetPlaybackParameters(Player player, PlaybackParameters playbackParameters) {
            return delegate.dispatchSetPlaybackParameters(player, playbackParameters);
        }
    }

    /**
     * Holds one playable entry, used both for the preroll in prerollItem and for the main content
     * in currentItem.
     */
    public static class PlaybackItem {
        public String url;
        public String type;
        public String logoUrl;
        public Video video;

        public PlaybackItem() {}

        /**
         * Copies the field references, so the copy and the source share the same Video object.
         */
        public PlaybackItem(PlaybackItem item) {
            this.url = item.url;
            this.type = item.type;
            this.logoUrl = item.logoUrl;
            this.video = item.video;
        }

        public static class Strings {
            /**
             * Both null and "" come back as null; any other string, including " ", is returned
             * unchanged.
             */
            public static String nullIfEmpty(String value) {
                return value == null || value.length() == 0 ? null : value;
            }
        }
    }

    /**
     * Tracks whether now-playing refresh is running for the current audio-only item. lock guards
     * changes to active, mediaType and lastInfo, and handler posts to the main looper.
     */
    public class MetadataUpdater {
        /**
         * Marked volatile because startRefresh reads it without taking lock.
         */
        public volatile boolean active = false;
        public String mediaType = null;

        public final Handler handler = new Handler(Looper.getMainLooper());
        public final Object lock = new Object();
        /**
         * stopRefresh removes this exact instance, and removeCallbacks matches by reference, so
         * anything posted for refresh must use this field.
         */
        public final Runnable runnable = new RefreshRunnable(this, 5);

        public NowPlayingInfo lastInfo = null;

        /**
         * Does nothing unless active is already true, so callers set the flag first, as
         * updateMetadata does under lock before calling here.
         */
        public final void startRefresh() {
            if (!active) {
                return;
            }
            ChannelApplication.instance.getSettingsValue()
                    .thenCompose(new NowPlayingCallback(this))
                    .thenAccept(new CapturedStep(this, 10))
                    .exceptionally(new RestoreOrSkipStep(this, 9))
                    .thenAccept(new NowPlayingCallback(this));
        }

        /**
         * Clears everything under the same lock that updateMetadata uses, so a concurrent start
         * cannot see active half-reset. A second call only repeats harmless removals.
         */
        public void stopRefresh() {
            synchronized (lock) {
                active = false;
                handler.removeCallbacks(runnable);
                lastInfo = null;
            }
        }

        /**
         * Lets objects that hold only the updater reach the enclosing activity.
         */
        public VideoPlayerActivity activity() {
            return VideoPlayerActivity.this;
        }
    }

    /**
     * Captures the text inside one bracketed tag of letters, digits, underscores or hyphens; for
     * example "[live_1]" yields group 1 "live_1", while "[a b]" does not match.
     */
    public static final Pattern TAG_PATTERN = Pattern.compile("\\[([a-zA-Z0-9_-]+)]");

    public static final PeriodFormatter DURATION_FORMATTER;

    static {
        // printZeroAlways plus two minimum digits gives fixed hh:mm:ss output; for example 1 hour
        // 5 minutes 7 seconds prints "01:05:07", and an empty period prints "00:00:00".
        PeriodFormatterBuilder builder = new PeriodFormatterBuilder();
        builder.printZeroAlways();
        builder.minimumPrintedDigits(2);
        builder.appendHours();
        builder.appendSeparator(":");
        builder.appendMinutes();
        builder.appendSeparator(":");
        builder.appendSeconds();
        DURATION_FORMATTER = builder.toFormatter();
    }

    /**
     * Returns the first "hls" carrier at once. Otherwise it returns the first "mp4" carrier, and
     * null when there is neither or the list is empty. For example [mp4 A, mp4 B, hls C] gives C,
     * and [mp4 A, mp4 B] gives A. Type matching is case-sensitive.
     */
    public static String pickStreamUrl(List<StreamInfo.Carrier> carriers) {
        String backup = null;

        for (StreamInfo.Carrier carrier : carriers) {
            if ("hls".equals(carrier.type)) {
                return carrier.url;
            } else if (backup == null && "mp4".equals(carrier.type)) {
                backup = carrier.url;
            }
        }
        
        return backup;
    }

    public MetadataUpdater metadataUpdater;

    public Video currentVideo;

    /**
     * Only ALLOW_WITH_ADS lets shouldShowAds return true.
     */
    public PlaybackRights.Access adPolicy;
    public PlayerView playerView;
    public PlayerControlView playerControlView;
    public ToggleButton subtitleToggle;
    public LinearLayout additionalControls;

    public AlertDialog.Builder dialogBuilder;
    /**
     * Comes from the intent extra when present, otherwise from the R.bool.promptForResume
     * resource.
     */
    public boolean promptForResume;
    /**
     * Written by onPause and read back by onResume.
     */
    public boolean resumeAfterPause = false;
    public boolean seekPending;
    public int startPosition;

    public ProgressDialog loadingDialog;
    public SimpleExoPlayer player;
    /**
     * shouldShowAds requires this to be non-null.
     */
    public PlaybackItem prerollItem = null;
    public PlaybackItem currentItem = null;
    /**
     * Parsed from currentVideo.positions in onCreate; stays null when that string is empty.
     */
    public long[] seekPositions = null;
    public Handler handler;
    public DefaultMediaSourceFactory mediaSourceFactory;
    public boolean adsPlayed = false;

    public CastController castController;
    public int playbackMode = 1;

    public PlayoutSchedule schedule = null;
    public PlayoutSchedule.Slot currentSlot = null;
    /**
     * Starts at -1 so that the first slot evaluateSchedule selects counts as new and prepares a
     * player, unless a slot id is itself -1.
     */
    public long currentSlotId = -1;
    /**
     * Final, so the instance posted by evaluateSchedule is the same one cancelLiveCheck removes.
     */
    public final Runnable liveCheckTask = new RefreshRunnable(this, 4);

    public View audioStreamView;
    public Guideline audioStreamGuideline;
    public ImageView albumArtView;
    public ImageView stationLogoView;
    public TextView trackView;
    public TextView artistView;

    /**
     * Starts as "", the same value that means no art. A first loadAlbumArt("") therefore returns
     * at the equality check without touching the view.
     */
    public String currentArtUrl = "";

    /**
     * The dp values are converted with the display density and truncated; at density 2.0 this
     * gives 96 px left and right and 54 px top and bottom.
     */
    public final void applyOverscanPadding(View view) {
        if (ViewUtils.needsOverscanPadding(this)) {
            Log.v("MESSAGE", "Adjusting for overscan");
            int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
            int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
            view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        }
    }

    /**
     * The download runs in the background, and a failure is handed to TaskSteps.noImage. The chain
     * then moves to the main thread before the final step runs.
     */
    public final Task<Drawable> loadImage(String url) {
        return Task.background(new ImageDownload(url))
                .exceptionally(TaskSteps.noImage)
                .onMainThread()
                .thenApply(new PlayerTaskCallback(this, 3));
    }

    /**
     * Returns at once when the URL has not changed, and hides the view for "". Otherwise the image
     * is applied only if the URL is still current when it arrives. For example, if A is loading
     * and B is then requested, A's image is dropped because currentArtUrl is already B.
     */
    public final Task<Void> loadAlbumArt(String url) {
        if (currentArtUrl.equals(url)) {
            return Promise.resolved(null);
        }
        
        currentArtUrl = url;

        if ("".equals(url)) {
            albumArtView.setVisibility(View.GONE);
            return Promise.resolved(null);
        } else {
            // A null drawable leaves the previous art and its visibility as they were.
            return loadImage(url).thenAccept((Drawable art) -> {
                if (url.equals(currentArtUrl) && art != null) {
                    albumArtView.setImageDrawable(art);
                    albumArtView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The guideline splits the audio view: 1.0 when there is nothing to show, 0.5 when artist and
     * track text are visible.
     */
    public final void updateNowPlaying(NowPlayingInfo info) {
        float split = 1.0f;

        if (info == null || !info.show) {
            Log.v("NOWPLAYING", info == null ? "Info is null" : "Info is not for display");
            artistView.setVisibility(View.GONE);
            trackView.setVisibility(View.GONE);

            loadAlbumArt("");
        } else {
            Log.v("NOWPLAYING", "Updated info: " + info.artist + " - " + info.track);

            split = 0.5f;

            artistView.setText(info.artist);
            artistView.setVisibility(View.VISIBLE);

            trackView.setText(info.track);
            trackView.setVisibility(View.VISIBLE);

            loadAlbumArt(info.artUrl);
        }

        audioStreamGuideline.setGuidelinePercent(split);
    }

    /**
     * Runs two tasks at once and joins them. Slot 0 receives the VAST media file URL, and slot 1
     * receives the logo drawable, or null when item.logoUrl is null. PrerollResultStep then
     * receives both in that order.
     */
    public final Task<Void> loadPreroll(PlaybackItem item) {
        String logoUrl = item.logoUrl;
        Task logoTask = logoUrl == null ? Promise.resolved(null) : loadImage(logoUrl);

        String targetUrl = getString(R.string.vastUrl);
        // A non-empty R.string.vastUrl overrides the URL from cached settings. Any failure along
        // this chain is handled by PlayerSteps.noPreroll.
        Task vastTask = (!targetUrl.isEmpty()
                ? Promise.resolved(targetUrl)
                : ChannelApplication.instance.getCachedSettings().thenApply(PlayerSteps.vastUrlOf))
                .thenApply(PlayerSteps.fillVastMacros)
                .thenCompose(new PlayerTaskFunction(this, 3))
                .thenApply(TaskSteps.mediaFileUrlOf)
                .exceptionally(PlayerSteps.noPreroll);

        Task[] tasks = new Task[2];
        int index = 0;
        tasks[0] = vastTask;
        tasks[1] = logoTask;

        // Waits for both tasks and collects their results in order
        ArrayList results = new ArrayList<>();
        Promise combined = new Promise<>();
        try {
            ResolveCallback onSuccess = new ResolveCallback(combined, 1);
            RejectCallback onFailure = new RejectCallback(combined, 1);
            results.ensureCapacity(2);
            ResultCounter counter = new ResultCounter();
            for (; index < 2; index++) {
                // Reserves slot index with null before the task is observed, so a result can be
                // stored by position whichever task finishes first.
                results.add(null);
                tasks[index].observe().onSuccess(new TaskSuccessCallback(counter, results, index, 2, onSuccess)).onFailure(
                        new TaskFailureCallback(onFailure, counter, results, 3));
            }
        } catch (Exception e) {
            // If wiring the callbacks throws, the combined promise completes with that failure, so
            // the returned task still settles.
            combined.complete(combined.failure(e));
        }

        return combined.task.thenApply(new PrerollResultStep(this, item, 6));
    }

    /**
     * player is assigned synchronously here, so a caller such as evaluateSchedule can call
     * player.prepare() right after this returns. The analytics URL chain finishes later.
     */
    public void preparePlayer() {
        Log.v("MESSAGE", "Preparing Video...");

        // A fresh factory is made on each call and handed to the new player's builder.
        mediaSourceFactory = new DefaultMediaSourceFactory(this, new DefaultExtractorsFactory());

        // release() is called on any previous player before the field is replaced.
        if (player != null) {
            player.release();
        }

        SimpleExoPlayer.Builder builder = new SimpleExoPlayer.Builder(this);
        builder.setMediaSourceFactory(mediaSourceFactory);
        player = builder.build();

        Task urlTask;
        String analyticsUrl = getString(R.string.analyticsUrl);

        // A non-empty R.string.analyticsUrl takes priority over the URL in cached settings.
        if ( !analyticsUrl.isEmpty() ) {
            urlTask = Promise.resolved(analyticsUrl);
        } else {
            urlTask = ChannelApplication.instance.getCachedSettings().thenApply(TaskSteps.analyticsUrlOf);
        }

        urlTask.thenCompose(new PlayerTaskFunction(this, 0)).thenAccept(new PlayerSetupCallback(this));
    }

    /**
     * Resolves to null without reporting when there is no video or it is live. onPause passes
     * false for starting.
     */
    public final Task<Void> reportPlayback(boolean starting) {
        if (currentVideo == null || currentVideo.live) {
            return Promise.resolved(null);
        }

        return ChannelApplication.instance.getSettingsValue().thenCompose(new PlaybackReportFunction(this, starting));
    }

    /**
     * Picks the title and message from the computed code, shows a cancelable dialog, and finishes
     * the activity when OK is pressed. For example, a live 404 shows the unavailable title and
     * message, a live 500 shows the generic title with the live message, and any non-live error
     * shows the generic pair.
     */
    public void showPlaybackError(Exception error) {
        String message;
        String title = getString(R.string.playbackErrorTitle);

        // Non-live errors always map to 1. Live errors map to 3 only when the error is an
        // ExoPlaybackException whose cause is an InvalidResponseCodeException of 403 or 404.
        // Every other live error maps to 2.
        int code = 1;

        if ( !isLive() ) {
            code = 1;
        } else if (error instanceof ExoPlaybackException) {
            Throwable cause = error.getCause();

            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                HttpDataSource.InvalidResponseCodeException httpCause = (HttpDataSource.InvalidResponseCodeException)cause;

                if (httpCause.responseCode == 403 || httpCause.responseCode == 404) {
                    code = 3;
                } else {
                    code = 2;
                }
            } else {
                code = 2;
            }
        } else {
            code = 2;
        }

        if (code == 3) {
            title = getString(R.string.livePlaybackUnavailableErrorTitle);
        }

        dialogBuilder.setTitle(title);

        if (code == 3) {
            message = getString(R.string.livePlaybackUnavailableErrorMessage);
        } else if (code == 2) {
            message = getString(R.string.livePlaybackErrorMessage);
        } else {
            message = getString(R.string.playbackErrorMessage);
        }

        dialogBuilder.setMessage(message);
        dialogBuilder.setCancelable(true);

        // The player is released and nulled here, so the null check in onDestroy skips a second
        // release after finish().
        dialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();

                if (player != null) {
                    player.release();
                    player = null;
                }

                dismissLoading();

                VideoPlayerActivity.this.finish();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Channel id 0 means there is no schedule to follow. An empty or missing schedule only logs an
     * error and leaves the player as it is.
     */
    public final void evaluateSchedule() {
        if (currentVideo.channelId == 0) {
            return;
        }

        Log.v("MESSAGE", "Evaluating playout schedule");

        if (schedule == null || schedule.slots.size() == 0) {
            Log.e("MESSAGE", "Live playout schedule is empty!");
            return;
        }

        Date now = new Date();
        int index = 0;
        List<PlayoutSchedule.Slot> slots = schedule.slots;

        // Last slot that has already started
        for (int i = 0; i < slots.size() && !now.before(slots.get(i).start); i++) {
            index = i;
        }

        // A non-repeating slot hands over to the next slot once its duration has passed, while a
        // repeating slot stays current. For example, with a start of 12:00 and durationSeconds
        // 1800, at exactly 12:30:00 now is no longer before endTime, so index moves on. Past the
        // last slot there is none until the schedule is fetched again.
        if (!slots.get(index).repeat) {
            PlayoutSchedule.Slot slot = slots.get(index);
            long startTime = slot.start.getTime();
            long endTime = startTime + (slot.durationSeconds * 1000L);

            if (!now.before(new Date(endTime))) {
                index += 1;
            }
        }

        // An index equal to slots.size() means the last slot has ended, so currentSlot becomes
        // null and nothing plays until a new schedule arrives.
        PlayoutSchedule.Slot slot = index < slots.size() ? slots.get(index) : null;
        currentSlot = slot;

        if (slot != null) {
            if (slot.id == currentSlotId) {
                // Correct the position

                if (player != null) {
                    Date start = slot.start;
                    // If no slot has started yet, index stays 0 and slot 0 still lies in the
                    // future, so elapsed comes out negative and is clamped to 0 below.
                    long elapsed = new Date().getTime() - start.getTime();

                    if (slot.repeat) {
                        // A repeating slot loops its content; for example, with durationSeconds
                        // 600, started 25 minutes ago, elapsed becomes 1,500,000 % 600,000 =
                        // 300,000 ms, which is 5 minutes into the loop.
                        elapsed = elapsed % (slot.durationSeconds * 1000L);
                    }

                    if (elapsed < 0) {
                        elapsed = 0;
                    }

                    long discrepancy = Math.abs(elapsed - player.getCurrentPosition());

                    // The player is re-seeked only when the difference from getCurrentPosition() exceeds
                    // 5000 ms. This keeps the periodic re-evaluation from interrupting playback
                    // over small drift.
                    if (discrepancy > 5000) {
                        player.seekTo(elapsed);
                    }
                }
            } else {
                // A changed slot id means new content. An empty first URL becomes null through
                // nullIfEmpty and leaves currentItem null.
                currentSlotId = slot.id;

                PlaybackItem item = new PlaybackItem();
                item.url = PlaybackItem.Strings.nullIfEmpty(slot.urls.get(0));

                if (item.url != null) {
                    currentItem = new PlaybackItem(item);
                } else {
                    currentItem = null;
                }

                preparePlayer();
                player.prepare();
                // Set after prepare so a repeating slot loops its single item; a non-repeating
                // slot plays once and the next evaluation moves on.
                player.setRepeatMode(slot.repeat ? Player.REPEAT_MODE_ONE : Player.REPEAT_MODE_OFF);
            }
        }

        // Fetches ahead once fewer than 5 slots remain from the current index; for example, with
        // 12 slots and index 8, remaining is 4 and a fetch starts. It never fetches while still on
        // slot 0.
        if (index > 0) {
            int remaining = slots.size() - index;

            if (remaining < 5) {
                fetchSchedule();
            }
        }

        // Any pending check is removed before posting, so at most one liveCheckTask is queued. The
        // check is only rescheduled while playback is requested.
        if (player != null && player.getPlayWhenReady()) {
            cancelLiveCheck();

            handler.postDelayed(liveCheckTask, 5000);
        }
    }

    public final void fetchSchedule() {
        long channelId = currentVideo.channelId;

        // Replaces the whole schedule with the fetched one and evaluates it at once, which can
        // switch slots or correct the position.
        Consumer<PlayoutSchedule> callback = (PlayoutSchedule schedule) -> {
            this.schedule = schedule;
            Log.v("MESSAGE", "Evaluating (fetched new schedule)");
            evaluateSchedule();
        };

        PlayoutSchedule.FetchTask fetchTask = new PlayoutSchedule.FetchTask();
        fetchTask.callback = callback;
        fetchTask.execute(channelId);
    }

    /**
     * Refresh runs only for audio-only videos with showNowPlaying set; any other item, or no item,
     * stops it.
     */
    public final void updateMetadata() {
        Video video = currentItem == null ? null : currentItem.video;

        if (video == null || !video.audioOnly || !video.showNowPlaying) {
            metadataUpdater.stopRefresh();

            return;
        }

        String mediaType = video.type;
        MetadataUpdater updater = metadataUpdater;

        // mediaType is updated on every call, but a refresh chain starts only on the
        // inactive-to-active transition. A repeat call, such as each onResume, therefore does not
        // start a second chain.
        synchronized (updater.lock) {
            updater.mediaType = mediaType;

            if (!updater.active) {
                updater.active = true;

                updater.startRefresh();
            }
        }
    }

    /**
     * All three conditions must hold; for example, once adsPlayed is true, or when no preroll was
     * found, ads are no longer due.
     */
    public final boolean shouldShowAds() {
        return adPolicy == PlaybackRights.Access.ALLOW_WITH_ADS && !adsPlayed && prerollItem != null;
    }

    /**
     * A live channel goes through the schedule instead of preparing directly. A saved start
     * position triggers the resume dialog only when casting is unavailable and promptForResume is
     * set. Otherwise the player is prepared straight away.
     */
    public final void startPlayback() {
        if (isLive() && currentVideo.channelId != 0) {
            fetchSchedule();

            return;
        }

        if (startPosition != 0) {
            if (!castController.canCast() && promptForResume) {
                dialogBuilder.setMessage("Would you like to resume watching this video?");
                dialogBuilder.setCancelable(true);

                dialogBuilder.setPositiveButton("Resume", new ResumePlaybackListener(this));
                dialogBuilder.setNeutralButton("Play from beginning", new RestartPlaybackListener(this));

                dialogBuilder.create().show();
            } else {
                playbackMode = 2;

                preparePlayer();
            }
        } else {
            preparePlayer();
        }
    }

    public final void cancelLiveCheck() {
        handler.removeCallbacks(liveCheckTask);
    }

    /**
     * A null promptForResume leaves the key out, so onCreate falls back to the resource default.
     */
    public static Intent createIntent(Context context, Video video, Boolean promptForResume) {
        Intent intent = new Intent(context, VideoPlayerActivity.class);
        Bundle bundle = new Bundle();

        bundle.putSerializable("video", video);

        if (promptForResume != null) {
            bundle.putBoolean("promptForResume", promptForResume.booleanValue());
        }

        intent.putExtras(bundle);

        return intent;
    }

    /**
     * Either the live flag or a type of exactly "live" is enough.
     */
    public boolean isLive() {
        return currentVideo.live || "live".equals(currentVideo.type);
    }

    /**
     * Seeking is refused while a preroll is still due, for live videos, and when there is no
     * player. It is also refused when the current window of a non-empty timeline is live.
     */
    public final boolean isSeekAllowed() {
        if (!shouldShowAds() && !isLive() && player != null) {
            Timeline timeline = player.getCurrentTimeline();
            // An empty timeline is not treated as live, so isCurrentWindowSeekable alone decides.
            boolean liveWindow = !timeline.isEmpty() && player.isCurrentWindowLive();

            return !liveWindow && player.isCurrentWindowSeekable();
        }

        return false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                // Returning false without calling super stops the key here, so no view, including
                // the player controls, acts on it.
                if ( !isSeekAllowed() ) {
                    return false;
                }
                break;
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                if (player == null) {
                    preparePlayer();
                } else {
                    player.setVolume(1);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                if (player != null) {
                    player.stop(false);
                    player.release();
                    player = null;

                    finish();
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (player != null) {
                    player.setVolume(0.1f);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        metadataUpdater = new MetadataUpdater();

        Bundle bundle = getIntent().getExtras();
        // The extras come from createIntent, which stores the Video under "video".
        currentVideo = (Video)bundle.getSerializable("video");

        if (bundle.containsKey("promptForResume")) {
            promptForResume = bundle.getBoolean("promptForResume");
        } else {
            promptForResume = getResources().getBoolean(R.bool.promptForResume);
        }

        String positions = currentVideo.positions;

        // Each comma-separated token must parse as a long; for example "0,3000" gives {0, 3000}.
        if ( !"".equals(positions) ) {
            String[] parts = positions.split(",");

            seekPositions = new long[parts.length];

            for (int i = 0; i < parts.length; ++i) {
                seekPositions[i] = Long.parseLong(parts[i]);
            }
        }

        dialogBuilder = new AlertDialog.Builder(this);
        player = null;
        handler = new Handler();
        playbackMode = 1;

        if (startPosition == 0) {
            playbackMode = 2;
        }

        String loadingMessage = getString(R.string.loading);

        // The preroll wording replaces the plain loading text when ads are due.
        if (playbackMode != 3 && shouldShowAds()) {
            loadingMessage = getString(R.string.prerollMessage);
        }

        loadingDialog = new ProgressDialog(this);

        loadingDialog.setCancelable(true);
        // Cancelling the loading dialog, for example with back, leaves the player.
        loadingDialog.setOnCancelListener((DialogInterface dialog) -> {
            VideoPlayerActivity.this.finish();
        });

        loadingDialog.setMessage(loadingMessage);
        loadingDialog.show();

        setContentView(R.layout.video_player);

        // Hidden on TV, where the remote's back key is used instead.
        findViewById(R.id.backButton).setVisibility(Util.isTv(this) ? View.GONE : View.VISIBLE);

        // Immersive sticky full screen, restored whenever the system bars come back
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // A cleared FULLSCREEN flag means the system bars came back, so the full flag set
                // is applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                }
            }
        });

        ImageButton backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerActivity.this.onBackPressed();
            }
        });

        subtitleToggle = findViewById(R.id.subtitleToggle);
        additionalControls = findViewById(R.id.additionalControls);

        audioStreamView = findViewById(R.id.audioStreamView);
        audioStreamGuideline = findViewById(R.id.audioStreamVerticalSplit);
        albumArtView = findViewById(R.id.albumArtView);
        stationLogoView = findViewById(R.id.stationLogoView);
        artistView = findViewById(R.id.artistView);
        trackView = findViewById(R.id.trackView);

        playerView = findViewById(R.id.videoPlayerView);

        // The control view is looked up inside the PlayerView. If it is missing, no seek gate,
        // overscan padding or live-field hiding is applied.
        playerControlView = (PlayerControlView) ViewUtils.findDescendant(playerView, PlayerSteps.isControlView);
        if (playerControlView != null) {
            playerControlView.addVisibilityListener(new ControlsVisibilityListener(this));

            applyOverscanPadding(playerControlView);
            applyOverscanPadding(additionalControls);

            // Seeks from the on-screen controls now pass through isSeekAllowed.
            playerControlView.setControlDispatcher(new GatedControlDispatcher());

            // Live content has no meaningful position or duration, so these fields are hidden.
            if (isLive()) {
                playerControlView.findViewById(R.id.exo_position).setVisibility(View.GONE);
                playerControlView.findViewById(R.id.exo_progress).setVisibility(View.GONE);
                playerControlView.findViewById(R.id.exo_duration).setVisibility(View.GONE);
            }
        } else {
            Log.w("MESSAGE", "Could not find PlaybackControlView");
        }

        // One controller is kept in CastControllerHolder.instance and created only when none
        // exists. Its class name comes from a resource and it is instantiated reflectively. An
        // empty castAppId or any failure falls back to DummyCastController, so castController is
        // never null below.
        if (CastControllerHolder.instance == null) {
            String appId = getResources().getString(R.string.castAppId);

            if (appId.length() > 0) {
                try {
                    Class<?> castClass = Class.forName(getResources().getString(R.string.castController));
                    CastControllerHolder.instance = (CastController) castClass.newInstance();
                } catch (Exception ex) {
                    Log.e("CAST", "Unable to create cast controller, falling back to dummy controller. ", ex);
                }
            }

            if (CastControllerHolder.instance == null) {
                CastControllerHolder.instance = new DummyCastController();
            }
        }

        this.castController = CastControllerHolder.instance;

        // The controller is shared across activity instances through the holder, so it is detached
        // and casting is disallowed before setUpCasting is called with this activity.
        castController.detach();
        castController.permitCasting(false);
        castController.setUpCasting(VideoPlayerActivity.this);
    }

    @Override
    public void onDestroy() {
        Log.v("MESSAGE", "Destroying");

        dismissLoading();

        if (playerControlView != null) {
            playerControlView.setPlayer(null);
        }

        if (player != null) {
            player.release();
            player = null;
        }

        if (castController != null) {
            castController.detach();
        }

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Any key press shows the controls unless a preroll is still due.
        if (!shouldShowAds() && playerControlView != null) {
            playerControlView.show();
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The four media keys are consumed even when there is no player, so they never reach
        // super.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                if (player != null) {
                    player.setPlayWhenReady(false);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                if (player != null) {
                    player.setPlayWhenReady(!player.getPlayWhenReady());
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                if (player != null) {
                    player.setPlayWhenReady(true);
                }
                return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onPause() {
        if (player != null) {
            // getPlayWhenReady() is stored so onResume can pass it back to setPlayWhenReady().
            resumeAfterPause = player.getPlayWhenReady();

            player.setPlayWhenReady(false);

            // The report's failure path is handled by the attached step, so a reporting error does
            // not block pausing.
            reportPlayback(false).exceptionally(new PlayerTaskCallback(this, 0));
        }

        // Refresh stops while paused; onResume restarts it through updateMetadata.
        if (metadataUpdater != null) {
            metadataUpdater.stopRefresh();
        }

        Log.v("MESSAGE", "Paused");

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (player != null) {
            player.setPlayWhenReady(resumeAfterPause);
        }

        updateMetadata();

        Log.v("MESSAGE", "Resumed");
    }

    @Override
    public void onStart() {
        Log.v("MESSAGE", "Starting");

        super.onStart();

        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.e("MESSAGE", "Could not obtain audio focus: " + result);
            finish();
        }

        if (player == null) {
            // Fetched before the settings chain starts, so both run concurrently and the chain
            // joins the result later through the Continuation.
            Task<SupportStatus> support3rdParty = SupportHelper.fetch();

            ChannelApplication.instance.getSettingsValue()
                    .thenCompose(new PlayerTaskCallback(this, 2))
                    .thenAccept(new PlayerTaskFunction(this, 1))
                    .exceptionally(TaskSteps.logSetupFailure)
                    .thenAccept(new PlayerTaskCallback(this, 1))
                    .thenCompose(new Continuation(support3rdParty, 11))
                    .onMainThread()
                    .thenApply(new PlayerSetupCallback(this));
        }
    }

    @Override
    public void onStop() {
        Log.v("MESSAGE", "Stopping");

        cancelLiveCheck();

        AudioManager audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

        audioManager.abandonAudioFocus(this);

        super.onStop();
    }

    // UI Listeners

    public void onSubtitlesToggled(View view) {
        if (playerControlView != null) {
            playerControlView.show();
        }

        boolean toggleEnabled = subtitleToggle.isChecked();

        if (player != null) {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) player.getTrackSelector();
            DefaultTrackSelector.ParametersBuilder parameters = trackSelector.buildUponParameters()
                    .setPreferredTextLanguage(Locale.getDefault().getLanguage())
                    .setSelectUndeterminedTextLanguage(true);
            // Renderers are addressed by index, so every text renderer the player has is switched.
            for (int i = 0; i < player.getRendererCount(); i++) {
                if (player.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    parameters.setRendererDisabled(i, !toggleEnabled);
                }
            }
            trackSelector.setParameters(parameters);
        }
    }

    // Support

    public void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

}
