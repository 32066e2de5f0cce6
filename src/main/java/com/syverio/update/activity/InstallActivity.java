/*
 * Activity that shows the main layout and, when its button is tapped, starts SYVERIOUpdateProxy
 * with this activity as context. Two protected methods handle installing: getNewApkPath reads the
 * "apkPath" extra from the launching intent and passes it to installNewApk, which hands it to
 * ToolUtil.installApk. A null intent is only logged, and a missing extra is passed on as null.
 */
package com.syverio.update.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.syverio.client.api.update.SYVERIOUpdateProxy;
import com.syverio.client.api.utils.XGLog;
import com.syverio.update.R;
import com.syverio.update.impl.SyveRioDownloadListenerImpl;
import com.syverio.update.notification.UpdateNotification;
import com.syverio.update.util.ToolUtil;

public class InstallActivity extends Activity {

	private Button mButton = null;
	
	private Context mContext = null;
	
	private UpdateNotification updateNotification=null;

	SyveRioDownloadListenerImpl impl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        
        // Kept in a field so the anonymous click listener below can pass the activity to the
        // proxy.
        mContext = this;
        mButton = (Button)findViewById(R.id.button);
        mButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SYVERIOUpdateProxy.init(mContext);
			}
		});
    }
    
    

    protected void getNewApkPath(){
    	 Intent intent = getIntent();

         if (intent != null) {
             String newApkPath = intent.getStringExtra("apkPath");
             this.installNewApk(newApkPath);
         } else {
             XGLog.d("intent is null when get from InstallActivity");
         }
    }

    /**
     * install apk
     * @param newApkFilePath new apk file path
     */
    protected void installNewApk(String newApkFilePath) {
        // Throwable is caught, so any install error is logged instead of ending the activity.
        try {
            ToolUtil.installApk(getApplicationContext(), newApkFilePath);
        } catch (Throwable e) {
            XGLog.e("fail to install new APK", e);
        }
    }


}
