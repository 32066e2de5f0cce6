/*
 * Two stateless helpers for the update download: a HEAD request that learns a remote file's length
 * without fetching its body, and a file-name extractor for saving the file.
 */
package com.syverio.update.download;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadUtil {

    /**
     * Asks the server for the file's length with a HEAD request.
     * @return the length in bytes, -1 when the server does not tell it
     * @throws IOException when the server cannot be reached or does not answer 200
     */
    public static int getRemoteFileSize(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("HEAD");
            int responseCode = connection.getResponseCode();
            // Any status other than 200 fails, including 206 or a redirect that was not followed.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode + " for " + url);
            }
            // HttpURLConnection returns -1 both when the header is absent and when the length
            // exceeds Integer.MAX_VALUE.
            return connection.getContentLength();
        } finally {
            connection.disconnect();
        }
    }

    /**
     * @return the last path segment of the url, without its query
     */
    public static String fileName(String url) {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        // For example, .../files/game.apk?v=2 gives game.apk, and a path ending in / gives an
        // empty name.
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
