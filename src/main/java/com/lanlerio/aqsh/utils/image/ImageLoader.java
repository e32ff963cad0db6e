/*
 * Wraps Glide bitmap loading into ImageViews with fixed placeholder and error drawables and memory
 * caching left on. Most methods also cache the transformed result on disk. Null paths or models
 * are replaced by an empty string, so a request is still started with the same placeholder and
 * error drawables. User and device head images come from server URLs built by ApiClient, sent with
 * the current session cookie as a Cookie header. loadImage is the shared core for
 * loadDeviceUserHead and load, while the other methods build their own Glide requests.
 */
package com.lanlerio.aqsh.utils.image;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import app.api.client.ApiClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.aqsh.data.entity.User;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.PreferenceHelper;
import com.lanlerio.util.log.LogHelper;

public class ImageLoader {

    public static void loadImage(Context context, Object o, ImageView imageView, Transformation transformation, int error, int placeholder) {

        // A request for an Activity that is finishing is dropped with only a log line, and no
        // image is set.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            LogHelper.info("glide context界面已关闭");
            return;
        }
        if (imageView == null) {
            LogHelper.info("glide 参数错误");
            return;
        }

        // -1 means use the default, which here is the same rectangle drawable for both error and
        // placeholder.
        if (error == -1) {
            error = R.drawable.icon_error_rectangle;
        }
        if (placeholder == -1) {
            placeholder = R.drawable.icon_error_rectangle;
        }

        if (o == null) {
            o = "";
        }

        // Any exception from building the request is only printed, so the caller never sees it.
        try {
            if (transformation == null) {
                Glide.with(context).load(o).asBitmap().skipMemoryCache(false)
                        .placeholder(placeholder)
                        .error(error).into(imageView);
            } else {
                Glide.with(context).load(o).asBitmap().skipMemoryCache(false)
                        .placeholder(placeholder)
                        .error(error).transform(transformation).into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void loadBitmap(Context context, String path, ImageView imageView) {
        if (path != null) {
            // RESULT caches the decoded, transformed bitmap on disk rather than the source data.
            Glide.with(context).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.ic_default_teach)
                    .error(R.drawable.ic_default_teach).into(imageView);
        } else {
            Glide.with(context).load("").asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.ic_default_teach)
                    .error(R.drawable.ic_default_teach).into(imageView);
        }

    }

    public static void loadBitmapWithPlaceholders(Context context, String path,
                                                  ImageView imageView, int error, int placeholder) {

        if (path != null) {
            Glide.with(context).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .placeholder(placeholder)
                    .error(error).into(imageView);
        } else {
            Glide.with(context).load("").asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .placeholder(placeholder)
                    .error(error).into(imageView);
        }
    }

    /*用户头像*/
    public static void loadUserImage(Context context, String path, User user, ImageView imageView) {
        // The base URL comes from saved preferences, with a built-in default used when none is
        // stored.
        String baseUrl = PreferenceHelper.getDefault(context).getStringOr("BASE_URL", "https://asia.service.example:8093");

        // user is dereferenced here before path is checked, so it must be non-null even when path
        // is null.
        LogHelper.debug("Haoran path = " + ApiClient.buildAvatarUrl(user.userId, user.loginname, path, "KHDIW", baseUrl));
        if (path != null) {
            // Wrapping the avatar URL in a GlideUrl sends the session cookie, read at this moment,
            // as a Cookie header with the request.
            Glide.with(context).load(new GlideUrl(ApiClient.buildAvatarUrl(user.userId, user.loginname, path, "KHDIW", baseUrl), new LazyHeaders.Builder().addHeader("Cookie", ApiClient.getCookieString()).build())).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.icon_error_square)
                    .error(R.drawable.icon_error_square).into(imageView);
        } else {
            Glide.with(context).load("").asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .placeholder(R.drawable.icon_error_square)
                    .error(R.drawable.icon_error_square).into(imageView);
        }
    }

    /*用户头像*/
    public static void loadUserImageWithTransform(Context context, String path, User user,
                                                  ImageView imageView, int default_img, Transformation transformation) {
        String baseUrl = PreferenceHelper.getDefault(context).getStringOr("BASE_URL", "https://asia.service.example:8093");
        LogHelper.debug("Haoran path = " + ApiClient.buildAvatarUrl(user.userId, user.loginname, path, "KHDIW", baseUrl));
        if (path != null) {
            // This is the same request as loadUserImage, plus the caller's transformation and one
            // drawable used for both placeholder and error.
            Glide.with(context).load(new GlideUrl(ApiClient.buildAvatarUrl(user.userId, user.loginname, path, "KHDIW", baseUrl), new LazyHeaders.Builder().addHeader("Cookie", ApiClient.getCookieString()).build())).asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .transform(transformation)
                    .placeholder(default_img)
                    .error(default_img).into(imageView);
        } else {
            Glide.with(context).load("").asBitmap().diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .skipMemoryCache(false)
                    .transform(transformation)
                    .placeholder(default_img)
                    .error(default_img).into(imageView);
        }


    }

    public static void loadUserImageWithDefault(Context context, String path, User user, ImageView imageView,
                                                Transformation transformation) {
        // A fixed default drawable is used for both placeholder and error.
        loadUserImageWithTransform(context, path, user, imageView, R.drawable.ic_default_teach, transformation);
    }


    public static void loadDeviceUserHead(Context context, String path, User user, ImageView imageView, Transformation transformation, Device device) {
        Object uri;
        // device is only read when path is non-null, so it may be null when path is null.
        if (path == null) {
            uri = "";
        } else {
            // The base URL comes from ApiClient here, not from preferences as in the avatar
            // methods.
            String baseUrl = ApiClient.getBaseUrl();
            uri = new GlideUrl(ApiClient.buildDownloadUrl(baseUrl, device.did, path), new LazyHeaders.Builder().addHeader("Cookie", ApiClient.getCookieString()).build());
        }
        LogHelper.debug("Haoran 用户头像path = " + uri);
        // Going through loadImage applies its finishing-Activity and null-view checks, and its
        // exception swallowing.
        loadImage(context, uri, imageView, transformation, R.drawable.ic_default_user_head_img, R.drawable.ic_default_user_head_img);
    }

    /**
     * Loads a picture (link or file) into the view, with the given placeholder and error images.
     */
    public static void load(Context context, String url, ImageView imageView, int placeholder, int error) {
        // This method takes placeholder before error, while loadImage takes error first, so the
        // two are passed in loadImage's order. A value of -1 still selects the default drawable.
        loadImage(context, url, imageView, null, error, placeholder);
    }
}
