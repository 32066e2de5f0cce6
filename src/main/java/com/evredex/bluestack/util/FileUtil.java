/*
 * Reads an entire stream into memory in 1024-byte chunks and decodes it with the named charset.
 * The stream is always closed, and read errors propagate to the caller.
 */
package com.evredex.bluestack.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	
	public static String readData(InputStream is,String charSet) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len =0;
		try {
			while((len=is.read(buffer))!=-1){
				baos.write(buffer,0,len);
			}
		} finally {
			is.close();
		}
		byte[] data = baos.toByteArray();
		baos.close();
		return new String(data,charSet);
	}
}
