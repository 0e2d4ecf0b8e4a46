/*
 * Writes strings to files in two ways. The first is a RandomAccessFile opened in read/write mode:
 * callers open it with EBTFileOutput, pass it to the write methods and then hand it to close. The
 * second is a pair of one-shot methods that open, write and close a stream themselves and report
 * success as a boolean instead of throwing.
 */
package com.calvivik.util.android;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;

public class EBTFileWriter {
	/**
	 * 输出流
	 * 
	 * @throws java.io.FileNotFoundException
	 */
	public static RandomAccessFile EBTFileOutput(String path)
			throws FileNotFoundException {
		String filePath = FileUtil.getFilePath(path);
		FileUtil.creatFile(filePath);
		File mFile = new File(path);
		// Mode "rw" creates the file if it is absent but does not truncate it. Writes start at
		// offset 0 and overwrite, so any longer old content stays behind the new bytes.
		RandomAccessFile outputStream = new RandomAccessFile(mFile, "rw");
		return outputStream;
	}

	/**
	 * 向文件中写ASCII码
	 * 
	 * @throws java.io.IOException
	 */
	public static void EBTFileWriter(RandomAccessFile outputStream, String src)
			throws IOException {

		// writeBytes keeps only the low eight bits of each char, so only ASCII text survives
		// unchanged.
		outputStream.writeBytes(src);
	}

	/**
	 * 向文件中写中文
	 * 
	 * @throws java.io.IOException
	 */
	public static void EBTFileWriterUTF(RandomAccessFile outputStream,
			String src) throws IOException {

		// writeUTF writes a two-byte length and then modified UTF-8, so the result is meant for
		// readUTF rather than plain text. Text longer than 65535 encoded bytes throws
		// UTFDataFormatException.
		outputStream.writeUTF(src);
	}

	/**
	 * 关闭流
	 * 
	 * @throws java.io.IOException
	 */
	public static void close(RandomAccessFile outputStream) throws IOException {
		if (outputStream != null) {
			outputStream.close();
		}
	}

	/**
	 * 将字符串写进文件
	 */
	public static boolean writeFile(String fileName, String src) {
		FileOutputStream out = null;
		boolean flag;
		try {
			out = new FileOutputStream(fileName);
			// getBytes uses the platform default charset.
			byte data[] = src.getBytes();
			out.write(data);
			out.close();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// The result becomes false when close fails, even if the write itself succeeded.
				flag = false;
				e.printStackTrace();
			}
		}
		return flag;
	}

	/**
	 * 以UTF-8编码将字符串写进文件
	 */
	public static boolean writeFileUTF8(String fileName, String src) {
		FileOutputStream out = null;
		File file = new File(fileName);
		boolean flag;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			out = new FileOutputStream(fileName);
			OutputStreamWriter out1 = new OutputStreamWriter(out, "UTF-8");
			BufferedWriter bw = new BufferedWriter(out1);
			bw.write(src);
			// Closing the BufferedWriter flushes the buffered text through the UTF-8 encoder and
			// closes out as well. Without this step the text could remain unwritten.
			bw.close();
			flag = true;
		} catch (Exception e) {
			e.printStackTrace();
			flag = false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				flag = false;
				e.printStackTrace();
			}
		}
		return flag;
	}
}
