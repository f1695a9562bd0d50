/*
 * Short names the code uses for Glide 3 (Glide.with and the request chain); each call is
 * handed on to Glide 3.7.0.
 */
package com.bumptech.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.resource.bitmap.d;

public class g_2 {

    private final RequestManager manager;

    private g_2(RequestManager manager) {
        this.manager = manager;
    }

    /** Glide.with(context) */
    public static g_2 b(Context context) {
        return new g_2(Glide.with(context));
    }

    public static g_2 a(Activity activity) {
        return new g_2(Glide.with(activity));
    }

    public static g_2 a(FragmentActivity activity) {
        return new g_2(Glide.with(activity));
    }

    public static g_2 a(Fragment fragment) {
        return new g_2(Glide.with(fragment));
    }

    public static g_2 a(android.app.Fragment fragment) {
        return new g_2(Glide.with(fragment));
    }

    /** load(url) */
    public Request a(String url) {
        return new Request(manager.load(url));
    }

    /** The request chain (a DrawableRequestBuilder). */
    public static class Request {

        private final DrawableRequestBuilder<String> builder;

        Request(DrawableRequestBuilder<String> builder) {
            this.builder = builder;
        }

        /** centerCrop() */
        public Request a() {
            builder.centerCrop();
            return this;
        }

        /** fitCenter() */
        public Request b() {
            builder.fitCenter();
            return this;
        }

        /** placeholder(id) */
        public Request a(int resourceId) {
            builder.placeholder(resourceId);
            return this;
        }

        /** error(id) */
        public Request b(int resourceId) {
            builder.error(resourceId);
            return this;
        }

        /** override(width, height) */
        public Request a(int width, int height) {
            builder.override(width, height);
            return this;
        }

        /** diskCacheStrategy(strategy) */
        public Request a(b_2 strategy) {
            builder.diskCacheStrategy(strategy.strategy);
            return this;
        }

        /** transform(transformations) */
        public Request a(d... transformations) {
            builder.transform(transformations);
            return this;
        }

        /** into(view) */
        public void a(ImageView view) {
            builder.into(view);
        }
    }
}
