package com.evredex.bluestack.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {
	
	public static String readData(InputStream is,String charSet) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len =0;
		while((len=is.read(buffer))!=-1){
			baos.write(buffer,0,len);
		}
		byte[] data = baos.toByteArray();
		baos.close();
		is.close();
		return new String(data,charSet);
	}
}
