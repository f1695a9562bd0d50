package com.dalsavex.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import java.util.List;

/**
 * Hooks of BaseFragment: the broadcast actions to listen to, the received broadcasts, and the
 * messages of its UI handler.
 */
public interface IFragment {

    void setupActions(List<String> actions);

    void handleUiMessage(Message message);

    void handleBroadcast(Context context, Intent broadcast);
}
