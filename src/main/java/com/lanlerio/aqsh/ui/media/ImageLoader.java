/*
 * Wraps Glide in a fluent per-load request object. A singleton hands out ImageRequest instances,
 * each collecting options through chained setters until into(ImageView) builds and starts the
 * Glide bitmap request. The request context, if set, is used for the Glide request. Otherwise the
 * static application context is used, which every request shares and which defaults to the
 * application instance. into() chooses a single source: a URL when headers are set, then a Uri,
 * then non-empty bytes, then a resource id or the bare URL. It then applies the cache, transform,
 * animation and listener options.
 */
package com.lanlerio.aqsh.ui.media;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.lanlerio.aqsh.application.AQSHApplication;
import com.lanlerio.aqsh.bus.VoidCallback;
import com.lanlerio.aqsh.utils.glide.GlideCircleTransform;
import com.lanlerio.util.log.LogHelper;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {
    /**
     * Created eagerly in the static initializer, so getInstance() never returns null.
     */
    private static final ImageLoader instance;
    /**
     * Static, so setContext on the singleton changes the fallback context for every request.
     */
    private static Context appContext;
    /**
     * When true, into() attaches a logging listener even if no callbacks are set.
     */
    private static boolean logEnabled;

    public static ImageLoader getInstance() {
        return instance;
    }

    public ImageRequest newRequest() {
        return new ImageRequest();
    }

    public ImageLoader setContext(Context context) {
        appContext = context;
        return this;
    }

    static {
        instance = new ImageLoader();
    }

    public static class HeaderBuilder {
        public LazyHeaders.Builder builder;

        public HeaderBuilder() {
            builder = new LazyHeaders.Builder();
        }

        public static HeaderBuilder create() {
            return new HeaderBuilder();
        }

        public HeaderBuilder setCookie(String cookie) {
            addHeader("Cookie", cookie);
            return this;
        }

        public HeaderBuilder addHeader(String key, String value) {
            // A null header value is sent as an empty string.
            builder.addHeader(key, value == null ? "" : value);
            return this;
        }
    }

    public static class ImageRequest {
        private Context context;
        private byte[] bytes;
        private boolean diskCache;
        private int resId;
        private String url;
        private Uri uri;
        private int errorRes;
        private int placeholderRes;
        private boolean skipMemoryCache;
        private VoidCallback onSuccess;
        private VoidCallback onFailure;
        /**
         * Used both as the Glide signature and, on the header path, as the cache key in place of
         * the URL.
         */
        private String signature;
        /**
         * A positive radius takes precedence over circle in into(); the two transforms are never
         * combined.
         */
        private int cornerRadius;
        private boolean circle;
        private HeaderBuilder headers;
        private boolean animate;

        public ImageRequest() {
            // By default the disk cache strategy is set to ALL, the memory cache is used and
            // Glide's animation is kept.
            diskCache = true;
            skipMemoryCache = false;
            animate = true;
        }

        public ImageRequest setDiskCache(boolean diskCache) {
            this.diskCache = diskCache;
            return this;
        }

        public ImageRequest setCircle(boolean circle) {
            this.circle = circle;
            return this;
        }

        public ImageRequest setErrorRes(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public ImageRequest setOnFailure(VoidCallback onFailure) {
            this.onFailure = onFailure;
            return this;
        }

        public ImageRequest setHeaders(HeaderBuilder headers) {
            this.headers = headers;
            return this;
        }

        public void into(ImageView imageView) {
            if (appContext == null) {
                // Lazy fallback in case setContext was never called before the first load.
                appContext = AQSHApplication.getInstance();
            }
            RequestManager requestManager = Glide.with(context == null ? appContext : context);
            BitmapRequestBuilder bitmapBuilder = null;
            // The header path is taken only when headers are set and the URL is non-empty. A URL
            // with no headers falls through to the last branch.
            if (headers != null && !TextUtils.isEmpty(url)) {
                LogHelper.info("--------------加载图片地址： " + url);
                // local files are loaded without the request headers
                if (url.contains("Android/data") || url.contains(appContext.getPackageName())) {
                    bitmapBuilder = requestManager.load(url).asBitmap();
                } else {
                    // Overriding getCacheKey makes Glide key the cached image by the signature
                    // when one is set, instead of by the full URL.
                    bitmapBuilder = requestManager.load(new GlideUrl(url, headers.builder.build()) {
                        @Override
                        public String getCacheKey() {
                            return signature != null ? signature : super.getCacheKey();
                        }
                    }).asBitmap();
                }
            } else if (uri != null) {
                bitmapBuilder = requestManager.load(uri).asBitmap();
            } else if (bytes != null && bytes.length > 0) {
                bitmapBuilder = requestManager.load(bytes).asBitmap();
            } else {
                // A positive resource id wins over the URL. With neither set, the URL (possibly
                // null) is handed to Glide.
                bitmapBuilder = requestManager.load(resId > 0 ? resId : url).asBitmap();
            }
            if (!TextUtils.isEmpty(signature)) {
                bitmapBuilder.signature(new StringSignature(signature));
            }

            // Unset placeholder and error resources stay 0.
            bitmapBuilder.placeholder(placeholderRes).error(errorRes).skipMemoryCache(skipMemoryCache);
            if (cornerRadius > 0) {
                // The radius is passed with a margin of 0.
                bitmapBuilder.transform(new RoundedCornersTransformation(appContext, cornerRadius, 0));
            } else if (circle) {
                bitmapBuilder.transform(new GlideCircleTransform(appContext));
            }
            if (diskCache) {
                // ALL caches both the source data and the transformed result. With disk caching
                // off, Glide's default strategy is left in place.
                bitmapBuilder.diskCacheStrategy(DiskCacheStrategy.ALL);
            }
            if (!animate) {
                bitmapBuilder.dontAnimate();
            }
            if (logEnabled || onSuccess != null || onFailure != null) {
                // Both callbacks return false, so Glide still sets the error placeholder or the
                // loaded bitmap on the target itself.
                bitmapBuilder.listener(new RequestListener() {
                    @Override
                    public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                        LogHelper.error("-------------加载失败-----------" + (e != null ? e.getMessage() : null));
                        if (onFailure != null) {
                            onFailure.call();
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // The memory-cache case is checked first, so a first resource served from
                        // memory is logged only as a memory hit.
                        if (isFromMemoryCache) {
                            LogHelper.info("-------------从内存缓存加载-----------");
                        } else if (isFirstResource) {
                            LogHelper.info("-------------首次加载-----------");
                        }
                        if (onSuccess != null) {
                            onSuccess.call();
                        }
                        return false;
                    }
                });
            }
            // Starts the load. The Glide into() call is made on the main thread.
            bitmapBuilder.into(imageView);
        }

        public ImageRequest setSignature(String signature) {
            this.signature = signature;
            return this;
        }

        public ImageRequest setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public ImageRequest setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageRequest setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public ImageRequest setPlaceholderRes(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public ImageRequest setSkipMemoryCache(boolean skipMemoryCache) {
            this.skipMemoryCache = skipMemoryCache;
            return this;
        }

        public ImageRequest setOnSuccess(VoidCallback onSuccess) {
            this.onSuccess = onSuccess;
            return this;
        }

        public ImageRequest setContext(Context context) {
            this.context = context;
            return this;
        }
    }
}
