/*
 * Makes blocking HTTP requests with HttpURLConnection and returns the response body as one string.
 * httpGet reads any response as UTF-8; httpPost sends a JSON request body and reads only a 200
 * response. Each call opens, uses and disconnects its own connection and closes its streams in
 * finally blocks, so no state is shared between calls.
 */
package com.fenredor.data.client.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
	
	public static String httpGet(String url) throws IOException {
		URL requestUrl = new URL(url);
		HttpURLConnection urlConnection = (HttpURLConnection) requestUrl.openConnection();
		BufferedReader in = null;
		try {
			urlConnection.connect();
			in = new BufferedReader(new InputStreamReader(urlConnection.getInputStream(),"utf-8"));
			String temp = "";
			String html = "";
			// Lines are joined with no separator, so line breaks in the body are lost: the lines
			// "a" and "b" come back as "ab".
			while((temp = in.readLine()) != null) {
				html  += temp;
			}
			return html;
		} finally {
			if (in != null) {
				in.close();
			}
			urlConnection.disconnect();
		}
	}
	
	public static String httpPost(byte[] data, String url, int timeout) throws IOException {
		String result = null;
		InputStreamReader in = null;
		HttpURLConnection connection = null;
		OutputStream os = null;
        try {
    		URL requestUrl = new URL(url);
			connection = (HttpURLConnection) requestUrl.openConnection();
            // The same timeout, in milliseconds, limits both connecting and each read.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestProperty("Connection", "close");
            connection.setRequestProperty("Content-Type", "application/json");
            // The header declares gzip content, but the bytes are written exactly as given;
            // nothing here compresses them.
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoInput(true);
            connection.setDoOutput(true); 
            connection.setInstanceFollowRedirects(true);
            
            connection.connect();
            
            os = connection.getOutputStream();
            os.write(data);
            os.flush();
            int code = connection.getResponseCode();
            // Any status other than 200 leaves result null, and the method returns that null.
            if (code == HttpURLConnection.HTTP_OK) {
                StringBuffer response = new StringBuffer();
                in = new InputStreamReader(connection.getInputStream());
                BufferedReader bufferedReader = new BufferedReader(in);
                String line = null;
                while( (line = bufferedReader.readLine() ) != null) {
                    response.append(line);
                }
                result = response.toString();
            }
        } catch (Exception e) {
        	throw new RuntimeException(e);
		} finally {
             if( in != null ) {
                 in.close();
             }
            if (os != null) {
                os.close();
            }   
            if (connection != null) {
                connection.disconnect();
            }
        }
        return result;
	}
}
