/*
 * Base support Fragment that gives subclasses a message handler, an optional broadcast receiver,
 * toasts, soft-keyboard helpers and a single waiting dialog. Subclasses add actions in
 * setupActions, which onCreate reads to register a receiver on the host activity; that receiver
 * forwards to handleBroadcast until onDestroy unregisters it. Messages sent through the
 * send*UiMessage helpers come back to handleUiMessage through a handler that holds the fragment
 * weakly. The dialog helpers share mPostingdialog and post through that same handler, so shows and
 * dismisses run in the order they were called.
 */
package com.dalsavex.ui.base;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dalsavex.ui.dialog.ECProgressDialog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseFragment extends Fragment implements IFragment {

    /**
     * Created at field initialisation, so Handler() binds to the Looper of the thread that
     * constructs the fragment; that thread must have a Looper or construction throws.
     */
    protected Handler mUiHandler = new UiHandler(this);
    private BaseBroadcastReceiver mReceiver;
    /**
     * Filled by setupActions during onCreate; while it stays empty no receiver is registered.
     */
    private ArrayList<String> mActions = new ArrayList<String>();
    /**
     * The waiting dialog currently shown, or null; it is read and written only inside Runnables
     * posted to mUiHandler.
     */
    protected ECProgressDialog mPostingdialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the filter is built, so actions must be added here; adding them later has no
        // effect.
        setupActions(mActions);
        if (mActions != null && mActions.size() > 0) {
            IntentFilter filter = new IntentFilter();
            for (String action : mActions) {
                filter.addAction(action);
            }
            mReceiver = new BaseBroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    super.onReceive(context, intent);
                    handleBroadcast(context, intent);
                }
            };
            // Registered on the host activity, so broadcasts arrive only between this onCreate and
            // onDestroy.
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mReceiver != null) {
            // Unregistered through the activity it was registered on; mReceiver stays null when no
            // actions were set up, so nothing is unregistered then.
            getActivity().unregisterReceiver(mReceiver);
        }
    }

    /**
     * Hook for subclasses to add broadcast action strings to the list; the default adds none.
     */
    @Override
    public void setupActions(List<String> actions) {

    }

    /**
     * Receives each message sent through the helpers below, on mUiHandler's thread, as long as the
     * fragment has not been collected.
     */
    @Override
    public void handleUiMessage(Message message) {
    }

    @Override
    public void handleBroadcast(Context context, Intent broadcast) {
    }

    private static class UiHandler extends Handler {

        /**
         * Weak so that queued messages, delayed ones included, do not keep a destroyed fragment in
         * memory; once it is collected, its messages are dropped.
         */
        private final WeakReference<BaseFragment> mFragmentReference;

        public UiHandler(BaseFragment fragment) {
            mFragmentReference = new WeakReference<BaseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mFragmentReference.get() != null) {
                mFragmentReference.get().handleUiMessage(msg);
            }
        }
    }

    protected void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    protected void sendUiMessageDelayed(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * Removes only messages with this what that are still queued; one already being handled is
     * unaffected.
     */
    protected void removeUiMessage(int what) {
        mUiHandler.removeMessages(what);
    }

    /**
     * The message's target is mUiHandler, so sendToTarget on it reaches handleUiMessage, as
     * BaseListFragment does with its load result.
     */
    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    /**
     * Can be called from any thread because the toast is built inside runOnUiThread; nothing is
     * shown if the fragment has no activity at call time.
     */
    public void showToast(final String strInfo) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast toast = Toast.makeText(getActivity(), strInfo, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    public void showToast(final int strResId) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The resource string is resolved inside run, on the UI thread.
                    Toast toast = Toast.makeText(getActivity(), getResources().getString(strResId), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            });
        }
    }

    protected void hideSoftInput(Context activity) {
        InputMethodManager im = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides only when some view has focus, since its window token is needed; with
        // HIDE_NOT_ALWAYS a keyboard shown with SHOW_FORCED stays up.
        if (getActivity().getCurrentFocus() != null) {
            im.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected void showSoftInput() {
        InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard, so calling this while it is already showing hides
        // it.
        im.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
    }

    /**
     * 显示一个默认提示内容的等待dialog
     */
    protected void showProcessDialog() {
        showProcessDialog("正在操作...");
    }

    /**
     * 显示一个等待dialog
     *
     * @param tips 显示提示内容
     */
    protected void showProcessDialog(final String tips) {
        // Posted so it can be called off the handler's thread. Each call closes the dialog it
        // replaces in mPostingdialog, so dismissProcessDialog reaches the one on screen.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPostingdialog != null) {
                    mPostingdialog.dismiss();
                }
                mPostingdialog = new ECProgressDialog(BaseFragment.this.getActivity(), tips);
                mPostingdialog.show();
            }
        });
    }

    /**
     * 关闭等待dialog
     */
    protected void dismissProcessDialog() {
        // Posted behind any show still waiting in the handler queue, so that show's dialog is
        // closed too; the dialog is looked at only when the post runs.
        mUiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mPostingdialog != null) {
                    mPostingdialog.dismiss();
                }
                // Cleared so that a later dismiss call finds nothing to close.
                mPostingdialog = null;
            }
        });
    }

    /**
     * Each shorter overload passes null for the arguments it lacks and ends in the six-argument
     * form.
     */
    protected void showConfirmDialog(String message) {
        showConfirmDialog(message, null);
    }

    protected void showConfirmDialog(String message, String title) {
        showConfirmDialog(message, title, null);
    }

    protected void showConfirmDialog(String message, String title, String confirmButtonName) {
        showConfirmDialog(message, title, confirmButtonName, null);
    }

    protected void showConfirmDialog(String message, String title, String confirmButtonName, String cancelButtonName) {
        showConfirmDialog(message, title, confirmButtonName, cancelButtonName, null, null);
    }

    public void showDialog(
            final String title,
            final String message,
            final String callPersonInfoStr,
            final Runnable call) {
        if (TextUtils.isEmpty(callPersonInfoStr)) {
        }
    }

    protected void showConfirmDialog(String message, String title, String confirmButtonName, String cancelButtonName, Runnable onClickConfirm, Runnable onClickCancel) {
        if (TextUtils.isEmpty(message)) {
        }
        if (TextUtils.isEmpty(confirmButtonName)) {
        }

        if (TextUtils.isEmpty(cancelButtonName)) {
        }
    }
}
