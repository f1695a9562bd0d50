package com.dalsavex.ui.Service;

import android.content.Context;

import com.dalsavex.R;
import com.dalsavex.ui.utils.NotificationUtil;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;

import java.nio.charset.Charset;

/**
 * Receives what the push service hands on: a message is shown as a notification that opens the
 * message centre.
 */
public class JyIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String content = new String(msg.getPayload(), Charset.forName("UTF-8"));
        NotificationUtil.getInstance(context.getApplicationContext()).setMainMessageNotification(
                context.getString(R.string.app_name), content, false, NotificationUtil.msgNotifyId);
    }
}
