/*
 * Short name the code uses for Glide 3's DiskCacheStrategy; hands on to Glide 3.7.0.
 */
package com.bumptech.glide.load.b;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public enum b_2 {
    ALL(DiskCacheStrategy.ALL), NONE(DiskCacheStrategy.NONE);

    public final DiskCacheStrategy strategy;

    b_2(DiskCacheStrategy strategy) {
        this.strategy = strategy;
    }
}
