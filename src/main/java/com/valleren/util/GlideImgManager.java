/*
 * Loads images into ImageView objects through Glide, using a single instance created when the
 * class loads. Its constructor adds a network interceptor to the OkHttp client from OkHttpUtil.
 * That interceptor reports download start, progress and end per URL to UploadEntityManager, and
 * the constructor also registers that client as Glide's loader for GlideUrl streams.
 * initDefaultConfig must run before the showImg overloads; each overload resolves a Config (the
 * default or a per-call one), formats the address with ImageUrlUtil.formatPictureUrl and starts
 * one Glide request. The returned Target can later be passed to cancelDownloading, and cache
 * clearing plus a keyed target list guarded by the instance lock complete the class.
 */
package com.valleren.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.MemoryCategory;
import com.bumptech.glide.integration.okhttp.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.valleren.core.controller.OriginalPictureManager;
import com.valleren.core.controller.UploadEntityManager;
import com.valleren.core.http.IProgressListener;
import com.valleren.core.http.OkHttpUtil;
import com.valleren.core.http.ProgressResponseBody;
import com.valleren.core.widget.application.Application;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 所有关于imageloader设置、获取、销毁的操作，对外保持逻辑统一<br>
 * 该类可以明确destroy the memory cache and disk cache
 */
public class GlideImgManager {
    private static final List<String> PROTECTED_ACTIVITIES = Arrays.asList("com.valleren.calendar.activity.CalendarPersonalAct");
    /**
     * Sentinel for showImg's errorImgRes: -1 keeps the default config's error image, and
     * LOADING_RES_NO_CHANGE uses the same value for the loading image.
     */
    public static final int ERROR_RES_NO_CHANGE = -1;
    // 表示不改变加载提示图
    public static final int LOADING_RES_NO_CHANGE = -1;
    /**
     * Created during class initialisation, so the constructor's Glide and OkHttp setup runs on
     * first use of the class and needs Application.getInstance() to be ready by then.
     */
    private static GlideImgManager instance = new GlideImgManager();

    /**
     * Default settings stored by initDefaultConfig; the load methods fall back to it when given no
     * Config, and they log and return null when both are null.
     */
    private Config config;
    /**
     * Targets grouped by key, read and changed only inside synchronized (this) blocks in
     * destroyNodes and appendTargetNode.
     */
    private ArrayList<TargetNode> nodeList = new ArrayList<TargetNode>();

    public static final boolean AUTO_FORMAT = true;

    private GlideImgManager() {

        // Turns byte counts into a percentage per URL and forwards it to UploadEntityManager,
        // ending that URL's entry once done is true.
        IProgressListener progressListener = new IProgressListener() {
            @Override
            public void update(String url, long read, long count, boolean done) {
                // An unknown or zero length is treated as 512000 bytes (1024 * 500), so the
                // division below is never by zero.
                if (count <= 0) {
                    count = 1024 * 500L;
                }

                // read is a long, so 100 * read is computed in long before the cast. With the
                // assumed length the percentage can pass 100: 600000 bytes read gives 100 * 600000
                // / 512000 = 117, which the cap below turns into 95, so a guessed size never shows
                // as complete before done.
                int progress = (int) (100 * read / count);
                if (count == 1024 * 500L) {
                    if (progress >= 95) {
                        progress = 95;
                    }
                }
                // When done is true only endDownload is called; the final percentage is not sent.
                if (done) {
                    UploadEntityManager.getInstance().endDownload(url);
                } else {
                    UploadEntityManager.getInstance().updateDownloadProgress(url, progress);
                }
            }
        };

        // Registered as a network interceptor, so it runs only for requests that actually reach
        // the network through this client.
        OkHttpUtil.getInstance().getmOkHttpClient().networkInterceptors().add(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                // The request is sent first, and startDownload is reported only after a response
                // has come back.
                Response originalResponse = chain.proceed(chain.request());
                Request req = chain.request();

                UploadEntityManager.getInstance().startDownload(req.urlString());

                // Only the body is swapped for a ProgressResponseBody built with the URL and
                // progressListener; newBuilder carries the status and headers over unchanged.
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(req.urlString(),originalResponse.body(), progressListener))
                        .build();
            }
        });

        // 使用OKHTTP支持网络
        Glide.get(Application.getInstance()).register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(OkHttpUtil.getInstance().getmOkHttpClient()));
        //更改内存缓存的策略
        Glide.get(Application.getInstance()).setMemoryCategory(MemoryCategory.NORMAL);
    }

    public static GlideImgManager getInstance() {
        return instance;
    }

    /**
     * 设置默认使用的Config
     *
     * @param config
     */
    public void initDefaultConfig(Config config) {
        // Stores the reference itself, so later calls to this Config's setters affect every load
        // that uses the default.
        this.config = config;
    }

    /**
     * Uses the default config with loading image, error image and a small-size thumbnail; 0 for
     * both sizes means no size override.
     */
    public Target showImgWithThumbnail(Context act, ImageView imgView, String imgUrl, ScaleType scaleType, RequestListener listener) {
        return showImgInternal(act, imgView, imgUrl, null, true, true, true, scaleType, 0, 0, listener);
    }

    /**
     * Same as above, but targetWidth and targetHeight are passed to override when both are above
     * 0, so Glide decodes at that size.
     */
    public Target showImgWithThumbnail(Context act, ImageView imgView, String imgUrl, ScaleType scaleType, int targetWidth, int targetHeight, RequestListener listener) {
        return showImgInternal(act, imgView, imgUrl, null, true, true, true, scaleType, targetWidth, targetHeight, listener);
    }

    /**
     * 显示图片，会根据onErrorImgRes设置错误时候的提示图
     *
     * @param act
     * @param imgView
     * @param imageUrl
     */
    public Target showImg(Context act, ImageView imgView, String imageUrl) {
        // The cast selects the RequestListener overload; a bare null would be ambiguous with the
        // Config overload.
        return showImg(act, imgView, imageUrl, (RequestListener) null);
    }

    /**
     * 显示图片，会根据onErrorImgRes设置错误时候的提示图
     *
     * @param act
     * @param imgView
     * @param imageUrl 图片的资源ID
     */
    public Target showImg(Context act, ImageView imgView, int imageUrl) {
        // Loads a drawable resource id with the default config's error image and no listener.
        return showImgInternal(act, imgView, imageUrl, config, true, true, null);
    }

    public Target showImg(Context act, ImageView imgView, String imageUrl, RequestListener listener) {
        return showImg(act, imgView, imageUrl, config, listener);
    }

    /**
     * Full request builder: a null configInc falls back to the default, and any exception while
     * building or starting the request is printed and turns into a null return.
     */
    private Target showImgInternal(Context act, ImageView imgView, String imageUrl, Config configInc, boolean needLoadingRes, boolean needErrorRes,
                                   boolean isNeedThumbnail, ScaleType scaleType, int targetWidth, int targetHeight, RequestListener imgLoadListener) {
        if (configInc == null && config == null) {
            com.valleren.core.log.LoggerUtil.e("Glide", "config\u4e0d\u80fd\u4e3a\u7a7a,\u68c0\u67e5\u662f\u5426\u8c03\u7528\u8fc7initDefaultConfig");
            return null;
        }

        if (configInc == null) {
            configInc = config;
        }

        String s = ImageUrlUtil.formatPictureUrl(imageUrl);
        Target target = null;

        try {
            GenericRequestBuilder req = Glide.with(act).load(s);
            if (isNeedThumbnail) {
                // GIFs and local files get no thumbnail. For other addresses getSmallLogo rewrites
                // the size marker to the 120-pixel code, e.g. .../a_1.jpg becomes .../a_2.jpg.
                if (!s.endsWith(".gif") && !ImageUrlUtil.isLocalPath(s)) {
                    String imgThumbnail = ImageUrlUtil.getSmallLogo(s);
                    GenericRequestBuilder reqForThumbnail = Glide.with(act).load(imgThumbnail);
                    // The builder's runtime class decides which cast applies; CENTER_CROP gives
                    // centerCrop, and any other or null scale type gives fitCenter.
                    if (reqForThumbnail instanceof BitmapRequestBuilder) {
                        if (scaleType != null && scaleType == ScaleType.CENTER_CROP) {
                            ((BitmapRequestBuilder) reqForThumbnail).centerCrop();
                        } else {
                            ((BitmapRequestBuilder) reqForThumbnail).fitCenter();
                        }
                    }
                    if (reqForThumbnail instanceof DrawableRequestBuilder) {
                        if (scaleType != null && scaleType == ScaleType.CENTER_CROP) {
                            ((DrawableRequestBuilder) reqForThumbnail).centerCrop();
                        } else {
                            ((DrawableRequestBuilder) reqForThumbnail).fitCenter();
                        }
                    }
                    // skipMemoryCache keeps the preview out of Glide's memory cache; thumbnail
                    // shows it until the main request finishes.
                    reqForThumbnail.skipMemoryCache(true);
                    req.thumbnail(reqForThumbnail);
                }
            }
            // An image id is applied only when the caller asks for it and the id is 0 or more, so
            // -1 in a Config disables that image.
            if (needLoadingRes && configInc.onLoadingImgRes >= 0) {
                req.placeholder(configInc.onLoadingImgRes);
            }
            if (needErrorRes && configInc.onErrorImgRes >= 0) {
                req.error(configInc.onErrorImgRes);
            }
            if (imgLoadListener != null) {
                req.listener(imgLoadListener);
            }
            // Both sizes must be positive; a single positive size is ignored.
            if (targetWidth > 0 && targetHeight > 0) {
                req.override(targetWidth, targetHeight);
            }
            // into binds the request to imgView, and the Target it returns is what
            // cancelDownloading clears.
            target = req.into(imgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * @param act
     * @param imgView
     * @param imageUrl
     * @param loadingImgRes 统一使用LOADING_RES_NO_CHANGE做不改变的标示
     * @param errorImgRes   统一使用ERROR_RES_NO_CHANGE做不改变的标示
     */
    public Target showImg(Context act, ImageView imgView, String imageUrl, int loadingImgRes, int errorImgRes) {
        return showImg(act, imgView, imageUrl, loadingImgRes, errorImgRes, null);
    }

    /**
     * 显示图片
     *
     * @param act
     * @param imgView
     * @param imageUrl
     * @param loadingImgRes 统一使用LOADING_RES_NO_CHANGE做不改变的标示
     * @param errorImgRes   统一使用ERROR_RES_NO_CHANGE做不改变的标示
     * @param imgLoadListener
     * @return 返回Target，用于取消加载
     */
    public Target showImg(Context act, ImageView imgView, String imageUrl, int loadingImgRes, int errorImgRes, RequestListener imgLoadListener) {
        // When both values are sentinels there is nothing to override, so the default-config path
        // runs without a copy.
        if (loadingImgRes == LOADING_RES_NO_CHANGE && errorImgRes == ERROR_RES_NO_CHANGE) {
            return showImg(act, imgView, imageUrl);
        }
        //必须保证有初始化过的标准
        Config temp = config.cloneOne();
        // Values of 0 or more replace the copy's ids, while -1 keeps the default's id.
        if (loadingImgRes >= 0) {
            temp.setLoadingImgRes(loadingImgRes);
        }
        if (errorImgRes >= 0) {
            temp.setErrorImgRes(errorImgRes);
        }
        // Each flag is false only for the exact -1 sentinel; with (-1, 5) the copy gets error id 5
        // and needErrorRes is true.
        return showImgInternal(act, imgView, imageUrl, temp, loadingImgRes != LOADING_RES_NO_CHANGE, errorImgRes != ERROR_RES_NO_CHANGE, imgLoadListener);
    }


    /**
     * @param act
     * @param imgView
     * @param imageUrl
     * @param configInc 为null时使用默认配置
     */
    public Target showImg(Context act, ImageView imgView, String imageUrl, Config configInc) {
        return showImg(act, imgView, imageUrl, configInc, null);
    }

    /**
     * @param act
     * @param imgView
     * @param imageUrl
     * @param configInc
     */
    public Target showImg(Context act, ImageView imgView, String imageUrl, Config configInc, RequestListener imgLoadListener) {
        return showImgInternal(act, imgView, imageUrl, configInc, true, true, imgLoadListener);
    }

    /**
     * Shorter String load that formats the address, then sets only the error image (when requested
     * and 0 or more) and the listener before binding to imgView.
     */
    private Target showImgInternal(Context act, ImageView imgView, String imageUrl, Config configInc, boolean needLoadingRes, boolean needErrorRes, RequestListener imgLoadListener) {
        if (configInc == null && config == null) {
            LoggerUtil.e("Glide", "config\u4e0d\u80fd\u4e3a\u7a7a,\u68c0\u67e5\u662f\u5426\u8c03\u7528\u8fc7initDefaultConfig");
            return null;
        }

        if (configInc == null) {
            configInc = config;
        }

        String s = ImageUrlUtil.formatPictureUrl(imageUrl);
        Target target = null;
        try {
            DrawableTypeRequest<String> req = Glide.with(act).load(s);
            if (needErrorRes && configInc.onErrorImgRes >= 0) {
                req.error(configInc.onErrorImgRes);
            }
            if (imgLoadListener != null) {
                req.listener(imgLoadListener);
            }
            target = req.into(imgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * Same steps for a drawable resource id, with no address formatting since there is no URL.
     */
    private Target showImgInternal(Context act, ImageView imgView, int imageDrawableId, Config configInc, boolean needLoadingRes, boolean needErrorRes, RequestListener imgLoadListener) {
        if (configInc == null && config == null) {
            LoggerUtil.e("Glide", "config\u4e0d\u80fd\u4e3a\u7a7a,\u68c0\u67e5\u662f\u5426\u8c03\u7528\u8fc7initDefaultConfig");
            return null;
        }

        if (configInc == null) {
            configInc = config;
        }

        Target target = null;
        try {
            DrawableTypeRequest<Integer> req = Glide.with(act).load(imageDrawableId);
            if (needErrorRes && configInc.onErrorImgRes >= 0) {
                req.error(configInc.onErrorImgRes);
            }
            if (imgLoadListener != null) {
                req.listener(imgLoadListener);
            }
            target = req.into(imgView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return target;
    }

    /**
     * downloadOnly fetches the undecoded source, using Glide's disk cache when it has it, and
     * hands the resulting File to listener.
     */
    public void findInCacheOrDownload(Context context, String url, SimpleTarget<File> listener) {
        Glide.with(context).load(url).downloadOnly(listener);
    }

    /**
     * 清除内存缓存
     */
    public void clearMemoryCache(Context context) {
        // Glide requires clearMemory to be called on the main thread.
        Glide.get(context).clearMemory();
    }

    /**
     * 清除硬盘缓存
     */
    public void clearDiskCache(final Context context) {
        // OriginalPictureManager's data is cleared on the caller's thread before the background
        // work starts.
        OriginalPictureManager.getInstance().clearSavedData();

        // Glide's clearDiskCache must run off the main thread, so a new thread does it and this
        // method returns before the cache is empty.
        new Thread() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }.start();
    }

    /**
     * 停止一个图片加载,下载
     */
    public void cancelDownloading(final Target target) {
        // A null target, such as one returned by a failed load, is ignored.
        if (target != null)
            Glide.clear(target);
    }

    public void activityDestroyed(final Activity destroyedAct) {
    }

    public void activityDestroyedForce(final Activity destroyedAct) {
    }

    public void activityCreated(final Activity createdAct) {
    }

    /**
     * 销毁一个界面中间图片引用
     *
     * @param key
     */
    private void destroyNodes(String key) {
        // The instance lock, shared with appendTargetNode, keeps the scan and removals atomic.
        synchronized (this) {
            for (int i = 0; i < nodeList.size(); i++) {
                TargetNode node = nodeList.get(i);
                if (node.key.equals(key)) {
                    Glide.clear(node.target);
                    // i-- revisits the same index, which now holds the next node; for keys [A, A,
                    // B] and key A both A nodes are cleared and only B remains.
                    nodeList.remove(i);
                    i--;
                }
            }
        }
    }

    private void appendTargetNode(TargetNode incNode) {
        synchronized (this) {
            for (int i = 0; i < nodeList.size(); i++) {
                TargetNode node = nodeList.get(i);
                // Targets are compared by identity, so the same Target is stored once even if it
                // comes with a different key.
                if (node.target == incNode.target) {
                    return;
                }
            }

            nodeList.add(incNode);
        }
    }

    private void createNode(Activity act, Target target) {
    }

    private void createNode(Fragment frag, Target target) {
    }

    /**
     * Pairs a Glide Target with the key that destroyNodes compares using equals.
     */
    private class TargetNode {
        String key;
        Target target;
    }

    /**
     * ImageLoader的配置,统一管理
     */
    public static class Config {
        /**
         * Drawable ids for the error and placeholder images; a new Config holds 0 for both, and
         * the load methods apply an id only when it is 0 or more.
         */
        private int onErrorImgRes;
        private int onLoadingImgRes;


        public Config() {

        }

        /**
         * Setters return this so calls can be chained.
         */
        public Config setErrorImgRes(int errorImgRes) {
            this.onErrorImgRes = errorImgRes;
            return this;
        }

        public Config setLoadingImgRes(int loadingImgRes) {
            this.onLoadingImgRes = loadingImgRes;
            return this;
        }

        /**
         * Copies both ids into a new object, which showImg changes for per-call ids so the shared
         * default stays untouched.
         */
        public Config cloneOne() {
            Config config = new Config();
            config.onErrorImgRes = this.onErrorImgRes;
            config.onLoadingImgRes = this.onLoadingImgRes;
            return config;
        }
    }

}
