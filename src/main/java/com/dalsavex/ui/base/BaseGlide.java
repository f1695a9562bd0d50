/*
 * Static helpers that start a Glide load of a URL into an ImageView and return at once, the image
 * arriving later. Every overload builds one chain: bind Glide to the given Context, support
 * Fragment, framework Fragment, Activity or FragmentActivity, load the URL, centerCrop, apply a
 * GlideRoundTransform built from a Context and a rounding value, set an error drawable, and target
 * the view. Overload groups differ only in whether the caller supplies the error drawable, a size
 * override with disk caching, and the rounding value. noRoundimage drops the GlideRoundTransform
 * step.
 */
package com.dalsavex.ui.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalsavex.R;

public class BaseGlide {

    /**
     * Rounding value given to GlideRoundTransform by every overload without a roundInt parameter;
     * being one static final, a change here applies to all of them at once.
     */
    static final int round = 4;


    /**
     * Overloads without a drawable argument always pass R.mipmap.logo_login_doctor to .error(...),
     * where the other overloads pass the caller's drawable.
     */
    public static void image(Context context, ImageView view, String imageUrl) {
        // Glide.with(Context) picks the lifecycle from what the context is, so an Application
        // context keeps the request running for the whole app rather than pausing and clearing
        // with one screen.
        Glide
                .with(context)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(context, round))
                .error(R.mipmap.logo_login_doctor)
                .into(view);
    }

    /**
     * Glide binds the request to the support fragment's lifecycle, while the transform's Context
     * comes from fragment.getActivity(), which is null until the fragment is attached.
     */
    public static void image(Fragment fragment, ImageView view, String imageUrl) {
        Glide
                .with(fragment)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(R.mipmap.logo_login_doctor)
                .into(view);
    }

    /**
     * Same chain for a framework android.app.Fragment; Glide follows that fragment's lifecycle,
     * and the transform again takes its getActivity().
     */
    public static void image(android.app.Fragment fragment, ImageView view, String imageUrl) {
        Glide
                .with(fragment)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(R.mipmap.logo_login_doctor)
                .into(view);
    }

    /**
     * The request follows this activity's lifecycle, and the activity itself is the transform's
     * Context.
     */
    public static void image(Activity activity, ImageView view, String imageUrl) {
        Glide
                .with(activity)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(R.mipmap.logo_login_doctor)
                .into(view);
    }

    /**
     * FragmentActivity extends Activity, so Java picks this more specific overload for it; the
     * chain is identical to the Activity one.
     */
    public static void image(FragmentActivity activity, ImageView view, String imageUrl) {
        Glide
                .with(activity)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(R.mipmap.logo_login_doctor)
                .into(view);
    }

    /**
     * Same chain as the overloads above, but the caller chooses the drawable resource passed to
     * .error(...).
     */
    public static void image(Context context, ImageView view, String imageUrl, int drawable) {
        // drawable is a resource id shown only when the load fails; nothing is shown while
        // loading, since no placeholder is set.
        Glide
                .with(context)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(context, round))
                .error(drawable)
                .into(view);
    }

    /**
     * Lifecycle binding and transform Context match the three-argument support-Fragment overload;
     * only the error drawable differs.
     */
    public static void image(Fragment fragment, ImageView view, String imageUrl, int drawable) {
        Glide
                .with(fragment)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(drawable)
                .into(view);
    }

    /**
     * Framework-Fragment form of the caller-drawable chain; the transform still uses
     * getActivity().
     */
    public static void image(android.app.Fragment fragment, ImageView view, String imageUrl, int drawable) {
        Glide
                .with(fragment)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(drawable)
                .into(view);
    }

    /**
     * Activity form of the caller-drawable chain.
     */
    public static void image(Activity activity, ImageView view, String imageUrl, int drawable) {
        Glide
                .with(activity)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(drawable)
                .into(view);
    }

    /**
     * Chosen over the Activity form whenever the argument's static type is FragmentActivity.
     */
    public static void image(FragmentActivity activity, ImageView view, String imageUrl, int drawable) {
        Glide
                .with(activity)
                .load(imageUrl)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(drawable)
                .into(view);
    }

    /**
     * diskCache true selects DiskCacheStrategy.ALL and false selects DiskCacheStrategy.NONE. Width
     * and height are passed through unchanged, and the rounding still uses the default value of 4.
     */
    public static void image(Context context, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        // override makes Glide load for this fixed pixel size instead of the ImageView's measured
        // size; with DiskCacheStrategy.NONE each call fetches and decodes the URL again unless
        // Glide's memory cache already holds it.
        Glide
                .with(context)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(context, round))
                .error(drawable)
                .into(view);
    }

    /**
     * Same size and cache options, bound to the support fragment, with the transform given
     * fragment.getActivity().
     */
    public static void image(Fragment fragment, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        Glide
                .with(fragment)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(drawable)
                .into(view);
    }

    /**
     * Framework-Fragment form of the sized, cache-selectable chain.
     */
    public static void image(android.app.Fragment fragment, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        Glide
                .with(fragment)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), round))
                .error(drawable)
                .into(view);
    }

    /**
     * Activity form of the sized, cache-selectable chain.
     */
    public static void image(Activity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        Glide
                .with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(drawable)
                .into(view);
    }

    /**
     * FragmentActivity form; the Activity overload above is not reached for this static type.
     */
    public static void image(FragmentActivity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        Glide
                .with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, round))
                .error(drawable)
                .into(view);
    }

    /**
     * roundInt replaces the shared value for this one request: roundInt 10 gives
     * GlideRoundTransform 10 where the seven-argument overload would give it 4.
     */
    public static void image(Context context, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        Glide
                .with(context)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(context, roundInt))
                .error(drawable)
                .into(view);
    }

    /**
     * Support-Fragment form with the caller's rounding value; the transform again takes
     * fragment.getActivity().
     */
    public static void image(Fragment fragment, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        Glide
                .with(fragment)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), roundInt))
                .error(drawable)
                .into(view);
    }

    /**
     * Framework-Fragment form with the caller's rounding value.
     */
    public static void image(android.app.Fragment fragment, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        Glide
                .with(fragment)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(fragment.getActivity(), roundInt))
                .error(drawable)
                .into(view);
    }

    /**
     * Activity form with the caller's rounding value.
     */
    public static void image(Activity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        Glide
                .with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, roundInt))
                .error(drawable)
                .into(view);
    }

    /**
     * FragmentActivity form with the caller's rounding value.
     */
    public static void image(FragmentActivity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable, int roundInt) {
        Glide
                .with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .transform(new GlideRoundTransform(activity, roundInt))
                .error(drawable)
                .into(view);
    }

    /**
     * The only helper without GlideRoundTransform, and it exists only for FragmentActivity;
     * centerCrop is its sole transformation, so with override 200, 200 a 400x300 source is scaled
     * by max(200/400, 200/300) ≈ 0.67 to about 267x200 and its middle 200x200 is kept.
     */
    public static void noRoundimage(FragmentActivity activity, ImageView view, String imageUrl, boolean diskCache, int width, int height, int drawable) {
        Glide
                .with(activity)
                .load(imageUrl)
                .override(width, height)
                .diskCacheStrategy(diskCache ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .centerCrop()
                .error(drawable)
                .into(view);
    }

}
