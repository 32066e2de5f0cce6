/*
 * Loads the SDK resource package off the main thread and hands the resulting Resources to
 * ResourceManager. In the background it makes sure an APK exists at the given path. It copies the
 * APK from assets when the file is absent or its versionName differs from Config. It then reads
 * the package name and version into the manager and builds a Resources over the APK through a
 * reflective AssetManager.addAssetPath call. onPostExecute stores the result, which is null on any
 * failure, and reports success or failure to the listener.
 */
package com.evredex.bluestack.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.Log;

import com.evredex.bluestack.callback.ILoaderListener;

import java.io.File;

final class ResourceLoadTask  extends AsyncTask{
    final ILoaderListener listener;
    final ResourceManager resourceManager;
    ResourceLoadTask(ResourceManager resourceManager,ILoaderListener listener){
        this.resourceManager = resourceManager;
        this.listener = listener;
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the main thread before doInBackground starts.
        if (listener!=null) listener.onStart();
    }

    @Override
    protected final Resources doInBackground(Object[] params) {
        //params -> resourcePath

            try {
                // Expects exactly one argument, the full path of the APK file. Any other count
                // skips loading and yields null.
                if (params.length==1) {
                    String resourcePath = (String) params[0];
                    PackageManager pm =  resourceManager.context.getPackageManager();
                    File file = new File(resourcePath);
                    // 资源文件不存在时从assets中copy
                    if (!file.exists()) {
                        LogUtil.i("file isn't exists,start to copy resource apk");
                        if (!resourceManager.copyResApkFromAssets2Dir(resourcePath)) {
                            Log.e("ResourceManager", "资源文件copy失败");
                            return null;
                        }
                    }else {
                        //判断资源包的版本号,如果不一致，就删除资源文件，并且从assets中copy资源文件过来。
                        PackageInfo packageInfo = pm.getPackageArchiveInfo(resourcePath,PackageManager.GET_ACTIVITIES);
                        // These fields feed apkVersionNameIsEqual, which compares resVersionName
                        // with Config.RESOURCE_APK_VERNAME.
                        resourceManager.resPkgName = packageInfo == null ? null : packageInfo.packageName;
                        resourceManager.resVersionName = packageInfo == null ? null : packageInfo.versionName;
                        // A version mismatch, or an archive that cannot be parsed, replaces the
                        // file. If the delete fails, the old file is kept and loaded anyway.
                        if (!resourceManager.apkVersionNameIsEqual()) {
                            if (file.delete()) {
                                LogUtil.i("file is exists,but out date.");
                                LogUtil.i("old resource versionName:"+resourceManager.resVersionName);
                                if (!resourceManager.copyResApkFromAssets2Dir(resourcePath)) {
                                    Log.e("ResourceManager", "资源文件copy失败");
                                    return null;
                                }
                            }
                        }
                    }
                    // The archive is read again because it may just have been replaced. Its
                    // package name is the one the getXxxId lookups in ResourceManager search.
                    PackageInfo packageInfo = pm.getPackageArchiveInfo(resourcePath,PackageManager.GET_ACTIVITIES);
                    resourceManager.resPkgName = packageInfo.packageName;
                    resourceManager.resVersionName = packageInfo.versionName;
                    LogUtil.i("sdk resource versionName:"+resourceManager.resVersionName);


                    //真正把资源包(apk)加到AssertManager
                    AssetManager assetManager = AssetManager.class.newInstance();
                    // addAssetPath is reached only by reflection here. Any exception from this
                    // step lands in the catch below, and the task yields null.
                    assetManager.getClass().getMethod("addAssetPath", String.class).invoke(assetManager, resourcePath);

                    Resources res = resourceManager.context.getResources();
                    // Reusing the app's display metrics and configuration makes density and locale
                    // qualifiers resolve the same way as in the host app.
                    return new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
                }else {
                    LogUtil.e("sdk初始化失败，拷贝sdk资源文件路径有误");
                }


            } catch (Exception e) {
                LogUtil.e("sdk初始化失败");
                e.printStackTrace();
            }

        return null;
    }
    @Override
    protected final void onPostExecute(Object result) {
        // Runs on the main thread. The field is assigned even when the result is null, so
        // getResources reflects the last load.
        resourceManager.resources = (Resources) result;
        if (resourceManager.resources!=null) {
            if (listener!=null){
                // initialized is set on both success and failure, so isInitSuccess reports that
                // loading finished rather than that it worked. With a null listener the flag is
                // left unchanged.
                resourceManager.initialized = true;
                listener.onSuccess();
            }
        }else {
            if (listener!=null){
                resourceManager.initialized = true;
                listener.onFailed();
            }
        }
    }
}
