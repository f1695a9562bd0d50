/*
 * Builds Android view animations, both single ones and sets, and plays the sets on views. The
 * rotate, alpha and translate helpers keep their end state after finishing, but the scale helpers
 * do not. Higher methods combine them into sets: a slide-up entry, click pulses, a vertical
 * curtain bounce, and fanning icons in a RelativeLayout out from one anchor ImageView and back.
 * closeAnimation hides the layout only after the last icon's set ends.
 */
package com.dalsavex.ui.utils;

import android.view.View;
import android.view.animation.Animation;

public class KJAnimations {

    /**
     * Pivots on the view's own centre (0.5 of its width and height), and fillAfter keeps the final
     * angle.
     */
    public static android.view.animation.Animation getRotateAnimation(float fromDegrees,
                                                                      float toDegrees, long durationMillis) {
        android.view.animation.RotateAnimation rotate = new android.view.animation.RotateAnimation(
                fromDegrees, toDegrees,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(durationMillis);
        rotate.setFillAfter(true);
        return rotate;
    }

    public static android.view.animation.Animation getAlphaAnimation(float fromAlpha,
                                                                     float toAlpha, long durationMillis) {
        android.view.animation.AlphaAnimation alpha = new android.view.animation.AlphaAnimation(
                fromAlpha, toAlpha);
        alpha.setDuration(durationMillis);
        alpha.setFillAfter(true);
        return alpha;
    }

    /**
     * Grows from 1x to 1.5x about the centre; with no fillAfter, the view returns to full size at
     * the end.
     */
    public static android.view.animation.Animation getScaleAnimation(long durationMillis) {
        android.view.animation.ScaleAnimation scale = new android.view.animation.ScaleAnimation(
                1, 1.5f, 1, 1.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(durationMillis);
        return scale;
    }

    public static android.view.animation.Animation getScaleAnimation(float size, long durationMillis) {
        android.view.animation.ScaleAnimation scale = new android.view.animation.ScaleAnimation(
                1, size, 1, size,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f,
                android.view.animation.Animation.RELATIVE_TO_SELF, 0.5f);
        scale.setDuration(durationMillis);
        return scale;
    }

    /**
     * Deltas are pixel offsets from the view's laid-out position, not absolute coordinates.
     */
    public static android.view.animation.Animation getTranslateAnimation(float fromXDelta,
                                                                         float toXDelta, float fromYDelta, float toYDelta,
                                                                         long durationMillis) {
        android.view.animation.TranslateAnimation translate = new android.view.animation.TranslateAnimation(
                fromXDelta, toXDelta, fromYDelta, toYDelta);
        translate.setDuration(durationMillis);
        translate.setFillAfter(true);
        return translate;
    }

    //从底部弹上来
    public static void openLoginAnim(View view) {
        android.view.animation.AnimationSet animSet = new android.view.animation.AnimationSet(true);
        // Measures with UNSPECIFIED so a height exists even before layout; the view then starts a
        // full height lower and slides up while fading from 0.8 to 1 over 600 ms.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int height = view.getMeasuredHeight();
        animSet.addAnimation(getTranslateAnimation(0, 0, height, 0, 600));
        animSet.addAnimation(getAlphaAnimation(0.8f, 1f, 600));
        // setAnimation attaches the set without calling startAnimation, unlike the curtain methods
        // below.
        view.setAnimation(animSet);
    }

    public static Animation clickAnimation(float scale, long time) {
        android.view.animation.AnimationSet animSet = new android.view.animation.AnimationSet(true);
        animSet.addAnimation(getScaleAnimation(scale, time));
        // A duration set on the AnimationSet overrides the child's own duration, so both follow
        // time.
        animSet.setDuration(time);
        return animSet;
    }

    public static void shakeCurtain(View view) {
        // The set is built with false, so the children do not share one interpolator. Their start
        // offsets chain them: up 200 px at 20–130 ms, back down at 230–310 ms, up 50 px at 360–385
        // ms, down at 400–425 ms.
        android.view.animation.AnimationSet animSet = new android.view.animation.AnimationSet(false);
        Animation anim1 = getTranslateAnimation(0, 0, 0, -200, 110);
        Animation anim2 = getTranslateAnimation(0, 0, -200, 0, 80);
        Animation anim3 = getTranslateAnimation(0, 0, 0, -50, 25);
        Animation anim4 = getTranslateAnimation(0, 0, -50, 0, 25);
        anim1.setStartOffset(20);
        anim2.setStartOffset(230);
        anim3.setStartOffset(360);
        anim4.setStartOffset(400);
        animSet.addAnimation(anim1);
        animSet.addAnimation(anim2);
        animSet.addAnimation(anim3);
        animSet.addAnimation(anim4);
        view.startAnimation(animSet);
    }

    public static void clickCurtain(View view) {
        // Uses the same timing as shakeCurtain with smaller bounces of 50 px and then 25 px.
        android.view.animation.AnimationSet animSet = new android.view.animation.AnimationSet(false);
        Animation anim1 = getTranslateAnimation(0, 0, 0, -50, 110);
        Animation anim2 = getTranslateAnimation(0, 0, -50, 0, 80);
        Animation anim3 = getTranslateAnimation(0, 0, 0, -25, 25);
        Animation anim4 = getTranslateAnimation(0, 0, -25, 0, 25);
        anim1.setStartOffset(20);
        anim2.setStartOffset(230);
        anim3.setStartOffset(360);
        anim4.setStartOffset(400);
        animSet.addAnimation(anim1);
        animSet.addAnimation(anim2);
        animSet.addAnimation(anim3);
        animSet.addAnimation(anim4);
        view.startAnimation(animSet);
    }

    public static void openAnimation(android.widget.RelativeLayout mRelativeLayout, android.widget.ImageView mImageView, long duration) {
        mRelativeLayout.setVisibility(View.VISIBLE);
        // Index 0 is skipped, so the first child never animates; only ImageView children at index
        // 1 and above do.
        for (int i = 1; i < mRelativeLayout.getChildCount(); i++) {
            if (mRelativeLayout.getChildAt(i) instanceof android.widget.ImageView) {
                android.widget.ImageView imageView = (android.widget.ImageView) mRelativeLayout.getChildAt(i);
                android.view.animation.AnimationSet animationSet = new android.view.animation.AnimationSet(true);
                animationSet.addAnimation(KJAnimations.getRotateAnimation(-360, 0, duration));
                animationSet.addAnimation(KJAnimations.getAlphaAnimation(0.5f, 1, duration));
                // Each icon starts at the anchor's position, as the offset from its own left and
                // top, and moves back to its own place while turning a full turn and fading in
                // from 0.5.
                animationSet.addAnimation(KJAnimations.getTranslateAnimation(mImageView.getLeft() - imageView.getLeft(), 0, mImageView.getTop() - imageView.getTop(), 0, duration));
                animationSet.setFillAfter(true);
                animationSet.setDuration(duration);
                // 按子视图顺序错开播放
                animationSet.setStartOffset(i * 100
                        / (mRelativeLayout.getChildCount() - 1));
                animationSet.setInterpolator(new android.view.animation.OvershootInterpolator(1));
                imageView.startAnimation(animationSet);
            }
        }
    }

    public static void closeAnimation(final android.widget.RelativeLayout mRelativeLayout,
                                      android.widget.ImageView mImageView, long duration) {
        for (int i = 1; i < mRelativeLayout.getChildCount(); i++) {
            if (mRelativeLayout.getChildAt(i) instanceof android.widget.ImageView) {
                android.widget.ImageView imageView = (android.widget.ImageView) mRelativeLayout.getChildAt(i);
                android.view.animation.AnimationSet animationSet = new android.view.animation.AnimationSet(true);
                animationSet.addAnimation(KJAnimations.getRotateAnimation(0, -360, duration));
                animationSet.addAnimation(KJAnimations.getAlphaAnimation(1, 0.5f, duration));
                // This mirrors openAnimation: each icon moves from its own place onto the anchor,
                // turns the other way and fades to 0.5.
                animationSet.addAnimation(KJAnimations.getTranslateAnimation(0, mImageView.getLeft() - imageView.getLeft(), 0, mImageView.getTop() - imageView.getTop(), duration));
                animationSet.setFillAfter(true);
                animationSet.setDuration(duration);
                // 按子视图倒序错开播放
                animationSet.setStartOffset((mRelativeLayout.getChildCount() - i) * 100 / (mRelativeLayout.getChildCount() - 1));
                animationSet.setInterpolator(new android.view.animation.AnticipateInterpolator(1));
                // Every icon gets this listener. Only the set that ends last, when no icon is
                // still animating, hides the whole layout.
                animationSet.setAnimationListener(new android.view.animation.Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Checks every child from index 1, not only ImageViews; a child with no
                        // animation attached counts as finished.
                        for (int j = 1; j < mRelativeLayout.getChildCount(); j++) {
                            Animation running = mRelativeLayout.getChildAt(j).getAnimation();
                            if (running != null && !running.hasEnded()) {
                                return;
                            }
                        }
                        mRelativeLayout.setVisibility(View.GONE);
                    }
                });
                imageView.startAnimation(animationSet);
            }
        }
    }

    public static Animation clickAnimation(long duration) {
        // Fades from 1 to 0.3 while it scales 1x to 1.5x; the set's duration applies to both.
        android.view.animation.AnimationSet animSet = new android.view.animation.AnimationSet(true);
        animSet.addAnimation(getAlphaAnimation(1f, 0.3f, duration));
        animSet.addAnimation(getScaleAnimation(duration));
        animSet.setDuration(duration);
        return animSet;
    }
}
