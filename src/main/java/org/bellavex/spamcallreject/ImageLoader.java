package org.bellavex.spamcallreject;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from their URLs off the UI thread and sets them on ImageViews on the UI thread,
 * keeping each loaded image in memory. A URL that can't be read leaves the view as it was.
 */
public class ImageLoader {
    private String TAG = "ImageLoader";
    private final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
    }

    public void DisplayImage(final String url, final ImageView imageView) {
        // A recycled row's view shows only the image of the URL it was last given.
        imageView.setTag(url);
        Bitmap bitmap = cache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        executor.submit(new Runnable() {
            public void run() {
                final Bitmap loaded = load(url);
                if (loaded == null) return;
                cache.put(url, loaded);
                handler.post(new Runnable() {
                    public void run() {
                        if (url.equals(imageView.getTag())) imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    private Bitmap load(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            if (Globalvar.DEBUG) Log.d(TAG, "error=" + url + " " + e.toString());
            return null;
        }
    }
}
