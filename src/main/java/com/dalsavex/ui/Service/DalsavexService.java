package com.dalsavex.ui.Service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the push SDK is initialised with; the SDK keeps its connection in it.
 */
public class DalsavexService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
