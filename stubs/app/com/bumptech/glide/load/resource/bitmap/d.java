/*
 * Short name the code uses for Glide 3's BitmapTransformation; hands on to Glide 3.7.0.
 */
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;

public abstract class d extends BitmapTransformation {

    public d(Context context) {
        super(context);
    }
}
