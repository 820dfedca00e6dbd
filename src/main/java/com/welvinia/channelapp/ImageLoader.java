package com.welvinia.channelapp;

import android.widget.ImageView;

import async.Task;

/**
 * Loads images off the main thread and sets them on their views on the main thread. A failed
 * load leaves the view as it is.
 */
public class ImageLoader {
    /** The shared loader, made on first use. */
    public static ImageLoader instance;

    public void load(String url, ImageView imageView, Options options) {
        Task.background(new ImageDownload(url))
                .onMainThread()
                .thenAccept(imageView::setImageBitmap);
    }

    /** How to load an image; only the default exists. */
    public static class Options {
        public static final Options DEFAULT = new Options();
    }
}
