package com.welvinia.channelapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;

/**
 * Downloads the image at a URL and decodes it. Blocks: run it off the main thread.
 */
public class ImageDownload implements Callable<Bitmap> {
    public final String url;

    public ImageDownload(String url) {
        this.url = url;
    }

    @Override
    public Bitmap call() throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
                throw new IOException("Not an image: " + url);
            }
            return bitmap;
        }
    }
}
