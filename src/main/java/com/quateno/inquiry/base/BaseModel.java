/*
 * Text file helpers for models, all using the context from the application singleton. saveFile
 * replaces the content of a private internal file, which readFile then returns whole.
 * readFileFormSD reads a bundled asset line by line. Both read methods return null on failure
 * instead of throwing.
 */
package com.quateno.inquiry.base;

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

/**Model类的基类<br />
 * 类描述：Model类的基类
 */
public class BaseModel {

	/**
	 * @Description 读取本地文件中的内容，并以字符串的形式返回
	 */
	protected static String readFile(String fileName) {
		String loadJson = "";
		try {
			Context context = InquiryApplication.getInstance();
			FileInputStream inStream = context.openFileInput(fileName);
			Log.i("readFile存放文件的系统目录", "" + context.getFilesDir());
			byte[] buffer = new byte[1024];
			int len = -1;
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			// Copies in 1024-byte chunks until read returns -1; for example, a 2500-byte file
			// takes reads of 1024, 1024 and 452 bytes.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			// Appending the stream to the string calls its toString, which decodes the bytes with
			// the platform default charset.
			loadJson += outStream;
			Log.i("readFile", loadJson);
			// 返回字符串
			inStream.close();
			outStream.close();
			return loadJson;
		} catch (IOException e) {
			e.printStackTrace();

		}
		return null;
	}

	/***
	 * @Description 读取asset中文件
	 */
	protected static synchronized String readFileFormSD(String fileName) {
		String loadJson = "";
		try {
			Context context = InquiryApplication.getInstance();
			Log.i("readFile存放文件的系统目录", "" + context.getFilesDir());
			InputStreamReader inStream = new InputStreamReader(context
					.getResources().getAssets().open(fileName));// 找到文件
			//使用缓冲区读取
			BufferedReader bufferReader = new BufferedReader(inStream);
			String line = "";
			// readLine strips line terminators, so the lines are joined with no separators; lines
			// "a" and "b" yield "ab".
			while ((line = bufferReader.readLine()) != null) {
				loadJson += line;
			}
			bufferReader.close();
			// 返回数据
			return loadJson;
		} catch (Exception e) {
			Log.i("readFile---", e.getMessage());
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * @Description 保存文件到本地 	
	 */
	protected static synchronized void saveFile(String fileName, String fileInfo) {
		try {
			Context context = InquiryApplication.getInstance();
			Log.i("saveFile存放文件的系统目录", "" + context.getFilesDir());
			// MODE_PRIVATE overwrites any existing file rather than appending to it.
			FileOutputStream outputStream = context.openFileOutput(fileName,
					Context.MODE_PRIVATE);
			outputStream.write(fileInfo.getBytes());
			outputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
