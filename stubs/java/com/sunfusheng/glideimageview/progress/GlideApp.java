// Stand-in for GlideImageView's generated GlideApp (com.sunfusheng:GlideImageView), which no registry here serves: only the members this app calls.
package com.sunfusheng.glideimageview.progress;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/** Hands on to Glide 4: its RequestBuilder takes placeholder() itself. */
public final class GlideApp {
    private GlideApp() {
    }

    /**
     * The real GlideApp returns GlideRequests, not RequestManager.
     */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
