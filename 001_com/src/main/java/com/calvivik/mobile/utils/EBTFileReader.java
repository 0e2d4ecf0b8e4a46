package com.calvivik.mobile.utils;

import android.content.Context;

import com.calvivik.ida.utils.ILog;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

/**
 * 文件读取类
 *
 */

public class EBTFileReader {

	private static final String TAG = "EBTFileReader";

	/**
	 * 设置文件读取流
	 *
	 * @param fileName
	 * @return
	 * @throws FileNotFoundException
	 */
	public static FileInputStream initStream(String fileName) throws FileNotFoundException {
		FileInputStream fin = new FileInputStream(fileName);
		return fin;
	}

	/**
	 * 文件读取方法
	 *
	 * @param fin
	 * @throws IOException
	 */
	public static String read(FileInputStream fin) throws IOException {
		// 设置一个，每次 装载信息的容器
		int length = fin.available();
		byte[] buffer = new byte[length];
		fin.read(buffer);

		// The bytes are decoded as UTF-8 whatever the file was written with.
		return EncodingUtils.getString(buffer, "UTF-8");
	}

	public static int readBuffer(FileInputStream fin) throws IOException {
		// 设置一个，每次 装载信息的容器
		int length = fin.available();
		byte[] buffer = new byte[length];
		return fin.read(buffer);
	}

	/**
	 * 资源释放方法
	 *
	 * @param fin
	 * @throws IOException
	 */
	public static void close(FileInputStream fin) throws IOException {
		if (fin != null) {
			fin.close();
		}
	}


	/**
	 * Returns null if the asset cannot be opened or read; the error is only logged.
	 */
	public static String readAssetsByName(Context context, String fileName, String encoding) {

		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;

		String resultStr = null;

		try {

			inputReader = new InputStreamReader(context.getAssets().open(
					fileName), encoding);
			bufReader = new BufferedReader(inputReader);

			String line = "";
			StringBuffer Result = new StringBuffer();
			// readLine drops line breaks, so each line is put back with '\n' after it.
			while ((line = bufReader.readLine()) != null)
				Result.append(line).append('\n');

			// The stream was decoded with the given encoding.
			resultStr = Result.toString();

		} catch (Exception e) {
			ILog.e(TAG, e);
		} finally {

			try {
				// Closing the BufferedReader also closes the wrapped reader; the second close has
				// no further effect.
				if (bufReader != null) bufReader.close();
				if (inputReader != null) inputReader.close();
			} catch (Exception e) {
				ILog.e(TAG, e);
			}
		}
		return resultStr;
	}
	
	/**
	 * Same reading, line break and null-on-failure rules as readAssetsByName, for a raw resource id.
	 */
	public static String readRawByName(Context context, int id, String encoding) {

		InputStreamReader inputReader = null;
		BufferedReader bufReader = null;

		String resultStr = null;

		try {

			inputReader = new InputStreamReader(context.getResources().openRawResource(id), encoding);
			bufReader = new BufferedReader(inputReader);

			String line = "";
			StringBuffer Result = new StringBuffer();
			while ((line = bufReader.readLine()) != null)
				Result.append(line).append('\n');

			resultStr = Result.toString();

		} catch (Exception e) {
			ILog.e(TAG, e);
		} finally {

			try {
				if (bufReader != null) bufReader.close();
				if (inputReader != null) inputReader.close();
			} catch (Exception e) {
				ILog.e(TAG, e);
			}
		}
		return resultStr;
	}
	
}
