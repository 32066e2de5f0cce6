/*
 * Static helpers for an app update flow, grouped by what they touch. One group reads the app's own
 * package data and hashes the installed APK so that canDiffUpdate can decide between a patch and a
 * full download. Another builds the update dialogs, view and notifications from resources looked
 * up by name through RUtil. Others sign request parameters with HMAC-SHA1 keyed by
 * XGInfo.getXGAppKey(), keep flags and paths in the "diffUpdate" preferences, and query network
 * state and free storage. The only shared mutable state is the two static MD5 cache fields, which
 * getCurrentApkFileMd5 fills at most once per process.
 */
package com.syverio.update.util;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.syverio.client.api.utils.XGInfo;
import com.syverio.client.api.utils.XGLog;
import com.syverio.update.model.PatchInformation;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

public class ToolUtil {
	public final static String MOBIL_TYPE = "mobil";
	public final static String WIFI_TYPE = "wifi";
	/**
	 * Set to true before the hash is attempted, so a failed or missing hash is not tried again;
	 * later calls then return the cached null.
	 */
	private static boolean hasTriedToGetMd5 = false;
	/**
	 * Cached hash of the installed APK, or null if it was never computed or the attempt failed.
	 */
	private static String currentApkFileMd5;
	
	private static PackageInfo getPackageInfo(Context context) throws NameNotFoundException {
		return getPackageManager(context).getPackageInfo(context.getPackageName(), 0);
	}
	
	private static PackageManager getPackageManager(Context context) {
		return context.getPackageManager();
	}
	
	/**
	 * Looks the package up through getPackageName(context), which in turn goes through
	 * getPackageInfo, so a lookup failure there yields a null name here.
	 */
	private static ApplicationInfo getApplicationInfo(Context context) throws NameNotFoundException {
		return getPackageManager(context).getApplicationInfo(getPackageName(context), 0);
	}
	
	/**
	 * Returns the label the package manager shows for this app, or null if the package lookup
	 * fails.
	 */
	public static String getAppName(Context context) {
		String appName = null;
    	try {
    		appName = getPackageManager(context).getApplicationLabel(getApplicationInfo(context)).toString();
    	} catch (NameNotFoundException e) {
    		XGLog.e("fail to get app name", e);
    	}
    	return appName;
	}
	
	/**
	 * Returns the path of the installed APK from applicationInfo.sourceDir, or null when the
	 * package cannot be found.
	 */
	public static String getApkFilePath(Context context) {
		String sourceDir = null;
		try {
			sourceDir = getPackageInfo(context).applicationInfo.sourceDir;
		} catch (NameNotFoundException e) {
			XGLog.e("fail to get current APK path", e);
		} 
		return sourceDir;
    }
	
	/**
	 * Reads the name back from the PackageInfo looked up by context.getPackageName(), so on
	 * success it equals that name; on failure the trace is printed and null is returned.
	 */
	public static String getPackageName(Context context) {
		String packageName = null;
		try {
			packageName = getPackageInfo(context).packageName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		return packageName;
	}

    /**
     * Hashes the installed APK at most once per process, the result being cached in
     * currentApkFileMd5. Because hasTriedToGetMd5 is set first, a missing file or a hashing error
     * leaves null for every later call. canDiffUpdate relies on this null to fall back to a full
     * download.
     */
    public static String getCurrentApkFileMd5(Context context) {
    	if (currentApkFileMd5 == null && !hasTriedToGetMd5) {
    		hasTriedToGetMd5 = true;
        	String filePath = getApkFilePath(context);
        	File file = new File(filePath);
        	if (file.exists()) {
        		try {
        			currentApkFileMd5 = MD5.fileMD5(file);
        		} catch (Throwable t) {
        			// Any Throwable is caught here, so the caller only sees a null hash rather
        			// than an error.
        			XGLog.d("fail to get the MD5 of current APK file and then will download full" + t);
        		}
        	} else {
        		XGLog.e("fail to get the current APK file from system");
        	}
    	} else {
    		XGLog.d("currentApkFileMd5 is " + currentApkFileMd5
    				+ "; hasTriedToGetMd5 is " + hasTriedToGetMd5);
    	}
    	return currentApkFileMd5;
    }
    
    /**
     * Unlike the installed-APK hash, this is not cached. It returns null for a null path, a
     * missing file, or any exception thrown while hashing.
     */
    public static String getNewApkFileMd5(String filePath) {
    	String md5 = null;
    	if(filePath != null){
    		Log.d("test", "[getNewApkFileMd5]the path is-->"+filePath);
    	File file = new File(filePath);
    	if (file.exists()) {
    		try {
    			md5 = MD5.fileMD5(file);
    			Log.d("test", "[getNewApkFileMd5]the path is-->"+md5);
    		} catch (Exception e) {
    		}
    	} 
    	}
    	return md5;
    }

    public static void installApk(Context context, String outFileName) {
    	Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + outFileName),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        XGLog.d("Begin installApk startActivity");
        context.startActivity(intent);
        XGLog.d("End installApk startActivity");
    }

    /**
     * The timestamp is in seconds and is scaled to milliseconds for Date. For example, 86400
     * becomes 86400000 ms and formats as "1970-01-02" in a UTC time zone; other zones may give a
     * different day.
     */
    public static String getTimeStringFromTimeStamp(long timeStamp) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(timeStamp * 1000));
    }

    /**
     * Formats the current time with the caller's pattern in the default locale; an invalid pattern
     * makes SimpleDateFormat throw IllegalArgumentException.
     */
    public static String getTimeStringByFormat(String format) {
        SimpleDateFormat myFormat = new SimpleDateFormat(format);
        return myFormat.format(new Date());
    }

    /**
     * The "0.00" pattern always gives two decimals. For example, 1536 gives "1.50K", 512 gives
     * "512.00B" and 0 gives "0.00B". Units step by 1024, and 1024^3 still fits in an int.
     */
    public static String getFileSizeFromByteSize(long size) {
        DecimalFormat myDecimal = new DecimalFormat("0.00");
        String fileSizeString;
        if (size < 1024) {//Bytes
            fileSizeString = myDecimal.format((double) size) + "B";
        } else if (size < 1024 * 1024) {//KB
            fileSizeString = myDecimal.format((double) size / 1024) + "K";
        } else if (size < 1024 * 1024 * 1024) {//MB
            fileSizeString = myDecimal.format((double) size / (1024 * 1024)) + "M";
        } else {//GB
            fileSizeString = myDecimal.format((double) size / (1024 * 1024 * 1024)) + "G";
        }
        return fileSizeString;
    }

    /**
     * Returns if WIFI is currently the default data connection.
     */
    public static boolean isWifi(Context mContext) {
        // Gives false when there is no active network at all.
        ConnectivityManager connectMgr = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectMgr.getActiveNetworkInfo();
        return info != null && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * A patch is usable only when the installed APK could be hashed and the server info says a
     * patch file exists; otherwise callers take the full-APK path.
     */
    public static boolean canDiffUpdate(Context context, PatchInformation infor) {
        return getCurrentApkFileMd5(context) != null && infor != null && infor.isHasPatchFile();
    }

    /**
     * Wraps realIntent as a broadcast PendingIntent, so tapping the notification sends that
     * broadcast rather than opening an activity. Ticker text comes from the
     * "xg_diff_update_install" string and the icon from "xg_icon"; the notification cancels itself
     * when tapped and uses every default (sound, vibration, lights).
     */
    public static void showNotificationOpenReceiver(Context context, Intent realIntent, String title, String
            description, int notificationID) throws ClassNotFoundException {

        PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, realIntent, 16);
        Notification mNotification = notification(context, context.getString(RUtil.getString(context, "xg_diff_update_install")),
                RUtil.getDrawable(context, "xg_icon"), System.currentTimeMillis(), pIntent, title, description,
                Notification.FLAG_AUTO_CANCEL, Notification.DEFAULT_ALL);

        NotificationManager mNotificationManager = (NotificationManager) context.
                getSystemService(Context.NOTIFICATION_SERVICE);

        mNotificationManager.notify(notificationID, mNotification);
    }

    /**
     * The content parameter becomes the notification title and description becomes its text.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static Notification notification(Context ctx, String ticker, int img,
                                             long when, PendingIntent pIntent, String content, String description, int flags, int defaults) {
        Notification.Builder builder = new Notification.Builder(ctx);
        Notification no = builder.setContentIntent(pIntent).setSmallIcon(img).setTicker(ticker).setWhen(when).setContentTitle(content).setContentText(description).setDefaults(defaults).build();
        // This assignment replaces every flag that build() set with the caller's value instead of
        // adding to them.
        no.flags = flags;
        return no;
    }

    @SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void showNotification(Context ctx, String title, String content, int notifyId, PendingIntent pi) {
        Notification.Builder builder = new Notification.Builder(ctx).setTicker(title)
                .setContentIntent(pi).setContentTitle(title).setContentText(content)
                .setWhen(System.currentTimeMillis()).setDefaults(Notification.DEFAULT_ALL)
                .setSmallIcon(getIcon(ctx));
        Notification no = builder.build();
        no.flags |= Notification.FLAG_AUTO_CANCEL;
        no.flags |= Notification.FLAG_SHOW_LIGHTS;
        getNotificationManager(ctx).notify(notifyId, no);
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Returns the application's icon resource id, or 0 if the package lookup fails.
     */
    public static int getIcon(Context context) {
        int icon = 0;

        try {
            icon = getPackageInfo(context).applicationInfo.icon;
        } catch (NameNotFoundException e) {
            XGLog.e("fail to get current version code", e);
        }

        return icon;
    }
    
    /**
     * Skips null or empty values (TextUtils.isEmpty is true for both), so such keys appear neither
     * in the request nor in its signature.
     */
    public static void addParam(List<NameValuePair> params, String key, String value) {
		if(!TextUtils.isEmpty(value)) {
			params.add(new BasicNameValuePair(key, value));
		}
	}
    
	/**
	 * The URL-encoded body is built before getSign sorts the same list in place. The body
	 * therefore keeps the caller's order, while the signature covers the name-sorted order. Any
	 * later use of requestParams will see the sorted order.
	 */
	public static String generateSignRequestContent(List<NameValuePair> requestParams)
			throws Exception {
		String requestContent = URLEncodedUtils
				.format(requestParams, ENCODING);
		String sign = getSign(requestParams);
		requestContent = requestContent + "&sign=" + sign;
		return requestContent;
	}

	/**
	 * Sorts the list in place by name, joins the raw (unencoded) pairs as name=value separated by
	 * '&', and HMAC-SHA1s that text with the app key. For example, pairs b=2 and a=1 give
	 * "a=1&b=2", and the result is 40 lowercase hex characters.
	 */
	public static String getSign(List<NameValuePair> requestParams)
			throws Exception {
		Collections.sort(requestParams, new Comparator<NameValuePair>() {
			@Override
			public int compare(NameValuePair lhs, NameValuePair rhs) {
				return lhs.getName().compareTo(rhs.getName());
			}
		});
		StringBuilder strSign = new StringBuilder();
		NameValuePair nvPair;
		for (int i = 0; i < requestParams.size(); i++) {
			nvPair = requestParams.get(i);
			strSign.append(nvPair.getName()).append("=")
					.append(nvPair.getValue());
			if (i < requestParams.size() - 1) {
				strSign.append("&");
			}
		}
		Log.d("test", "The strSign is-->"+strSign);
		return ToolUtil.HmacSHA1EncryptByte(strSign.toString(),
				XGInfo.getXGAppKey());
	}

	/**
	 * The key string is UTF-8 encoded and used as the HmacSHA1 secret. The digest is always 20
	 * bytes; an empty key makes SecretKeySpec throw IllegalArgumentException.
	 */
	public static byte[] HmacSHA1Encrypt(byte[] encryptData, String encryptKey)
			throws Exception {

		byte[] data = encryptKey.getBytes(ENCODING);

		SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);

		Mac mac = Mac.getInstance(MAC_NAME);

		mac.init(secretKey);

		byte[] digest = mac.doFinal(encryptData);
		return digest;
	}

	/**
	 * UTF-8 encodes the text, MACs it with the given key, and hex-encodes the 20-byte digest into
	 * a 40-character string.
	 */
	public static String HmacSHA1EncryptByte(String encryptText,
			String encryptKey) throws Exception {
		byte[] text = encryptText.getBytes(ENCODING);
		byte[] digest = ToolUtil.HmacSHA1Encrypt(text, encryptKey);
		StringBuilder sBuilder = ToolUtil.bytesToHexString(digest);
		return sBuilder.toString();
	}

	/**
	 * Returns null for a null array. Otherwise each byte becomes exactly two lowercase hex digits,
	 * because the formatter treats a negative Byte as unsigned: 10 gives "0a" and -1 gives "ff".
	 */
	public static StringBuilder bytesToHexString(byte[] bytesArray) {

		if (bytesArray == null) {
			return null;
		}

		StringBuilder sBuilder = new StringBuilder();

		for (byte b : bytesArray) {

			String hv = String.format("%02x", b);

			sBuilder.append(hv);
		}
		return sBuilder;

	}
	
	private static final String ENCODING = "UTF-8";
	private static final String MAC_NAME = "HmacSHA1";
	/**
	 * Gives 17 digits: year, month, day, hour, minute, second and milliseconds; getTimeStamp uses
	 * it.
	 */
	public static final String DEFAULT_TIME_FORMAT = "yyyyMMddHHmmssSSS";
    
    /** 
     * Sends a broadcast with the given action.
     * @param  context
     * @param  broadcastAction the action of the broadcast
     */
    public static void sendBroadCast(Context context, String broadcastAction){
    	Intent intent = new Intent();
    	intent.setAction(broadcastAction);
    	context.sendBroadcast(intent);
    }
    
    /**
     * Picks the patch-download message when canDiffUpdate holds and the full-download message
     * otherwise. It returns a horizontal, determinate, non-cancelable dialog without showing it,
     * so the caller has to call show() and feed the progress.
     */
    public static ProgressDialog showForceUpdateDialog(Context mContext,PatchInformation infor){
    	// Each call builds a new dialog on the caller's context, so a finished activity's window
    	// is neither reused nor kept.
    	ProgressDialog progressDialog = new ProgressDialog(mContext);
    	Log.d("test", "[ToolUtil]The progressDialog is-->"+progressDialog);
    		if (canDiffUpdate(mContext, infor)) {
    			progressDialog.setMessage(mContext.getString(RUtil.getString(mContext, "xg_diff_update_title")));
    		} else {
    			progressDialog.setMessage(mContext.getString(RUtil.getString(mContext, "xg_diff_update_tatal_title")));
    		}
       	progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
       	progressDialog.setIndeterminate(false);
       	progressDialog.setCancelable(false);
       	
       return progressDialog; 
    }
    
    /**
     * Inflates "xg_update_dialog" and fills it with the current version, the new version, release
     * date, size and release notes. Views and strings are looked up by name through RUtil, so a
     * missing id gives a NullPointerException at the first use of that view.
     */
    public  static View getView(Context context,PatchInformation information,boolean allowUpdateLater){
    	LayoutInflater layoutInflater = LayoutInflater.from(context);
    	View buildDialogView = layoutInflater.inflate(RUtil.getLayout(context, "xg_update_dialog"), null);
    	
    	TextView currentVer = (TextView)buildDialogView.findViewById(RUtil.getId(context, "currentVer"));
    	currentVer.setText(context.getString(RUtil.getString(context, "currentVerTitle")) + getVersionName(context));
    	
    	TextView updateHeader = (TextView)buildDialogView.findViewById(RUtil.getId(context, "updateHeader"));
    	updateHeader.setText(context.getString(RUtil.getString(context, "updateHeader"))+"("+information.getVersionName()+")");
    	
    	TextView releaseDate = (TextView)buildDialogView.findViewById(RUtil.getId(context, "releaseDate"));
    	releaseDate.setText(context.getString(RUtil.getString(context, "releaseDateTitle")) + information.getUpdateTimeString());
    	
    	TextView patchSize = (TextView)buildDialogView.findViewById(RUtil.getId(context, "patchSize"));
    	TextView apkSize = (TextView)buildDialogView.findViewById(RUtil.getId(context, "apkSize"));
    	
    	TextView releaseNote = (TextView)buildDialogView.findViewById(RUtil.getId(context, "releaseNote"));
    	releaseNote.setText(context.getString(RUtil.getString(context, "xg_diff_update_release_note"))+"\n\n"+information.getUpdateLog());
    	
    	Button exitBtn = (Button)buildDialogView.findViewById(RUtil.getId(context, "update_dialog_exit"));
    	exitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Ends the whole process rather than just closing the dialog.
				System.exit(0);
			}
		});
    	// Only this button's text is set here; neither it nor the wait-for-wifi button gets a
    	// click listener in this method.
    	Button updateLaterBtn = (Button)buildDialogView.findViewById(RUtil.getId(context, "update_dialog_updateLater"));
    	updateLaterBtn.setText(context.getString(RUtil.getString(context, "xg_diff_update_no_now")));
    	
    	long fileSize = information.getNewApkSize();
    	// With a patch, the patch size is shown and the full APK size appears struck through in
    	// parentheses. Without one, the patch-size row is hidden and the full size is shown under
    	// the same "patchSizeTitle" label.
    	if(information.isHasPatchFile()){
    		patchSize.setText(context.getString(RUtil.getString(context, "patchSizeTitle")) + information.getPatchSizeString());
    	    apkSize.setVisibility(View.VISIBLE);
    		// setFlags replaces all of the paint's flags with the strike-through flag alone.
    		apkSize.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
    		apkSize.setText("("+getFileSizeFromByteSize(fileSize)+")");
    	}
    	else{
    		patchSize.setVisibility(View.GONE);
    		apkSize.setText(context.getString(RUtil.getString(context, "patchSizeTitle")) + getFileSizeFromByteSize(fileSize));
    		apkSize.setVisibility(View.VISIBLE);
    	}
    	// When allowUpdateLater is false, the button keeps whatever visibility the layout gives
    	// it.
    	if(allowUpdateLater)
    		updateLaterBtn.setVisibility(View.VISIBLE);
    	
    	Button  waitWifiBtn = (Button)buildDialogView.findViewById(RUtil.getId(context, "update_dialog_wait_wifi"));
    	waitWifiBtn.setText(context.getString(RUtil.getString(context, "xg_diff_waiting_wifi")));
    	
    	return  buildDialogView;
    }
    
    
    
    /**
     * Builds a plain-text summary with lines for version name, update time, release notes and
     * size. With a patch, the size line shows the patch size followed by the full size in
     * parentheses, such as "1.50M(20.00M)"; without one, it shows only the full size from
     * getFileSizeFromByteSize.
     */
    public static String buildUpdateMessageString(Context mContext, PatchInformation information) {
        StringBuilder builder = new StringBuilder();
        builder.append(mContext.getString(RUtil.getString(mContext, "xg_diff_dialog_version_name")));
        builder.append(information.getVersionName() + "\n");
        builder.append(mContext.getString(RUtil.getString(mContext, "xg_diff_dialog_update_time")));
        builder.append(information.getUpdateTimeString() + "\n");
        if (information != null) {
        	builder.append(mContext.getString(RUtil.getString(mContext, "xg_diff_update_release_note")));
            builder.append(information.getUpdateLog() + "\n");
            if (information.isHasPatchFile()) {
                builder.append(mContext.getString(RUtil.getString(mContext, "xg_diff_dialog_patch_file_size")));
                builder.append(information.getPatchSizeString() + "(" + information.getNewApkSizeString() + ")" + "\n");
            } else {
                long fileSize = information.getNewApkSize();
                builder.append(mContext.getString(RUtil.getString(mContext, "xg_diff_dialog_all_file_size"))
                        + getFileSizeFromByteSize(fileSize) + "\n");
            }
        }
        return builder.toString();
    }
    
    /**
     * Stores a string in the private "diffUpdate" preferences; commit() writes synchronously, and
     * its success result is not checked.
     */
    public static void savePath(Context mContext, String key, String value) {
		SharedPreferences myShared =  mContext.getSharedPreferences("diffUpdate", Context.MODE_PRIVATE);
		Editor editor = myShared.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	/**
	 * Returns "" rather than null when the key was never saved.
	 */
	public static String getPath(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("diffUpdate", Context.MODE_PRIVATE);
		String value = sharedPreferences.getString(key, "");
		return value;
	}
	
	/**
	 * Shares the "diffUpdate" file with the other helpers, so a key written here can be read by
	 * getIsPause and the other way round.
	 */
	public static void saveBoolean(Context mContext, String key, boolean value) {
		SharedPreferences myShared =  mContext.getSharedPreferences("diffUpdate", Context.MODE_PRIVATE);
		Editor editor = myShared.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	/**
	 * Returns false for a key that was never saved.
	 */
	public static boolean getBoolean(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("diffUpdate", Context.MODE_PRIVATE);
		boolean value = sharedPreferences.getBoolean(key, false);
		return value;
	}
	
	/**
	 * Same storage and behaviour as saveBoolean; only the name differs.
	 */
	public static void setIsPause(Context mContext, String key, boolean isPause) {
		SharedPreferences myShared =  mContext.getSharedPreferences("diffUpdate", Context.MODE_PRIVATE);
		Editor editor = myShared.edit();
		editor.putBoolean(key, isPause);
		editor.commit();
	}
	
	public static boolean getIsPause(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences("diffUpdate", Context.MODE_PRIVATE);
		boolean value = sharedPreferences.getBoolean(key, false);
		return value;
	}
	
    /**
     * Unlike getVersionName, this throws if the package cannot be found instead of returning a
     * fallback.
     */
    public static String getVersionCode(Context context) throws Exception {
    	PackageManager packageManager = context.getPackageManager();
    	PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),
    	0);
    	int versionCode = packInfo.versionCode;
    	return String.valueOf(versionCode);
    }
    
    /**
     * Returns "" if the package lookup fails.
     */
    public static  String getVersionName(Context context) {
    	String versionName = "";
    	try {
    		PackageManager packageManager = context.getPackageManager();
        	PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(),0); 
        	versionName = packInfo.versionName;
		} catch (Exception e) {
			XGLog.e("Cannot get versionName",e);
		}
    	
    	return versionName;
    }
    
    /**
     * Returns null when no network is active.
     */
    public static  NetworkInfo getNetWorkInfo(Context context){
        
    	ConnectivityManager mConnManager =(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	NetworkInfo info = mConnManager.getActiveNetworkInfo();
    	
    	return info;
    	
    }
    
  /**
   * False when there is no active network; otherwise it reports NetworkInfo.isAvailable, which can
   * be true while the network is still not connected.
   */
  public static boolean isNetworkAvailable(Context context){
		 boolean isAvailable = false;
		 
		 NetworkInfo info = getNetWorkInfo(context);
         if(info !=null)
        	 isAvailable = info.isAvailable();
		 
		return isAvailable;
	}
  
  
  /**
   * False when there is no active network; otherwise true only once the active network is
   * connected.
   */
  public static boolean isNetworkConnect(Context context){
	boolean isConnect = false;
	
	NetworkInfo info = getNetWorkInfo(context);
	if(info !=null)
	   isConnect = info.isConnected();
	
        return isConnect;
  }

	/**
	 * True only when the active network exists and its type is mobile data.
	 */
	public static boolean isMobile(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		return info != null
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}
	
	/**
	 * Calls TelephonyManager.getDeviceId, which needs the phone-state permission and can return
	 * null on devices without telephony.
	 */
	public static String getDeviceId(Context context) {
    	TelephonyManager telephonyManage = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    	String deviceId = telephonyManage.getDeviceId();
    	return deviceId;
    }
	
	/**
	 * Formats the current time with DEFAULT_TIME_FORMAT in the default locale, giving a 17-digit
	 * string.
	 */
	public static String getTimeStamp() {
    	Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DEFAULT_TIME_FORMAT,Locale.getDefault());  
        String time = sdf.format(cal.getTime());
        return time;
    }
	
    /**
     * Returns free bytes on external storage as block size times available blocks. Both factors
     * are long, so a block size of 4096 with 1000 free blocks gives 4096000 without overflow. The
     * long getters exist only from API 18, so older versions use the int ones.
     */
    public static long  getAvailBlockSize() {
        File path = Environment.getExternalStorageDirectory(); 

		  StatFs stat = new StatFs(path.getPath());
		  long blockSize;
		  long availableBlocks;
		  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
			  blockSize = stat.getBlockSizeLong();
			  availableBlocks = stat.getAvailableBlocksLong();
		  } else {
			  blockSize = stat.getBlockSize();
			  availableBlocks = stat.getAvailableBlocks();
		  }
		  long countSize = blockSize * availableBlocks;
		  return countSize;
    }
    
    /**
     * Does nothing for a null context. Otherwise it shows a non-cancelable dialog whose only
     * button ends the process, with texts passed as resource ids from RUtil.
     */
    public static void showNoBlocksUpdateDialog(final Context context){
    	if(context!=null){
    		AlertDialog.Builder  builder = new AlertDialog.Builder(context);
    		builder.setMessage(RUtil.getString(context, "xg_diff_no_enough_block"));
    		builder.setTitle(RUtil.getString(context, "xg_diff_prompt"));
    		builder.setPositiveButton(RUtil.getString(context, "xg_diff_exit_game"), new DialogInterface.OnClickListener() {
    		@Override
    			public void onClick(DialogInterface dialog, int which) {
    			  System.exit(0);
    			  dialog.dismiss();
    			}
    		});
    		
    		builder.setCancelable(false);
    		
    		// Each create() call builds a new dialog, so the isShowing check is made on a
    		// different dialog from the one shown.
    		if(!builder.create().isShowing())
               builder.create().show();	
    		}
    }
    
    /**
     * Writes isCancel into a private "mShowing" field declared on the dialog class's superclass.
     * If that field is absent or not writable, the exception is only printed and the dialog is
     * left unchanged.
     */
    public static void dialogCancel(DialogInterface dialog, boolean isCancel){
    	try {
			Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, isCancel);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    /**
     * Returns the host address of the first non-loopback address found, in the order the
     * interfaces and their addresses are listed. This may be IPv4 or IPv6. It returns null when
     * there is none or when listing the interfaces fails.
     */
    public static String getLocalIP(){
    	String ipStr = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                    	ipStr=inetAddress.getHostAddress();
                        return ipStr;
                    }
                }
            }
        } catch (SocketException ex) {
            XGLog.e("getLocalIp error ", ex);
        }   
        return ipStr;
    }

}
