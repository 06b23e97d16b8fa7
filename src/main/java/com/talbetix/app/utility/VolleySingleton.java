package com.talbetix.app.utility;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.talbetix.app.activities.ProfileDetail;

import java.io.File;

/**
 * One Volley queue and image loader for NetworkImageViews. It is made on first use from the
 * application context that ProfileDetail stores in its onCreate, just before it asks for it.
 */
public class VolleySingleton {
    private static VolleySingleton mInstance;
    private final ImageLoader mImageLoader;

    private VolleySingleton() {
        File cacheDir = new File(ProfileDetail.getAppContext().getCacheDir(), "volley-images");
        RequestQueue requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        requestQueue.start();
        mImageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    public static synchronized VolleySingleton getInstance() {
        if (mInstance == null) {
            mInstance = new VolleySingleton();
        }
        return mInstance;
    }

    public ImageLoader getImageLoader() {
        return mImageLoader;
    }
}
