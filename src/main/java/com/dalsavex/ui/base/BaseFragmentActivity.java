/*
 * Builds one broadcast receiver per activity from the actions a subclass adds in setupActions. It
 * registers that receiver in onCreate and unregisters it in onDestroy. Each received broadcast is
 * passed to handleBroadcast after the receiver's own onReceive runs.
 */
package com.dalsavex.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.kymjs.kjframe.KJActivity;

import java.util.ArrayList;

/**
 * KJActivity that also registers a receiver for the actions a subclass lists in setupActions and
 * hands the broadcasts to handleBroadcast, as BaseFragment does for fragments.
 */
public abstract class BaseFragmentActivity extends KJActivity {

    private BaseBroadcastReceiver mReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> actions = new ArrayList<String>();
        setupActions(actions);
        // With no actions no receiver is made, and mReceiver stays null, so onDestroy skips
        // unregistering.
        if (actions.size() > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : actions) {
                filter.addAction(action);
            }
            mReceiver = new BaseBroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    handleBroadcast(context, intent);
                }
            };
            // Registered on the activity, so it has to be unregistered before the activity is
            // gone, or Android reports a leaked receiver.
            registerReceiver(mReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    public void setupActions(ArrayList<String> actions) {
    }

    public void handleBroadcast(Context context, Intent intent) {
    }
}
