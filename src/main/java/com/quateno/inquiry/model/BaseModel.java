/*
 * Static file helpers for model subclasses, each reaching storage through the application
 * singleton's context. readFile loads a file from the app's private files directory as one string.
 * readFileFormSD loads an asset as text with its line breaks removed. saveFile overwrites a
 * private file with a string. Read failures come back as null, while save failures are only
 * printed.
 */
package com.quateno.inquiry.model;

import android.content.Context;
import android.util.Log;

import com.quateno.inquiry.utils.InquiryApplication;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class BaseModel {

	/**
	 * Copies the stream in 1024-byte chunks into a byte buffer, then turns the bytes into a string
	 * using the platform default charset. A missing file or a read error returns null.
	 */
	protected static String readFile(String argFileName)
	{
		try {
			Context context = InquiryApplication.getInstance().getApplicationContext();
			FileInputStream fin = context.openFileInput(argFileName);  
			
			Log.i("readFile存放文件的系统目录", context.getFilesDir()+"");
			
		    byte[] buffer = new byte[1024];  
		    int len = 0;  
		    
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();  
		    while ((len = fin.read(buffer)) != -1) {  
		     bos.write(buffer, 0, len);  
		    }

		    String str = "" + bos;
		    Log.i("readFile", str);
	    
		    fin.close();
		    bos.close(); 
		    
		    return str;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Reads from the assets folder, not from external storage. readLine strips line terminators
	 * and the lines are joined with nothing between them, so "a\nb" comes back as "ab". Any
	 * exception, including a missing asset, gives null.
	 */
	protected synchronized static String readFileFormSD(String argFileName)
	{
		String content = null;
		try {
			Context context = InquiryApplication.getInstance();
			Log.i("readFile存放文件的系统目录", context.getFilesDir()+"");
			
			// 从assets目录读取文件
			InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(argFileName));
			BufferedReader bufReader = new BufferedReader(inputReader);
			
			String result;
			content = "";
			
			while((result = bufReader.readLine()) != null)
			{
				content += result;
			}
			bufReader.close();
		} catch (Exception e1) {
			Log.i("readFile---", e1.getMessage());
			e1.printStackTrace();
			content = null;
		}
		
		return content;
	}
	
	protected synchronized static void saveFile(String argFileName, String argInfo)
	{
		try {  
			Context context = InquiryApplication.getInstance();
			Log.i("saveFile存放文件的系统目录", context.getFilesDir()+"");
			
		    // MODE_PRIVATE replaces any existing content. The bytes use the default charset, which
		    // matches how readFile decodes them.
		    FileOutputStream fout = context.openFileOutput(argFileName, Context.MODE_PRIVATE);
		    byte [] bytes = argInfo.getBytes();  
		    fout.write(bytes);  
		    fout.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
}
