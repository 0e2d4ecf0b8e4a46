/*
 * Writes strings to files in three ways. The first opens a RandomAccessFile with EBTFileOutput,
 * fills it with EBTFileWriter or EBTFileWriterUTF and closes it with close. The second is the
 * one-call writeFile, which uses the platform default charset. The third is writeFileUTF8, which
 * encodes as UTF-8. The two one-call methods catch every exception, log it and report failure as
 * false instead of throwing.
 */
package com.calvivik.mobile.utils;

import com.calvivik.ida.utils.ILog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

/**
 * java中文件输出类型之RandomAccessFile和FileOutputStream
 * 
 */

public class EBTFileWriter {

	private final static String TAG = "EBTFileWriter";

	public static RandomAccessFile EBTFileOutput(String destinationFilePath) throws FileNotFoundException {
		String filePath= FileUtil.getFilePath(destinationFilePath);
		FileUtil.creatFile(filePath);
		File mFile = new File(destinationFilePath);
		// Drops any earlier content so the new output is not followed by old bytes.
		mFile.delete();
		// Mode "rw" creates the file; writes start at offset 0.
		RandomAccessFile outputStream = new RandomAccessFile(mFile, "rw");

		return outputStream;
	}

	public static void EBTFileWriter(RandomAccessFile outputStream, String src) throws IOException {
		// writeBytes keeps only the low eight bits of each char, so text outside Latin-1 is
		// altered; EBTFileWriterUTF or writeFileUTF8 keep such text intact.
		outputStream.writeBytes(src);
	}

	/**
	 * 已UTF-8 的格式输入文件
	 *
	 * @param outputStream
	 * @param src
	 * @throws IOException
	 */
	public static void EBTFileWriterUTF(RandomAccessFile outputStream, String src) throws IOException {
		// writeUTF writes a two-byte length followed by modified UTF-8, and it throws
		// UTFDataFormatException if the encoded form exceeds 65535 bytes, so the result is not a
		// plain UTF-8 text file.
		outputStream.writeUTF(src);
	}

	/**
	 * 输出资源释放
	 *
	 * @param outputStream
	 * @throws IOException
	 */
	public static void close(RandomAccessFile outputStream) throws IOException {
		if (outputStream != null) {
			outputStream.close();
		}
	}

	/**
	 * 已字符串形式写入文件
	 *
	 * @param destinationFIleName
	 * @param strContent
	 * @return
	 */
	public static boolean writeFile(String destinationFIleName, String strContent) {
		// 文件流
		FileOutputStream fout = null;
		// 是否写入成功
		boolean isWriteSuccess = true;

		try {
			// 获取文件流
			fout = new FileOutputStream(destinationFIleName);

			// 把字节创的字符串写入到文件中去
			byte[] bytes = strContent.getBytes();
			// The bytes come from getBytes, which encodes with the platform default charset.
			fout.write(bytes);
			fout.close();
		} catch (Exception e) {
			isWriteSuccess = false;
			ILog.e(TAG, e);
		} finally {
			try {
				// 关闭文件流
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				isWriteSuccess = false;
				ILog.e(TAG, e);
			}
		}
		return isWriteSuccess;
	}

	public static boolean writeFileUTF8(String destinationFIleName, String strContent) {
		// 文件流
		FileOutputStream fout = null;
		File file = new File(destinationFIleName);
		// 是否写入成功
		boolean isWriteSuccess = true;

		try {
			// 获取文件流
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates an existing file, so old content is replaced rather than
			// appended.
			fout = new FileOutputStream(destinationFIleName);
			OutputStreamWriter writer = new OutputStreamWriter(fout, "UTF-8");
			BufferedWriter bw = new BufferedWriter(writer);
			bw.write(strContent);
			// Closing the BufferedWriter flushes it and closes the writer chain down to fout;
			// without this the buffered text could be lost.
			bw.close();
		} catch (Exception e) {
			isWriteSuccess = false;
			ILog.e(TAG, e);
		} finally {
			try {
				// 关闭文件流
				if (fout != null) {
					fout.close();
				}
			} catch (IOException e) {
				isWriteSuccess = false;
				ILog.e(TAG, e);
			}
		}
		return isWriteSuccess;
	}
}
