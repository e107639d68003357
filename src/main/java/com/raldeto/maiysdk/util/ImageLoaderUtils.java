/*
 * Every public display method except displaygif ends in load. load serves a hit from an in-memory
 * LRU cache of up to 32 bitmaps. Otherwise it sets the placeholder and downloads on
 * ThreadPoolManager's pool. The decoded bitmap is posted back to the main thread, cached, and
 * shown only if REQUESTS still maps the view to that URL. Callers must be on the main thread,
 * since REQUESTS and the views are touched there without locking.
 */
package com.raldeto.maiysdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.raldeto.maiysdk.net.ThreadPoolManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载：先显示占位图，在线程池中下载，回到主线程设置；失败时保持占位图
 */
public class ImageLoaderUtils {

    /**
     * LruCache's default sizeOf counts entries, so the limit is 32 bitmaps whatever their byte
     * size.
     */
    private static final LruCache<String, Bitmap> CACHE = new LruCache<>(32);
    /** 每个 ImageView 最后请求的地址（列表复用时避免显示旧图），只在主线程访问 */
    private static final Map<ImageView, String> REQUESTS = new WeakHashMap<>();

    /** Logo，无占位图 */
    public static void displayCornersno(Context context, ImageView imageView, String url) {
        // A placeholder of 0 leaves the view's current image in place until the download lands.
        load(imageView, url, 0);
    }

    /** 头像 */
    public static void displayRound(Context context, ImageView imageView, String url, int placeholderResId) {
        load(imageView, url, placeholderResId);
    }

    /** 弹窗大图 */
    public static void displayRounds(Context context, ImageView imageView, String url) {
        load(imageView, url, 0);
    }

    /** 游戏图标 */
    public static void displayCorners(Context context, ImageView imageView, String url, int placeholderResId) {
        load(imageView, url, placeholderResId);
    }

    /** 本地动图（按普通图片显示） */
    public static void displaygif(Context context, ImageView imageView, int resId) {
        imageView.setImageResource(resId);
    }

    private static void load(final ImageView imageView, final String url, int placeholderResId) {
        if (imageView == null) {
            return;
        }
        // The URL is recorded before any early return. A later call with an empty URL therefore
        // still supersedes an older pending download for the same view.
        REQUESTS.put(imageView, url);
        // An empty URL skips the lookup, since LruCache rejects a null key.
        Bitmap cached = TextUtils.isEmpty(url) ? null : CACHE.get(url);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        // Resource id 0 means no placeholder, so the old image stays.
        if (placeholderResId != 0) {
            imageView.setImageResource(placeholderResId);
        }
        // Only http and https URLs are fetched. Any other value keeps the placeholder and never
        // reaches the pool.
        if (TextUtils.isEmpty(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
            return;
        }
        ThreadPoolManager.getInstance().addTask(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                // A failed download or decode changes nothing, so the placeholder or old image
                // remains.
                if (bitmap == null) {
                    return;
                }
                // The cache write and the view update both run on the main looper, which keeps
                // REQUESTS on one thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        CACHE.put(url, bitmap);
                        // If the view was reused for another URL in the meantime, the bitmap is
                        // cached but not shown. For example, a view asks for A and then B, and A
                        // finishes last: A is dropped from the view but kept in the cache.
                        if (url.equals(REQUESTS.get(imageView))) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private static Bitmap download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts are in milliseconds: 5 s to connect and 10 s for each read.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            // Any status other than 200 returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            try {
                // decodeStream returns null for data it cannot decode, which load treats like a
                // failed download.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Any exception, from a malformed URL to a network error, becomes null.
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
