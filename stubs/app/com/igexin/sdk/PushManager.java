/*
 * Stand-in for the push SDK's PushManager (the push service is not rebuilt): it keeps its state.
 * Push is off until initialize, which turns it on.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;
    private boolean pushOn;
    private Class<?> serviceClass;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> service) {
        initialized = true;
        pushOn = true;
        serviceClass = service;
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        intentServiceClass = service;
    }

    public boolean isPushTurnedOn(Context context) {
        return pushOn;
    }

    public void turnOnPush(Context context) {
        pushOn = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public Class<?> getServiceClass() {
        return serviceClass;
    }

    public Class<? extends GTIntentService> getIntentServiceClass() {
        return intentServiceClass;
    }
}
