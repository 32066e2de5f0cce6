/*
 * Uploads one ClientDownloadInfo record as JSON, by HTTP POST, on its own thread. It stops as soon
 * as the server answers code 200 with a body whose "code" is "0", or after MAX_RETRY (5) tries.
 * Each try blocks on a latch until its callback has run, so tries never overlap.
 */
package com.syverio.update.download;

import com.syverio.client.api.utils.HttpUtils;
import com.syverio.client.api.utils.IHttpExecuteCallback;
import com.syverio.client.api.utils.XGLog;
import com.syverio.update.model.ClientDownloadInfo;
import com.syverio.update.util.ConfigUtil;

import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public class StatUploadThread extends Thread{

    private static final String DEFAULT_TAKO_BASE_URL = "https://stats.example";
    private static int MAX_RETRY = 5;
    private boolean success = false;
    private int retry = 0;
    private ClientDownloadInfo downloadInfo;

    public StatUploadThread(ClientDownloadInfo downloadInfo){
        this.downloadInfo = downloadInfo;
    }

    public void run(){
        final String stat = downloadInfo.toJSONString();
        // The retry counter goes from 1 to 5, so at most five posts are made. The first success
        // ends the loop early.
        while(!success && retry < MAX_RETRY){
            retry++;
            XGLog.i(retry + " Upload tako stat " + stat);
            // The post is answered on another thread: the next try waits for this one's answer.
            final CountDownLatch answered = new CountDownLatch(1);
            HttpUtils.executeHttpPost(getTakoStatUrl(), stat, true, new IHttpExecuteCallback(){
                public void callback(int code, String data) {
                    XGLog.i("Tako addlog result: " + data);
                    if (code == 200) {
                        try {
                            JSONObject result = new JSONObject(data);
                            if ("0".equals(result.getString("code"))) {
                                success = true;
                                XGLog.i("Success upload tako downloadInfo");
                            }
                        } catch (JSONException e) {
                            XGLog.e("Fail in parse tako addlog result: " + data, e);
                        }
                    }
                    // The 5-second pause between tries runs in the callback before the latch is
                    // released. The loop thread therefore waits through it as well.
                    if(!success){
                        try {
                            Thread.sleep(5000);
                        } catch (InterruptedException e) {
                            XGLog.e("Fail in sleep", e);
                        }
                    }
                    answered.countDown();
                }
            });
            try {
                answered.await();
            } catch (InterruptedException e) {
                // An interrupt while waiting ends the thread at once, with no further tries.
                return;
            }
        }
    }

    public String getTakoStatUrl(){
        // A non-empty "TakoBaseUrl" config value replaces the default base. The path
        // /openapi/downloadlog is appended to whichever base is used.
        String baseUrl = ConfigUtil.getValue("TakoBaseUrl");
        String ret;
        if(baseUrl == null || baseUrl.isEmpty())
            baseUrl = DEFAULT_TAKO_BASE_URL;
        ret = baseUrl + "/openapi/downloadlog";
        return ret;
    }
}
