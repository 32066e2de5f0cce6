/*
 * Singleton that holds the Resources built from the SDK's resource APK and uses them to look up
 * ids and inflate layouts by name. init must store a Context before load runs, because loading
 * reads assets and the package manager through it. load hands the work to ResourceLoadTask, which
 * fills resources, resPkgName and resVersionName. The id lookups read resources directly, so they
 * depend on a finished, successful load.
 */
package com.evredex.bluestack.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;

import com.evredex.bluestack.callback.ILoaderListener;
import com.evredex.bluestack.config.Config;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 管理sdk资源文件的类，方便调用资源文件里的图片和布局文件
 */
public class ResourceManager {

	private static ResourceManager instance;
	Resources resources;
	String resPkgName;
	String resVersionName;
	Context context;
	static boolean initialized = false;
	
	private ResourceManager(){}
	
	/**
	 * Double-checked creation: the lock is taken only while instance is still null.
	 */
	public static ResourceManager getInstance(){
		if (instance==null) {
			synchronized (ResourceManager.class) {
				if(instance == null){
					instance = new ResourceManager();
				}
			}
		}
		return instance;
	}
	
	protected boolean apkVersionNameIsEqual(){
		LogUtil.d("sdk versionName:"+Config.RESOURCE_APK_VERNAME);
		LogUtil.d("resource versionName:"+resVersionName);
		// The comparison ignores case, and a null resVersionName counts as unequal.
		boolean versionEqual = Config.RESOURCE_APK_VERNAME.equalsIgnoreCase(resVersionName);
		LogUtil.i("resource compares with apk is versionEqual:"+versionEqual);
		return versionEqual;
	}
	
	/**
	 * Creates or overwrites the file at the given path with the asset named by
	 * Config.RESOURCE_ASSET_NAME, copying in 1024-byte chunks. The parent directory must already
	 * exist; otherwise opening the stream fails and false is returned.
	 */
	protected boolean copyResApkFromAssets2Dir(String resourceFullPath){
		FileOutputStream out = null;
		InputStream in = null;
		try {
			out = new FileOutputStream(resourceFullPath);
			//打开assets中的资源包
			in  = context.getAssets().open(Config.RESOURCE_ASSET_NAME);
			
			// 读取
            byte[] buffer = new byte[1024];
            int byteCount = in.read(buffer);
            // read returns -1 at end of stream, which ends the loop.
            while (byteCount > 0) {
                    // 写入
                    out.write(buffer, 0, byteCount);
                    // 重新读取字节流
                    byteCount = in.read(buffer);
            }
            out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			try {
				if (out != null) out.close();
				if (in != null) in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	
	public int getColorId(Context ctx, String name) {
		// getIdentifier returns 0 when the name does not exist in the resource package.
		return resources.getIdentifier(name, "color", resPkgName);
	}
	public int getDrawableId(Context ctx, String name) {
		return resources.getIdentifier(name, "drawable", resPkgName);

	}
	public String getGameAppVersion(Context ctx) {
		String version = "";
	    try {
	    	PackageInfo pi = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
	    	version = pi.versionName;
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	    return version;

	}	
	public int getId(Context ctx, String name) {
		return resources.getIdentifier(name, "id", resPkgName);
	}
	
	public int getLayoutId(Context ctx, String name) {
		return resources.getIdentifier(name, "layout", resPkgName);
	}
	
	public String getResPkgName(){
		return resPkgName;
	}
	
	public Resources getResources() {
		return resources;
	}
	
	public int getStringId(Context ctx, String name) {
		return resources.getIdentifier(name, "string", resPkgName);
	}

	public int getStyleId(Context ctx, String name) {
		return resources.getIdentifier(name, "style", resPkgName);
	}
	
	public View getView(Context ctx, String name ) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		// Inflated with no parent, so the root element's layout parameters are not applied.
		return inflater.inflate(getLayoutId(ctx, name), null);
		
	}
	public void init(Context context){
		// Keeps the application Context, so the singleton does not hold on to an Activity.
		this.context = context.getApplicationContext();
	}
	public boolean isInitSuccess() {
		return initialized;
	}
	public void load(String resourcePath,ILoaderListener listener){
		ResourceLoadTask task = new ResourceLoadTask(this, listener);
		task.execute(resourcePath);
	}

}
