package com.dalsavex.ui.base;

import android.os.Message;

/**
 * A fragment with a worker thread: its background handler's messages arrive here.
 */
public interface IWorkerFragment {

    void handleBackgroundMessage(Message msg);
}
