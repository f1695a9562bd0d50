package com.dalsavex.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.bumptech.glide.load.b.b_2;
import com.bumptech.glide.load.resource.bitmap.d;
import com.dalsavex.R;

/**
 * Static helpers that load imageUrl into view. There is one overload per request owner: Context,
 * support Fragment, platform Fragment, Activity or FragmentActivity.
 */
public class BaseGlide {

    /**
     * Corner value passed to GlideRoundTransform by every overload that takes no roundInt
     * argument.
     */
    static final int round = 4;


    /**
     * Overloads without a drawable argument always pass R.mipmap.logo_login_doctor to .b(...),
     * where the other overloads pass the caller's drawable.
     */
    public static void image(Context context, ImageView view, String imageUrl) {
        g_2
                .b(context)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(context, round)})
                .b(R.mipmap.logo_login_doctor)
                .a(view);
    }

    /**
     * The transform is built from fragment.getActivity(), so the fragment must be attached to an
     * activity when this is called.
     */
    public static void image(Fragment fragment, ImageView view, String imageUrl) {
        g_2
                .a(fragment)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(fragment.getActivity(), round)})
                .b(R.mipmap.logo_login_doctor)
                .a(view);
    }

    /**
     * This is the platform Fragment variant. Like the support version, it needs the fragment
     * attached so getActivity() yields the transform's context.
     */
    public static void image(android.app.Fragment fragment, ImageView view, String imageUrl) {
        g_2
                .a(fragment)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(fragment.getActivity(), round)})
                .b(R.mipmap.logo_login_doctor)
                .a(view);
    }

    public static void image(Activity activity, ImageView view, String imageUrl) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(activity, round)})
                .b(R.mipmap.logo_login_doctor)
                .a(view);
    }

    public static void image(FragmentActivity activity, ImageView view, String imageUrl) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(activity, round)})
                .b(R.mipmap.logo_login_doctor)
                .a(view);
    }

    /**
     * Same chain as the overloads above, but the caller chooses the drawable resource passed to
     * .b(...).
     */
    public static void image(Context context, ImageView view, String imageUrl, int drawable) {
        g_2
                .b(context)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(context, round)})
                .b(drawable)
                .a(view);
    }

    public static void image(Fragment fragment, ImageView view, String imageUrl, int drawable) {
        g_2
                .a(fragment)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(fragment.getActivity(), round)})
                .b(drawable)
                .a(view);
    }

    public static void image(android.app.Fragment fragment, ImageView view, String imageUrl, int drawable) {
        g_2
                .a(fragment)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(fragment.getActivity(), round)})
                .b(drawable)
                .a(view);
    }

    public static void image(Activity activity, ImageView view, String imageUrl, int drawable) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(activity, round)})
                .b(drawable)
                .a(view);
    }

    public static void image(FragmentActivity activity, ImageView view, String imageUrl, int drawable) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a()
                .a(new d[]{new GlideRoundTransform(activity, round)})
                .b(drawable)
                .a(view);
    }

    /**
     * diskCache true selects b_2.ALL and false selects b_2.NONE. Width and height are passed
     * through unchanged, and the rounding still uses the default value of 4.
     */
    public static void image(Context context, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        g_2
                .b(context)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(context, round)})
                .b(drawable)
                .a(view);
    }

    /**
     * Support Fragment form of the sized and cached request. It reads getActivity() for the
     * transform, so it needs an attached fragment.
     */
    public static void image(Fragment fragment, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        g_2
                .a(fragment)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(fragment.getActivity(), round)})
                .b(drawable)
                .a(view);
    }

    /**
     * Platform Fragment form of the sized and cached request, with the same attachment
     * requirement.
     */
    public static void image(android.app.Fragment fragment, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        g_2
                .a(fragment)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(fragment.getActivity(), round)})
                .b(drawable)
                .a(view);
    }

    public static void image(Activity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(activity, round)})
                .b(drawable)
                .a(view);
    }

    public static void image(FragmentActivity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(activity, round)})
                .b(drawable)
                .a(view);
    }

    /**
     * roundInt replaces the default round value of 4 for this call only; every other step matches
     * the diskCache overloads.
     */
    public static void image(Context context, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        g_2
                .b(context)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(context, roundInt)})
                .b(drawable)
                .a(view);
    }

    /**
     * This is the support Fragment version with a caller-chosen corner value. The transform
     * context is fragment.getActivity().
     */
    public static void image(Fragment fragment, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        g_2
                .a(fragment)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(fragment.getActivity(), roundInt)})
                .b(drawable)
                .a(view);
    }

    public static void image(android.app.Fragment fragment, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        g_2
                .a(fragment)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(fragment.getActivity(), roundInt)})
                .b(drawable)
                .a(view);
    }

    public static void image(Activity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(activity, roundInt)})
                .b(drawable)
                .a(view);
    }

    public static void image(FragmentActivity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .a(new d[]{new GlideRoundTransform(activity, roundInt)})
                .b(drawable)
                .a(view);
    }

    /**
     * This is the only variant with no GlideRoundTransform in the chain, so no rounding is
     * applied. It exists only for FragmentActivity.
     */
    public static void noRoundimage(FragmentActivity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        g_2
                .a(activity)
                .a(imageUrl)
                .a(width, height)
                .a(diskCache ? b_2.ALL : b_2.NONE)
                .a()
                .b(drawable)
                .a(view);
    }

}
