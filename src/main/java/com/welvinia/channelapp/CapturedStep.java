package com.welvinia.channelapp;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import async.Promise;

/**
 * 2: (fragment) categories -> Task, on the main thread, that makes a click on the list select the
 * category and hand it to the fragment's listener; gives the categories on.
 * 3: (app) settings -> their value part.
 * 10: (metadata updater) now-playing info: kept as lastInfo and shown, on the main thread.
 */
public final class CapturedStep implements Function, Consumer {
    public final Object captured;
    public final int which;

    public CapturedStep(Object captured, int which) {
        this.captured = captured;
        this.which = which;
    }

    @Override
    public Object apply(Object input) {
        switch (which) {
            case 2:
                CategoryListFragment fragment = (CategoryListFragment) captured;
                return Promise.resolved((List<Category>) input).onMainThread().thenApply(categories -> {
                    fragment.categoryList.setOnItemClickListener((parent, view, position, id) -> {
                        fragment.selectedPosition = position;
                        fragment.categoryList.setItemChecked(position, true);
                        fragment.listener.onCategorySelected(categories.get(position), false);
                    });
                    return categories;
                });
            case 3:
                return ((Settings) input).value;
            default:
                throw new IllegalStateException("which " + which);
        }
    }

    @Override
    public void accept(Object input) {
        VideoPlayerActivity.MetadataUpdater updater = (VideoPlayerActivity.MetadataUpdater) captured;
        NowPlayingInfo info = (NowPlayingInfo) input;
        updater.handler.post(() -> {
            updater.lastInfo = info;
            updater.activity().updateNowPlaying(info);
        });
    }
}
