/*
 * Shows a download notification whose custom view holds a title, a percentage text and a progress
 * bar. getInstance returns a shared instance and builds a new one when a different Context is
 * passed. The constructor stores that Context in a static field, creates the manager and base
 * notification, then fills the view at 0%. updateProgress rebuilds the view and reposts under the
 * same fixed id, replacing the shown notification, and dismissNotification cancels that id.
 */
package com.syverio.update.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.syverio.update.util.RUtil;
import com.syverio.update.util.ToolUtil;

public class UpdateNotification {
	private Notification notification;
	private NotificationManager notificationManager;
	private static Context context;
	private static UpdateNotification updateNotification;
	
	public static UpdateNotification getInstance(Context context){
		// Contexts are compared by reference, so any other Context object causes a rebuild, which
		// also overwrites the static context used by every instance.
		if(updateNotification == null || context != UpdateNotification.context){
			updateNotification = new UpdateNotification(context);
		}
		return updateNotification;
	}
	
	public UpdateNotification(Context context) {
		UpdateNotification.context = context;
		setUpNotificationRelative();
		setNotificationView(0);
	}
	
	public void showNotification(){
		notificationManager.notify(8877, notification);
	}
	
	public void updateProgress(int progess){//0--100
		setNotificationView(progess);
		notificationManager.notify(8877, notification);
	}
	
	public void dismissNotification(){
		notificationManager.cancel(8877);
	}
	
	// 创建notification manager和notification
    private void setUpNotificationRelative() {
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        notification = new Notification();
        notification.when = System.currentTimeMillis();
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.icon = android.R.drawable.stat_sys_download;
        notification.contentIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
    }
    
    private void setNotificationView(int progress) {
		// The resource is looked up by name through RUtil; progress 42 yields that text followed
		// by "42%".
		String msg = new StringBuilder(context.getString(RUtil.getString(context, "xg_diff_notification_downloading_progress"))).append(progress).append("%").toString();
		
		String appName = ToolUtil.getAppName(context);
		String notifytitlePrefix = context.getString(RUtil.getString(context, "xg_diff_notification_title"));
		// When ToolUtil.getAppName returns null the title is only the prefix; otherwise it is the
		// prefix, a space and the app name.
		String title = appName == null ? notifytitlePrefix : new StringBuilder(notifytitlePrefix).append(" ").append(appName).toString();
		
        RemoteViews rv=new RemoteViews(context.getPackageName(), RUtil.getLayout(context, "xg_update_notification"));
        rv.setTextViewText(RUtil.getId(context, "syverio_update_notify_title"), title);
        rv.setTextViewText(RUtil.getId(context, "tv_process"), msg);
        rv.setProgressBar(RUtil.getId(context, "pb_download"), 100, progress, false);
        
        notification.contentView = rv;
    }

}
