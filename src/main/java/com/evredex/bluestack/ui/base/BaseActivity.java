/*
 * Supplies the shared activity base for the SDK screens. Before the base context is attached, it
 * swaps that context's resources for the set held by ResourceManager. Every later lookup resolves
 * resource names at runtime against ResourceManager's package instead of compiled R constants.
 * onCreate writes theme, channel, game name and orientation into Config before any subclass layout
 * exists, and setContentView calls the subclass's initView right after inflation. Fragments and
 * views built on this class reach resources, preferences, dialogs and toasts through a reference
 * to it.
 */
package com.evredex.bluestack.ui.base;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.evredex.bluestack.config.Config;
import com.evredex.bluestack.open.BSOrientation;
import com.evredex.bluestack.util.CommonUtils;
import com.evredex.bluestack.util.LogUtil;
import com.evredex.bluestack.util.ResourceManager;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Resources are replaced before super.attachBaseContext runs, so lookups made through this
	 * activity see the replaced set from the moment the context is attached.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		replaceContextResources(newBase);
		super.attachBaseContext(newBase);
	}

	public int findLayoutResId(String layoutName) {
		return findResId(layoutName, "layout");
	}
	
	/**
	 * Uses getIdentifier with ResourceManager's package name, so names resolve inside the replaced
	 * resource set; it returns 0 when no resource has that name and type.
	 */
	public int findResId(String name, String type) {
		return getResources().getIdentifier(name, type,
				ResourceManager.getInstance().getResPkgName());
	}

	public int findViewResId(String viewName) {
		return findResId(viewName, "id");
	}
	
	/**
	 * Scans the installed APK's zip entries and keeps the first whose name starts with "evredex"
	 * or "META-INF/evredex". It returns everything after that name's first underscore, or the
	 * empty string when nothing matches or the APK cannot be read. For example,
	 * "META-INF/evredex_abc_1" splits to a first part "META-INF/evredex", so the result is
	 * "abc_1".
	 */
	private String getChannelName() {
		String sourceDir = getApplicationInfo().sourceDir;
		String channelName = null;
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(sourceDir);
			Enumeration<?> entries = zipFile.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.startsWith("evredex")||entryName.startsWith("META-INF/evredex")) {
					channelName = entryName;
					break;
				}
			}
		} catch (IOException e) {
			LogUtil.e("获取渠道号错误");
			e.printStackTrace();
		} finally {
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		}
		if(channelName==null){
			return "";
		}
		String[] split = channelName.split("_");
		String result = "";
		// String.split drops trailing empty strings, so a name such as "evredex" or "evredex_"
		// gives one part and an empty result.
		if (split != null && split.length >= 2) {
			result = channelName.substring(split[0].length() + 1);
		}
		return result;
	}

	/**
	 * 初始化界面，从这里调用子类的实现数据加载或者页面初始化的方法
	 */
	protected abstract void initView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the activity open when the user touches outside its window, which matters when the
		// theme makes it appear as a dialog.
		setFinishOnTouchOutside(false);
		// 设置全局主题，如果用户没设置采用默认的主题。
		if (Config.getSdkGlobalTheme() != 0) {
			setTheme(Config.getSdkGlobalTheme());
		} else {
			setTheme(android.R.style.Theme_Light_NoTitleBar);
		}
		// 读取渠道号,当读取的渠道号为空时，采用设置值。
		String readChannelName = getChannelName();
		// Config is written here before subclasses inflate anything, so views built later read the
		// updated channel and game name.
		if (!TextUtils.isEmpty(readChannelName))
			Config.setChannel(readChannelName);
		// 读取游戏名称
		ApplicationInfo applicationInfo = null;
		PackageManager packageManager = getPackageManager();
		try {
			applicationInfo = packageManager.getApplicationInfo(getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e("未获取到游戏名称");
			e.printStackTrace();
		}
		// The label comes from the application info fetched above and becomes the game name stored
		// in Config.
		String applicationName = (String) packageManager
				.getApplicationLabel(applicationInfo);
		Config.setGameName(applicationName);
		// Any orientation value other than PORTRAIT or LANDSCAPE falls through to sensor-driven
		// rotation.
		if(BSOrientation.PORTRAIT == Config.getScreenOrientation()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}else if(BSOrientation.LANDSCAPE == Config.getScreenOrientation()){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}
	}

	/**
	 * Takes a View argument, which is the signature Android requires for a handler named in a
	 * layout's android:onClick.
	 */
	public void onWindowClose(View v) {
		this.finish();
	}
	
	/**
	 * 替换成我们自己的资源
	 */
	public void replaceContextResources(Context baseContext) {
		// getDeclaredField only sees fields declared on the context's exact runtime class, not on
		// its superclasses. When that class has no "mResources" field, the exception is caught and
		// logged, and the context keeps its original resources.
		try {
			Field field = baseContext.getClass().getDeclaredField("mResources");
			field.setAccessible(true);
			field.set(baseContext, ResourceManager.getInstance().getResources());
			LogUtil.i("repalceResources success");
		} catch (Exception e) {
			LogUtil.i("repalceResources error");
			e.printStackTrace();
		}
	}

	/**
	 * initView runs right after the layout is inflated, so subclasses can look up views there; the
	 * setContentView overloads that take a View do not trigger it.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		initView();
	}
	
	protected void setPreference(String prefsName,String id,int value){
		CommonUtils.setPreference(this, prefsName, id, value);
	}
	
	public void setPreference(String prefsName,String id,String value){
		CommonUtils.setPreference(this, prefsName, id, value);
	}
	/**
	 * Reads the private SharedPreferences file named prefsName; use the int or String getter that
	 * matches the type stored for that key, because SharedPreferences throws ClassCastException on
	 * a type mismatch.
	 */
	public int getPreference(String prefsName,String id, int defValue) {
		return this.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getInt(id, defValue);
	}
	
	public String getPreference(String prefsName,String id, String defValue) {
		return this.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
				.getString(id, defValue);
	}

	/**
	 * The dialog title is looked up by resource name, so it comes from the replaced resource set.
	 */
	protected void showDialg(String msg, DialogInterface.OnClickListener positiveListener) {
		CommonUtils.showDialog(this, getResources().getString(findResId("bs_tip_network_progressdialog_title", "string")), msg, positiveListener);
	}
	/**
	 * 展示接口异常信息
	 * @param errorCode
	 * @param errorMsg
	 */
	public void showErrorDialog( String errorCode ,String errorMsg){
		// The dialog appears only when both code and message are non-empty; the format string
		// receives the code first, then the message. Otherwise nothing is shown and the pair is
		// only logged.
		if(!TextUtils.isEmpty(errorCode)&&!TextUtils.isEmpty(errorMsg)){
			CommonUtils.showDialog(this, 
					getResources().getString(findResId("bs_tip_network_progressdialog_title", "string")), 
							String.format(getResources().getString(findResId("bs_tip_network_dialog_server_error", "string")),
									errorCode,
									errorMsg),
									null);
		}else{
			LogUtil.e("errorCode"+errorCode+";errorMsg:"+errorMsg);
		}
	}
	
	/**
	 * Always uses the long toast duration.
	 */
	public void showToast(CharSequence msg){
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}
}
