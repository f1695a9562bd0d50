/*
 * Receiver base that logs each intent's action at debug level under tag "action:"; BaseFragment's
 * subclass calls super before handling.
 */
package com.dalsavex.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class BaseBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("action:", intent.getAction());
    }

}
