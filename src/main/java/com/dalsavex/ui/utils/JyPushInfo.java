/*
 * Holds three push-notification settings, for ring, vibrate and availability, each kept as a
 * String with plain getters and setters and no validation.
 */
package com.dalsavex.ui.utils;

import java.io.Serializable;

public class JyPushInfo implements Serializable {
    /**
     * Text flags, so callers compare strings, not booleans.
     */
    private String isRing;
    private String isVibrate;
    private String available;

    public String getIsRing() {
        return isRing;
    }

    public void setIsRing(String isRing) {
        this.isRing = isRing;
    }

    public String getIsVibrate() {
        return isVibrate;
    }

    public void setIsVibrate(String isVibrate) {
        this.isVibrate = isVibrate;
    }

    public String getAvailable() {
        return available;
    }

    public void setAvailable(String available) {
        this.available = available;
    }
}
