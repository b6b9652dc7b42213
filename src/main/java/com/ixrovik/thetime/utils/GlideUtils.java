/*
 * Wraps Glide so callers can load a path string or a drawable resource into an ImageView,
 * optionally with a placeholder or a circular crop, or show one frame of a video as a still. Every
 * method does nothing when the context is null, so no request is started at all. The instance
 * methods are reached through the shared object from getInstance, while the video method is
 * static.
 */
package com.ixrovik.thetime.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.VideoBitmapDecoder;
import com.bumptech.glide.request.RequestOptions;
import com.sunfusheng.glideimageview.progress.GlideApp;

import java.security.MessageDigest;

public class GlideUtils {

    private static GlideUtils glideUtils;

    /**
     * Creates the shared instance on the first call and returns that same object afterwards; the
     * class keeps no other state.
     */
    public static GlideUtils getInstance() {
        if (glideUtils == null)
            glideUtils = new GlideUtils();
        return glideUtils;
    }

    /**
     * Goes through GlideApp, the generated request API, which accepts the placeholder resource id
     * directly on the builder; that drawable shows until path has loaded.
     */
    public void initImage(Context context, String path, int placeLoad, ImageView imageView) {
        if (context != null)
            GlideApp.with(context).load(path).placeholder(placeLoad).into(imageView);
    }

    public void initImage(Context context, String path, ImageView imageView) {
        if (context != null)
            Glide.with(context).load(path).into(imageView);
    }

    public void initImage(Context context, int imageRes, ImageView imageView) {
        if (context != null)
            Glide.with(context).load(imageRes).into(imageView);
    }

    /**
     * CircleCrop scales and crops the loaded bitmap to a circle inside the view's bounds.
     */
    public void initCircleImage(Context context, String path, ImageView imageView) {
        if (context != null)
            Glide.with(context).load(path).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    public void initCircleImage(Context context, int imageRes, ImageView imageView) {
        if (context != null)
            Glide.with(context).load(imageRes).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(imageView);
    }

    @SuppressLint("CheckResult")
    public static void loadVideoScreenshot(final Context context, String uri, ImageView imageView,
                                           long frameTimeMicros) {
        if (context != null) {
            // frameOf takes microseconds, so 2,000,000 asks for the frame at 2 s; OPTION_CLOSEST
            // asks MediaMetadataRetriever for the frame nearest that time rather than the nearest
            // sync frame.
            RequestOptions requestOptions = RequestOptions.frameOf(frameTimeMicros);
            requestOptions.set(VideoBitmapDecoder.FRAME_OPTION, MediaMetadataRetriever.OPTION_CLOSEST);
            // This transformation hands back the decoded bitmap unchanged, and its cache key is
            // the package name plus a fixed suffix, so every call adds the same key. The return
            // values of set and transform are dropped, which the CheckResult suppression covers,
            // so the code relies on them changing requestOptions itself.
            requestOptions.transform(new BitmapTransformation() {
                @Override
                protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
                    return toTransform;
                }

                @Override
                public void updateDiskCacheKey(MessageDigest messageDigest) {
                    try {
                        messageDigest.update((context.getPackageName() + "RotateTransform").getBytes("utf-8"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            Glide.with(context)
                    .load(uri)
                    .apply(requestOptions)
                    .into(imageView);
        }
    }
}
