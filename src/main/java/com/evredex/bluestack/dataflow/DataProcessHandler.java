/*
 * Runs on the main Looper and keeps DataProcessManager's progress dialogs in step with network
 * requests. Each message carries a request URL in obj as the key into manager.progressDialogs. A
 * show message opens at most one dialog per key, and a hide message dismisses and forgets it.
 * Requests to the same URL therefore share one dialog, and the first of them to finish closes it.
 */
package com.evredex.bluestack.dataflow;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evredex.bluestack.util.CommonUtils;

final class DataProcessHandler extends Handler {

    final DataProcessManager manager;

    DataProcessHandler(DataProcessManager manager, Looper looper) {
        super(looper);
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The what codes compared here are the static fields that RequestCallback puts into its
        // messages.
        if (msg.what == DataProcessManager.showProgressWhat) {
            // 收到显示进度条的消息

            // 如果该进度条已经显示则不处理
            if (manager.progressDialogs.containsKey(msg.obj))
                return;

            // Without an activity no dialog opens and no key is stored, so the matching hide
            // message later finds nothing and returns.
            if (null != manager.activity) {
                // 显示进度条
                ProgressDialog progressDialog = CommonUtils.showProgress(manager.activity,
                        manager.dialogTitle, manager.loadingMessage, false, false);
                // The dialog is stored only after it is shown, so the map holds only dialogs that
                // were actually opened.
                progressDialog.show();

                // 将该对象集合存储起来
                manager.progressDialogs.put((String)msg.obj, progressDialog);
            }
        } else if (msg.what == DataProcessManager.hideProgressWhat) {
            // 收到取消进度条的消息

            // 如果该进度条已经不在显示则不处理
            if (!manager.progressDialogs.containsKey(msg.obj))
                return;

            // 关闭进度条并从集合中移除
            manager.progressDialogs.remove(msg.obj).dismiss();
        }
    }
}
