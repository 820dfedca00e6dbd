/*
 * Moves video playback between the activity's local player and a cast player, and keeps one of
 * them attached to the player view. setUpCasting binds to a VideoPlayerActivity, adds the cast
 * button and the connecting overlay, and creates castPlayer. permitCasting and the session
 * availability callbacks set two flags, and syncCastingState combines them to pick the target
 * player. transferPlayerState moves position and play state across, either seeking the local
 * player or loading the current item on the receiver. release then resets the controller to its
 * starting flags.
 */
package com.welvinia.channelapp;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.mediarouter.app.MediaRouteButton;

import com.google.android.gms.cast.CastDevice;
import com.google.android.gms.cast.MediaInfo;

import g1.n1_2;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import video.gideo.westerncowboymovies.R;

@Keep
class GoogleCastController implements CastController, m1.l_2, i3.h_2<i3.d_2> {

    private i3.b_2 castContext;
    private m1.g_2 castPlayer;
    /**
     * The player currently attached to the view, either castPlayer or activity.player; only
     * transferPlayerState, detach and reset write it.
     */
    private g1.d1_2 player;

    private VideoPlayerActivity activity;
    private boolean castingPermitted = true;
    /**
     * Set from session availability; the cast player is chosen only when both this and
     * castingPermitted are true.
     */
    private boolean wantsToBeCasting = false;

    @Override
    public void onPlayerCreated() {
        // Once the player is created, we will know if casting should be active or not.
        if (castPlayer == null) {
            return;
        }

        // Once castPlayer exists, the initial wish is whether castPlayer.k is non-null at this
        // moment.
        setWantsToBeCasting(castPlayer.k != null);
    }

    /**
     * Clears castPlayer.h, which setUpCasting set to this controller, and makes two calls on
     * castPlayer's session manager; detach and reset then drop all references and restore the
     * default flags.
     */
    public void release() {
        if (castPlayer != null) {
            castPlayer.h = null;
            i3.g_2 sessionManager = castPlayer.b.a();
            sessionManager.e(castPlayer.e, i3.d_2.class);
            sessionManager.b(false);
        }
        detach();
        reset();
    }

    @Override
    public void setUpCasting(VideoPlayerActivity activity) {
        if (this.activity != null) {
            // We've already attached.
            return;
        }

        this.activity = activity;

        // Sampled before the lookup, so true means castContext survived from an earlier setup:
        // detach keeps it and reset clears it.
        boolean playServicesAvailable = castContext != null;
        if (castContext == null) {
            try {
                // If no context can be obtained, setup stops with activity already set and
                // castPlayer still null, so the sync methods do nothing.
                castContext = i3.b_2.b(activity.getApplicationContext());
            } catch (Exception e) {
                Log.w("CAST", "Cast not supported on this platform: " + e.toString());
                return;
            }
        }
        // Add the cast button
        LinearLayout buttonContainer = activity.findViewById(R.id.additionalControls);
        LayoutInflater inflater = activity.getLayoutInflater();
        inflater.inflate(R.layout.cast_button, buttonContainer, true);
        // Reapplies the stored permission to the newly inflated button; while castPlayer is still
        // null its sync step does nothing.
        permitCasting(castingPermitted);
        // Used for the "Connecting to x" extra UI
        FrameLayout frameLayout = activity.findViewById(R.id.exo_overlay);
        inflater.inflate(R.layout.cast_message, frameLayout, true);
        // Runs only when castContext was obtained in this call.
        if (!playServicesAvailable) {
            castContext.a().a(this, i3.d_2.class);
        }
        castSessionChanged(castContext.a().c());
        // Hook the media route button up to the cast route selector
        Context applicationContext = activity.getApplicationContext();
        MediaRouteButton castButton = (MediaRouteButton) activity.findViewById(R.id.player_cast_button);
        r3.n_2.d("Must be called from the main thread.");
        if (castButton != null) {
            r3.n_2.d("Must be called from the main thread.");
            r3.n_2.d("Must be called from the main thread.");
            // routeSelector stays null when the shared context or the selector lookup fails; a
            // null context skips setRouteSelector, but a failed lookup still sets the null
            // selector.
            m0.k_2 routeSelector = null;
            i3.b_2 sharedContext;
            try {
                sharedContext = i3.b_2.b(applicationContext);
            } catch (RuntimeException e) {
                l3.b_2 logger = i3.b_2.k;
                Log.e(logger.a,
                        logger.e("Failed to load module from Google Play services. Cast will not work properly. Might due to outdated Google Play services. Ignoring this failure silently.",
                        new Object[]{e}));
                sharedContext = null;
            }
            if (sharedContext != null) {
                r3.n_2.d("Must be called from the main thread.");
                try {
                    routeSelector = m0.k_2.b(sharedContext.b.u1());
                } catch (RemoteException e) {
                    i3.b_2.k.b(e, "Unable to call %s on %s.", "getMergedSelectorAsBundle",
                            i3.r_2.class.getSimpleName());
                }
                castButton.setRouteSelector(routeSelector);
            }
            // Only a WeakReference to the button is stored, so that collection does not keep the
            // activity's view alive.
            i3.a_2.a.add(new WeakReference<>(castButton));
        }
        // Created once and kept across detach; only reset, reached through release, clears it.
        if (castPlayer == null) {
            castPlayer = new m1.g_2(castContext);
            castPlayer.h = this;
        }
    }

    @Override
    public void permitCasting(boolean permitCasting) {
        // Stored even without an activity, so the next setUpCasting can apply it to the new
        // button.
        castingPermitted = permitCasting;
        if (activity == null) {
            return;
        }
        final View castButton = activity.findViewById(R.id.player_cast_button);
        if (castButton == null) {
            return;
        }
        castButton.setVisibility(
                permitCasting ? View.VISIBLE : View.GONE);
        syncCastingState();

    }

    @Override
    public void detach() {
        // Keeps castContext, castPlayer and both flags, so a later setUpCasting returns to the
        // same cast state.
        activity = null;
        player = null;
    }

    private void reset() {
        castingPermitted = true;
        wantsToBeCasting = false;
        castPlayer = null;
        player = null;

        if (castContext != null) {
            castContext.a().e(this, i3.d_2.class);
        }
        castContext = null;
    }

    private void setWantsToBeCasting(boolean wantsToBeCasting) {
        this.wantsToBeCasting = wantsToBeCasting;
        syncCastingState();
    }

    private void syncCastingState() {
        if (activity == null || castPlayer == null) {
            // We're not set up yet, do nothing
            return;
        }

        // If we want to be casting, but our casting is not permitted, then use the
        // local player until it is.
        transferPlayerState(wantsToBeCasting && castingPermitted ? castPlayer : activity.player);
    }

    /**
     * Unless the outgoing player has ended, reads its position, play flag and index, pauses it,
     * then hands that state to the new player. For example, local playback at 42000 ms moving to
     * cast with a different URL loads the item at 42000. With the same URL it seeks only when
     * playback is at least 10000 ms in.
     */
    private void transferPlayerState(g1.d1_2 newPlayer) {
        if (player == newPlayer || newPlayer == null) {
            return;
        }
        // These defaults mean nothing to transfer: index -1 skips the move below, and the position
        // sentinel is checked before seeking or turned into 0 when loading.
        int previousIndex = -1;
        long playerPosition = -9223372036854775807L;
        boolean shouldBePlaying = false;
        // Pause playback on one player so we can move the state to the other.
        if (player != null) {
            // 4 is the ended state
            if (player.c() != 4) {
                playerPosition = player.P();
                shouldBePlaying = player.o();
                previousIndex = player.K();
            }
            player.b(false);
        }
        player = newPlayer;
        // If the old player has content, move playback to the new one.
        if (previousIndex != -1) {
            // Moving to the cast player compares the local item's URL with the smUrl of the
            // receiver's current item; a match only seeks, and anything else loads a new item.
            if (player == castPlayer) {
                VideoPlayerActivity.PlaybackItem currentPlaybackItem = activity.currentItem;
                if (currentPlaybackItem.url.equals(getCurrentCastItemUrl())) {
                    // Positions under 10000 ms are not sent, so 8000 leaves the receiver where it
                    // is, while 15000 seeks to 15000.
                    if (playerPosition != -9223372036854775807L && playerPosition >= 10000L) {
                        newPlayer.l(playerPosition);
                    }

                } else {
                    h3.i_2 m = new h3.i_2(0);
                    h3.i_2.h("com.google.android.gms.cast.metadata.TITLE", 1);
                    m.c.putString("com.google.android.gms.cast.metadata.TITLE", activity.currentVideo.title);

                    // smUrl goes into the media's custom data so getCurrentCastItemUrl can
                    // recognise this item later.
                    JSONObject jsonObj = new JSONObject();
                    try {
                        jsonObj.put("smUrl", currentPlaybackItem.url);
                    } catch (JSONException e) {
                        Log.e("GoogleCastController", "JSON exception: " +
                                e.toString());
                    }

                    MediaInfo mediaInfo = new MediaInfo(currentPlaybackItem.url, -1, null, null, -1L, null, null, null, null, null, null, null, -1L, null, null);
                    if(currentPlaybackItem.url == null) throw new IllegalArgumentException("contentID cannot be null");
                    int streamType = activity.isLive() ? MediaInfo.STREAM_TYPE_LIVE : MediaInfo.STREAM_TYPE_BUFFERED;
                    if (streamType < -1 || streamType > 2) {
                        throw new IllegalArgumentException("invalid stream type");
                    }
                    mediaInfo.c = streamType;
                    String mimeType = currentPlaybackItem.url.endsWith(".m3u8") ? "application/x-mpegURL"
                            : currentPlaybackItem.url.endsWith(".mp4") ? "application/mp4" : "application/octet-stream";
                    mediaInfo.d = mimeType;
                    mediaInfo.e = m;
                    mediaInfo.q = jsonObj;
                    // The load request is checked field by field; it is queued only when every
                    // check passes, and otherwise an IllegalArgumentException reaches the caller.
                    h3.l_2 mediaLoadRequest = new h3.l_2(mediaInfo, 0, true, Double.NaN, Double.POSITIVE_INFINITY, 0.0d,null, null);
                    if (mediaLoadRequest.b == null) {
                        throw new IllegalArgumentException("media cannot be null.");
                    } else if (!Double.isNaN(mediaLoadRequest.e) &&
                            mediaLoadRequest.e < 0.0D) {
                        throw new IllegalArgumentException("startTime cannot be negative or NaN.");
                    } else if (Double.isNaN(mediaLoadRequest.f)) {
                        throw new IllegalArgumentException("playbackDuration cannot be NaN.");
                    } else if (!Double.isNaN(mediaLoadRequest.g) && mediaLoadRequest.g >= 0.0D) {
                        // Load the item on the receiver, starting at the old position
                        h3.l_2[] items = {mediaLoadRequest};
                        int repeatMode = castPlayer.j.a.intValue();
                        // Loading happens only while castPlayer.k is set; otherwise the request is
                        // dropped without an error. An unset position starts the receiver at 0.
                        if (castPlayer.k != null) {
                            long startPosition = playerPosition == -9223372036854775807L ? 0L : playerPosition;
                            if (!castPlayer.l.q()) {
                                castPlayer.v = castPlayer.V();
                            }
                            j3.h_2 remoteMediaClient = castPlayer.k;
                            int startIndex = 0;
                            int remoteRepeatMode = m1.g_2.U(repeatMode);
                            r3.n_2.d("Must be called from the main thread.");
                            if (!remoteMediaClient.z()) {
                                j3.h_2.u(17, null);
                            } else {
                                j3.h_2.t(new j3.j_2(remoteMediaClient, items, startIndex, remoteRepeatMode, startPosition, null));
                            }
                        }
                    } else {
                        throw new IllegalArgumentException("preloadTime cannot be negative or Nan.");
                    }

                }
            } else {
                // Back on the local player, seek to the captured position and restore the old play
                // flag.
                player.l(playerPosition);
                player.b(shouldBePlaying);
            }
        }

        // The connecting overlay shows only while the cast player is attached, and the view is
        // then pointed at whichever player is now current.
        activity.findViewById(R.id.cast_message_overlay)
                .setVisibility(isCasting() ? View.VISIBLE : View.GONE);
        activity.playerView.setPlayer(player);
    }

    /**
     * Returns null when the index is -1 or out of range, when the window tag is not an Integer
     * item id, when the item is not found, or when it has no custom data or no smUrl.
     */
    private String getCurrentCastItemUrl() {
        n1_2.b_2 window = new n1_2.b_2();
        int windowIndex = castPlayer.K();
        if (windowIndex != -1) {
            m1.h_2 timeline = castPlayer.l;
            if (windowIndex < timeline.c.length) {
                timeline.f(windowIndex, window);
                h3.l_2 mediaQueueItem;
                try {
                    int itemId = ((Integer) window.a).intValue();
                    h3.n_2 mediaStatus = castPlayer.W();
                    if (mediaStatus != null && castPlayer.l.b(Integer.valueOf(itemId)) != -1) {
                        mediaQueueItem = mediaStatus.a(itemId);
                    } else {
                        mediaQueueItem = null;
                    }
                    if (mediaQueueItem == null) {
                        return null;
                    }
                } catch (ClassCastException e) {
                    return null;
                }

                JSONObject jsonObj = mediaQueueItem.b.q;
                if (jsonObj != null) {
                    return jsonObj.optString("smUrl", null);
                }
            }
        }
        return null;
    }

    /**
     * Updates are dropped while no activity is attached; with a device name the text uses
     * castingMessage, and otherwise castingMessageNull.
     */
    private void castSessionChanged(i3.d_2 session) {
        if (activity == null) {
            return;
        }
        String text = null;
        CastDevice castDevice = session == null ? null : session.i();
        if (castDevice != null) {
            text = castDevice.e;
        }
        ((TextView) activity.findViewById(R.id.castMessageView)).setText(text != null ?
                activity.getString(R.string.castingMessage, text) :
                activity.getString(R.string.castingMessageNull));
    }

    public boolean isCasting() {
        return player == castPlayer;
    }

    public boolean wantsToBeCasting() {
        return wantsToBeCasting;
    }

    @Override
    public boolean canCast() {

        return activity != null &&
                activity.getString(R.string.castAppId).length() != 0;
    }

    /**
     * Availability callbacks only set the wish; whether the cast player is used still depends on
     * castingPermitted through syncCastingState.
     */
    @Override
    public void onCastSessionUnavailable() {
        setWantsToBeCasting(false);
    }

    @Override
    public void onCastSessionAvailable() {
        setWantsToBeCasting(true);
    }

    /**
     * Callbacks that pass a session (resuming, resumed, starting, started) show its device name;
     * failure, suspension and end pass null, which gives the generic message.
     */
    @Override
    public void onSessionResumed(i3.d_2 session, boolean wasSuspended) {
        castSessionChanged(session);
    }

    @Override
    public void onSessionResumeFailed(i3.d_2 session, int error) {
        castSessionChanged(null);
    }

    @Override
    public void onSessionSuspended(i3.d_2 session, int reason) {
        castSessionChanged(null);
    }

    @Override
    public void onSessionEnded(i3.d_2 session, int error) {
        castSessionChanged(null);
    }

    @Override
    public void onSessionResuming(i3.d_2 session, String sessionId) {
        castSessionChanged(session);
    }

    @Override
    public void onSessionStarting(i3.d_2 session) {
        castSessionChanged(session);
    }

    @Override
    public void onSessionStarted(i3.d_2 session, String sessionId) {
        castSessionChanged(session);
    }

    @Override
    public void onSessionStartFailed(i3.d_2 session, int error) {
        castSessionChanged(null);
    }

    @Override
    public void onSessionEnding(i3.d_2 session) {
    }
}
