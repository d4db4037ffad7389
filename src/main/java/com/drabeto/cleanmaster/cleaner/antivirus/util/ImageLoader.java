/*
 * Loads app icons as bitmaps of a set size through a shared singleton. loadImage returns a cached
 * bitmap at once; on a miss it renders the icon on a background thread, posts it to the callback
 * through a Handler, and caches it by package name.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import androidx.collection.LruCache;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {

    int maxMemory = (int) Runtime.getRuntime().maxMemory();

    /**
     * A single thread renders icons one at a time, in the order they were submitted.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * When false, queued tasks skip rendering and never call back; a task already past the check
     * still finishes.
     */
    public boolean enabled = true;

    // 内存缓存
    LruCache<String, Bitmap> memCache = new LruCache<String, Bitmap>(maxMemory / 8) {
        @Override
        protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }

        @Override
        protected int sizeOf(String key, Bitmap value) {
            // Sizes count bytes, so the cap of maxMemory / 8 is in bytes: a 256 MB heap allows 32
            // MB of bitmaps.
            return value.getByteCount();
        }
    };



    private static ImageLoader instance = new ImageLoader();

    private Bitmap renderDrawable(Drawable d,int width,int height){
        Bitmap bitmap = Bitmap.createBitmap(width, height, d.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        d.setBounds(0, 0, width, height);
        d.draw(canvas);
        return bitmap;
    }

    public static ImageLoader getInstance() {
        return instance;
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry for the key is kept, not replaced.
        if (getBitmapFromMemCache(key) == null) {
            memCache.put(key, bitmap);
        }
    }

    public Bitmap getBitmapFromMemCache(String key) {
        return memCache.get(key);
    }

    public Bitmap loadImage(final String packageName, final int width, final int height, final PackageManager manager, final Drawable defaultDrawable, final ImageLoadCallback callback) throws PackageManager.NameNotFoundException {
        Bitmap bitmap = getBitmapFromMemCache(packageName);

        // The package is looked up even on a cache hit, so an unknown package throws either way.
        final PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);

        // The Handler binds to the calling thread's looper, so loadImage needs a thread with a
        // looper, and the callback runs on that thread.
        final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                callback.onImageLoader((Bitmap)msg.obj,packageName);
            }
        };

        // On a hit the cached bitmap is returned with no callback; on a miss null is returned and
        // the callback comes later.
        if(bitmap == null){

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if(enabled){
                        Drawable draw = packageInfo.applicationInfo.loadIcon(manager);

                        draw = draw == null ? defaultDrawable : draw;

                        Bitmap bitmapInner = renderDrawable(draw, width, height);
                        Message message = handler.obtainMessage();
                        message.obj = bitmapInner;
                        handler.sendMessage(message);

                        // Caching only after posting means a repeat request made before this line
                        // renders the icon again.
                        addBitmapToMemoryCache(packageName, bitmapInner);
                    }
                }
            });
        }
        return bitmap;
    }

    public interface ImageLoadCallback{
        void onImageLoader(Bitmap bitmap,String packageName);
    }

}
