/*
 * Reads, writes, renames and AES-encrypts files, passing stream work to EBTFileReader and
 * EBTFileWriter, encryption to Security, and deletion and renaming to FileUtil. The encrypting
 * methods read a whole file into one string, encrypt it in memory and write it back. Most methods
 * log failures under TAG and return false or a default value instead of throwing.
 */
package com.calvivik.mobile.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calvivik.ida.utils.ILog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 文件操作方法汇总类
 * */
public class EBTFileOption {
    private static final String TAG = "EBTFileOption";

    /**
     * FILE ENCRYPTION：加密文件，文件名加密需要当前函数在磁盘创建新文件的同时将保存的同名文件删除 这里暂时没有实现文件名加密的过程，需要时采用MD5加密
     */
    public boolean EBTFullFileEncrypt(String oldFileName, String AESPassword,
                                      String MD5Password) {
        boolean result = false;
        RandomAccessFile ios = null;
        FileInputStream fin = null;
        try {
            fin = EBTFileReader.initStream(oldFileName);
            String res = EBTFileReader.read(fin);
            EBTFileReader.close(fin);
            // Everything from the last dot in the path is dropped, so a/b/data.json becomes
            // a/b/data. A path with no dot makes substring throw, which is caught and returns
            // false.
            String newFileName = oldFileName.substring(0,
                    oldFileName.lastIndexOf("."));
            File fileName = new File(newFileName);
            // Any file already at the target name is removed first, so the output starts from a
            // fresh file.
            FileUtil.deleteFile(fileName);
            ios = EBTFileWriter.EBTFileOutput(newFileName);
            res = Security.AESEncrypt(res, AESPassword);
            EBTFileWriter.EBTFileWriter(ios, res);
            result = true;
        } catch (Exception e) {
            result = false;
            ILog.e(TAG, e);
        } finally {
            try {
                EBTFileReader.close(fin);
                EBTFileWriter.close(ios);
                // The plaintext original is deleted only after the write succeeded, so on failure
                // the source file is left in place.
                if (result) {
                    File file = new File(oldFileName);
                    FileUtil.deleteFile(file);
                }
            } catch (IOException e) {
                result = false;
                ILog.e(TAG, e);
            } catch (Exception e) {
                result = false;
                ILog.e(TAG, e);
            }
        }
        return result;
    }

    /**
     * FILENAME ENCRYPTION:文件名加密的实现的方法 这里暂时没有实现文件名加密的过程，需要时采用MD5加密
     */
    public boolean EBTFileNameEncrypt(String oldFileName, String MD5Password) {
        boolean result = false;
        try {
            // This uses the same extension stripping as the full encryption, but it only renames
            // the file and leaves its contents untouched.
            String newFileName = oldFileName.substring(0,
                    oldFileName.lastIndexOf("."));
            FileUtil.changeFileName(oldFileName, newFileName);
            result = true;
        } catch (Exception e) {
            ILog.e(TAG, e);
        }
        return result;
    }

    /**
     * READ FILE METHOD：读取文件的方法
     */
    public String EBTReadFile(String fileName, String AESPassword) {
        String res = "";
        FileInputStream fin = null;
        try {
            fin = EBTFileReader.initStream(fileName);
            res = EBTFileReader.read(fin);
        } catch (FileNotFoundException e) {
            ILog.e(TAG, e);
        } catch (IOException e) {
            ILog.e(TAG, e);
        } finally {
            try {
                EBTFileReader.close(fin);
            } catch (IOException e) {
                ILog.e(TAG, e);
            }
        }
        // Decryption runs whether or not the read succeeded, so a read failure still reaches
        // AESDecrypt, passing it the empty default.
        res = Security.AESDecrypt(res, AESPassword);// 对文件内容的解密，解密统一调用密钥key
        return res;
    }

    /**
     * CREATE FILE METHOD:创建文件的方法
     */
    public boolean EBTCreatFile(String fileName, String src) {
        boolean result = false;
        try {
            result = EBTFileWriter.writeFile(fileName, src);
        } catch (Exception e) {
            result = false;
            ILog.e(TAG, e);
        }
        return result;
    }

    /**
     * FILE CONTENT ENCRYPTION：加密文件内容，不加密文件名
     */
    public boolean EBTFileContentEncrypt(String fileName, String AESPassword) {
        boolean result = false;
        try {
            FileInputStream fin = EBTFileReader.initStream(fileName);
            String res;
            // The inner finally closes the input even if read throws, before any encryption or
            // writing starts.
            try {
                res = EBTFileReader.read(fin);
            } finally {
                EBTFileReader.close(fin);
            }
            res = Security.AESEncrypt(res, AESPassword);
            // The encrypted text goes to a sibling name first (x.db becomes x.db.tmp). The
            // original is replaced only when that write reports success, so a failed write leaves
            // the original untouched.
            String tmpFileName = fileName + ".tmp";
            result = EBTFileWriter.writeFile(tmpFileName, res);
            if (result) {
                File file = new File(fileName);
                FileUtil.deleteFile(file);
                FileUtil.changeFileName(tmpFileName, fileName);
            }
        } catch (Exception e) {
            result = false;
            ILog.e(TAG, e);
        }
        return result;
    }

    /**
     * READ PICTURE：照片读取的方法
     * */
    public Bitmap EBTReadPicture(String fileName) {
        // decodeFile returns null when the file is missing or cannot be decoded, and that null is
        // passed straight back to the caller.
        Bitmap photo = BitmapFactory.decodeFile(fileName);
        return photo;
    }
}
