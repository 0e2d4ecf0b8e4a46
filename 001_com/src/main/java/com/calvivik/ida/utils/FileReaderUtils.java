/*
 * Reads files in four ways. Two readers print contents to standard output, catching errors and
 * printing their stack traces. The other two return the text, either joined into one String or as
 * a list of lines, and rethrow any failure as RuntimeException. Every reader closes its stream in
 * a finally block and ignores errors from closing.
 */
package com.calvivik.ida.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class FileReaderUtils {



        /**
         * 以字符为单位读取文件，常用于读文本，数字等类型的文件
         */
        public static void readFileByChars(String fileName) {
            File file = new File(fileName);
            Reader reader = null;
            try {
                System.out.println("以字符为单位读取文件内容，一次读多个字节：");
                // 一次读多个字符
                char[] tempchars = new char[30];
                int charread = 0;
                // Uses the platform default charset, since no charset is passed to
                // InputStreamReader.
                reader = new InputStreamReader(new FileInputStream(fileName));
                // 读入多个字符到字符数组中，charread为一次读取字符数
                while ((charread = reader.read(tempchars)) != -1) {
                    // 同样屏蔽掉\r不显示
                    if ((charread == tempchars.length)
                            && (tempchars[tempchars.length - 1] != '\r')) {
                        System.out.print(tempchars);
                    } else {
                        for (int i = 0; i < charread; i++) {
                            if (tempchars[i] == '\r') {
                                continue;
                            } else {
                                System.out.print(tempchars[i]);
                            }
                        }
                    }
                }

            } catch (Exception e1) {
                // Errors only print a stack trace, and the method returns normally.
                e1.printStackTrace();
            } finally {
                // Closed in finally so the stream is released on error too; failures while closing
                // are ignored.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }

        /**
         * 以文本行为单位读取文件，常用于读面向行的格式化文件
         *
         * @param filePath 文件绝对路径
         */
        public static String readFileByLines(String filePath) {
            File file = new File(filePath);
            BufferedReader reader = null;
            // readLine strips line terminators and append adds none, so the lines "a" and "b" come
            // back as "ab".
            StringBuffer sb = new StringBuffer();
            try {
                reader = new BufferedReader(new FileReader(file));
                String tempString = null;
                while ((tempString = reader.readLine()) != null) {
                    sb.append(tempString);
                }
                // Closed here and again in finally; closing an already closed BufferedReader has
                // no effect.
                reader.close();
            } catch (Exception e) {
                // On any error the cause is rethrown unchecked, so a failed read is not mistaken
                // for an empty file.
                throw new RuntimeException(e);
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e1) {
                    }
                }
            }
            // An empty file gives "".
            return sb.toString();
        }
    /**
     * 以文本行为单位读取文件，每行存入列表，常用于读面向行的格式化文件
     *
     * @param filePath 文件绝对路径
     */
    public static List<String> readFileByLinesToList(String filePath) {
        File file = new File(filePath);
        BufferedReader reader = null;
        // Each line becomes one element without its terminator; an empty file gives an empty list.
        List<String> list = new ArrayList<String>();
        try {
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                list.add(tempString);
            }
            reader.close();
        } catch (Exception e) {
            // On any error the cause is rethrown unchecked, so a failed read is not mistaken for
            // an empty file.
            throw new RuntimeException(e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return list;
    }

    /**
         * 使用RandomAccessFile类，随机读文件，可以自由访问文件的任意位置
         *
         */
        public static void readFileByRandomAccess(String fileName) {
            RandomAccessFile randomFile = null;
            try {
                System.out.println("随机读取一段文件内容：");
                // 打开一个随机访问文件流，按只读方式
                randomFile = new RandomAccessFile(fileName, "r");
                // 文件长度，字节数
                long fileLength = randomFile.length();
                // 读文件的起始位置
                int beginIndex = (fileLength > 4) ? 4 : 0;
                // 将读文件的开始位置移到beginIndex位置。
                randomFile.seek(beginIndex);
                byte[] bytes = new byte[10];
                int byteread = 0;
                // 一次读10个字节，如果文件内容不足10个字节，则读剩下的字节。
                // 将一次读取的字节数赋给byteread
                while ((byteread = randomFile.read(bytes)) != -1) {
                    // Writes only the byteread bytes filled on this pass, so stale bytes from a
                    // longer earlier read are not repeated.
                    System.out.write(bytes, 0, byteread);
                }
            } catch (IOException e) {
                // Errors only print a stack trace, and the method returns normally.
                e.printStackTrace();
            } finally {
                if (randomFile != null) {
                    try {
                        randomFile.close();
                    } catch (IOException e1) {
                    }
                }
            }
        }



}
