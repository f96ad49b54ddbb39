/*
 * Keeps decoded bitmaps in an in-memory LRU cache keyed by string, sized as a fraction of the VM's
 * maximum heap and measured in kilobytes. getInstance stores the cache on a view-less retained
 * fragment found by tag, so the same instance survives activity recreation on configuration
 * changes. The constructor is private, so getInstance is the only way to obtain a cache. putBitmap
 * never overwrites an existing entry.
 */
package com.welvibex.zelionfctimer.components.settings.ui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

public class ImageCache {

    private LruCache<String, Bitmap> memoryCache;

    //Percent must be between 0.05 and 0.8 (inclusive).
    private static int percentToCacheSize(float percent) {
        if (percent < 0.05f || percent > 0.8f) {
            throw new IllegalArgumentException("setMemCacheSizePercent - percent must be "
                    + "between 0.05 and 0.8 (inclusive)");
        }
        // The result is in kilobytes to match sizeOf; for example, 0.25 of a 268435456-byte heap
        // gives 67108864 bytes, which is 65536 KB.
        return Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
    }

    private ImageCache(float memCacheSizePercent) {
        initMemoryCache(memCacheSizePercent);
    }

    private static RetainFragment getRetainFragment(FragmentManager fragmentManager) {
        // The tag must match the one used when adding below, or each call would create another
        // fragment and cache.
        RetainFragment fragment = (RetainFragment) fragmentManager.findFragmentByTag("ImageCache");
        if (fragment == null) {
            fragment = new RetainFragment();
            // Fragment commits run asynchronously, so findFragmentByTag may not see this fragment
            // until the transaction has executed.
            fragmentManager.beginTransaction().add(fragment, "ImageCache").commitAllowingStateLoss();
        }
        return fragment;
    }

    public static ImageCache getInstance(FragmentManager fragmentManager, float memCacheSizePercent) {
        final RetainFragment mRetainFragment = getRetainFragment(fragmentManager);

        ImageCache imageCache = (ImageCache) mRetainFragment.getObject();
        // The percent is used only when the cache is first created; later calls with a different
        // percent get the existing cache unchanged.
        if (imageCache == null) {
            imageCache = new ImageCache(memCacheSizePercent);
            mRetainFragment.setObject(imageCache);
        }

        return imageCache;
    }

    @TargetApi(12)
    private static int getBitmapSize(Bitmap bitmap) {
        // getByteCount exists from API 12; older releases get the same figure from row bytes times
        // height.
        if (SdkVersion.hasHoneycombMr1()) {
            return bitmap.getByteCount();
        }

        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    private void initMemoryCache(float memCacheSizePercent) {
        int cacheSize = percentToCacheSize(memCacheSizePercent);


        memoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                final int bitmapSize = getBitmapSize(bitmap) / 1024;
                // Sizes are in KB, so a bitmap under 1024 bytes would count as 0; charging 1
                // instead keeps every entry counting toward the limit.
                return bitmapSize == 0 ? 1 : bitmapSize;
            }
        };
    }

    public Bitmap getBitmap(String data) {
        Bitmap memBitmap = null;
        if (memoryCache != null) {
            memBitmap = memoryCache.get(data);
        }
        return memBitmap;
    }

    public void putBitmap(String data, Bitmap value) {
        if (data == null || value == null) {
            return;
        }

        // An existing key is left unchanged, and the lookup also marks that entry as recently
        // used.
        if (memoryCache != null && memoryCache.get(data) == null) {
            memoryCache.put(data, value);
        }
    }

    public static class RetainFragment extends android.support.v4.app.Fragment {
        private Object object;

        public Object getObject() {
            return object;
        }

        public void setObject(Object object) {
            this.object = object;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Make sure this Fragment isn't recreated when the configuration
            // is changed. This is so that the same ImageCache instance can be
            // used again.
            setRetainInstance(true);
        }
    }
}
