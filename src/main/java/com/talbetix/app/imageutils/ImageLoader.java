/*
 * Each request runs on one of five shared worker threads. A worker tries the cache folder, then
 * the network, and then posts the result to the main thread through one shared handler. The
 * imageViews map holds the latest URL asked of each view. Both the worker and the main-thread
 * callback compare against that map before working or drawing, so a stale load is dropped. Only
 * the main-thread side ever touches the ImageView.
 */
package com.talbetix.app.imageutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.talbetix.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Lazy image loader for list rows: DisplayImage shows the placeholder at once, then the picture
 * from memory, from the cache folder, or from the network, unless the view has been given another
 * URL in the meantime (a recycled row). The memory cache, the download threads and the cache folder
 * are shared by every instance, since the adapters make a new loader for each row they bind.
 */
public class ImageLoader {
    /** Pictures are scaled down by powers of two while both sides stay at least this many pixels. */
    private static final int REQUIRED_SIZE = 140;
    /**
     * The capacity is 8 MiB of bitmap bytes through sizeOf, not a count of entries. A 140x140
     * ARGB_8888 bitmap takes 78,400 bytes, so about 107 of that size fit before the least recently
     * used are evicted.
     */
    private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return bitmap.getByteCount();
        }
    };
    /**
     * Five threads shared by every loader; further tasks wait in the pool's queue.
     */
    private static final ExecutorService executorService = Executors.newFixedThreadPool(5);
    /**
     * Weak keys let views that are gone drop out of the map. The synchronized wrapper is needed
     * because worker threads read the map while the main thread writes it.
     */
    private static final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Handler handler = new Handler(Looper.getMainLooper());

    private final int stubId = R.drawable.ic_person_outline_black_24dp;
    private final File cacheDir;

    public ImageLoader(Context context) {
        // Downloads are stored under the app cache directory, in a file named after the URL's hash
        // code.
        cacheDir = new File(context.getCacheDir(), "images");
        // The result is ignored. If the folder cannot be made, the file write in getBitmap throws
        // and that load returns null.
        cacheDir.mkdirs();
    }

    public void DisplayImage(String url, ImageView imageView) {
        // This is recorded before anything else, even for a null URL, so any load still running
        // for the view's old URL sees the change and skips drawing.
        imageViews.put(imageView, url);
        // LruCache rejects a null key, hence the check.
        Bitmap bitmap = url == null ? null : memoryCache.get(url);
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
            return;
        }
        // The placeholder covers a recycled row's old picture while the new one loads.
        imageView.setImageResource(stubId);
        // A null or empty URL keeps the placeholder and starts no task.
        if (url == null || url.isEmpty()) {
            return;
        }
        executorService.submit(() -> {
            // Skips the disk and network work if the view was rebound before this task got a
            // thread.
            if (isReused(imageView, url)) {
                return;
            }
            Bitmap loaded = getBitmap(url);
            // A failed load is not cached, so a later call tries again.
            if (loaded != null) {
                memoryCache.put(url, loaded);
            }
            // Views may only be changed on the main thread, so the result goes through the
            // handler.
            handler.post(() -> {
                // Checked a second time, because the view may have been rebound during the
                // download.
                if (isReused(imageView, url)) {
                    return;
                }
                if (loaded != null) {
                    imageView.setImageBitmap(loaded);
                } else {
                    imageView.setImageResource(stubId);
                }
            });
        });
    }

    private boolean isReused(ImageView imageView, String url) {
        // True when the map holds a different URL for this view, or none. url is never null here,
        // because DisplayImage returns early for null.
        return !url.equals(imageViews.get(imageView));
    }

    private Bitmap getBitmap(String url) {
        File file = new File(cacheDir, String.valueOf(url.hashCode()));
        // A decodable file from an earlier download avoids the network entirely.
        Bitmap cached = decodeFile(file);
        if (cached != null) {
            return cached;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Limits of 30 seconds for connecting and for each read, given in milliseconds.
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            // try-with-resources closes both streams before the file is decoded below.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                Utils.CopyStream(is, os);
            } finally {
                // Runs even when the copy throws.
                conn.disconnect();
            }
            return decodeFile(file);
        } catch (Exception e) {
            Log.d("ImageLoader", "getBitmap " + url + ": " + e);
            // Removes a partly written file, so that a truncated download is not later decoded as
            // if it were complete.
            file.delete();
            return null;
        }
    }

    /** Decodes a cached file, or gives null if it is missing or not a picture. */
    private Bitmap decodeFile(File file) {
        // Handles a missing path and a directory alike.
        if (!file.isFile()) {
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels; unreadable data leaves the
        // sizes at 0 or -1.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int scale = 1;
        // Doubles the sample size while one more halving keeps both sides at least REQUIRED_SIZE.
        // For 1000x600: halving gives 500x300 (scale 2), then 250x150 (scale 4). The next step,
        // 125x75, is too small, so the bitmap decodes at 250x150.
        while (bounds.outWidth / (scale * 2) >= REQUIRED_SIZE && bounds.outHeight / (scale * 2) >= REQUIRED_SIZE) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        // The second pass decodes at 1/scale per side and can still return null if decoding fails.
        return BitmapFactory.decodeFile(file.getPath(), options);
    }
}
