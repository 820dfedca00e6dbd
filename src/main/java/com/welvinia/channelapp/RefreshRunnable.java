/*
 * A Runnable that makes one of two refresh calls, chosen by which.
 */
package com.welvinia.channelapp;

/**
 * 4: (activity) evaluates the playout schedule.
 * 5: (metadata updater) refreshes the now-playing info.
 */
public final class RefreshRunnable implements Runnable {
    public final Object captured;
    public final int which;

    public RefreshRunnable(Object captured, int which) {
        this.captured = captured;
        this.which = which;
    }

    @Override
    public void run() {
        // captured must match which: a VideoPlayerActivity for 4, a MetadataUpdater for 5, or the
        // cast fails. Any other which throws only when run, not when built.
        switch (which) {
            case 4:
                ((VideoPlayerActivity) captured).evaluateSchedule();
                break;
            case 5:
                ((VideoPlayerActivity.MetadataUpdater) captured).startRefresh();
                break;
            default:
                throw new IllegalStateException("which " + which);
        }
    }
}
