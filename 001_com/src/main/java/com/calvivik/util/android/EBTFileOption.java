/*
 * Encrypts, renames, decrypts and displays files by calling the EBTFileReader, EBTFileWriter,
 * FileUtil and Security helpers. Each encryption reads the whole file as one string and
 * AES-encrypts it. The full encrypt writes the result under the name with its last extension
 * removed and then deletes the source. The content encrypt writes to a .tmp file that then
 * replaces the original. EBTReadFile reverses this with AES decryption. The ImageView variant
 * first renames a .temp download, then decodes the bitmap and posts it to the view.
 */
package com.calvivik.util.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

public class EBTFileOption {

    public boolean EBTFullFileEncrypt(String oldFileName, String AESPassword, String MD5Password) {
        FileInputStream fin = null;
        RandomAccessFile outputStream = null;
        boolean flag = false;
        try {
            fin = EBTFileReader.initStream(oldFileName);
            String res = EBTFileReader.read(fin);
            EBTFileReader.close(fin);
            // The output name drops the last extension, so a.db.temp becomes a.db. A name with no
            // dot makes substring throw, and the catch then returns false.
            String newFileName=oldFileName.substring(0, oldFileName.lastIndexOf("."));
            // Removes any file already at the target name before the encrypted text is written.
            FileUtil.deleteFile(new File(newFileName));
            outputStream = EBTFileWriter.EBTFileOutput(newFileName);
            res = Security.AESEncrypt(res, AESPassword);
            EBTFileWriter.EBTFileWriter(outputStream, res);
            flag = true;
        } catch (Exception e) {
            flag = false;
            e.printStackTrace();
        } finally {
            try {
                EBTFileReader.close(fin);
                EBTFileWriter.close(outputStream);
                // The source is deleted only after the write and both closes succeed, so a failure
                // leaves the original file in place.
                if (flag) {
                    FileUtil.deleteFile(new File(oldFileName));
                }
            } catch (IOException e) {
                flag = false;
                e.printStackTrace();
            }catch (Exception e) {
                flag = false;
                e.printStackTrace();
            }
        }
        return flag;
    }
    
    public boolean EBTFileNameEncrypt(String oldFileName, String MD5Password) {
        try {
            // Strips the last extension the same way the full encrypt does, for example
            // pic.jpg.temp becomes pic.jpg.
            String newFileName=oldFileName.substring(0, oldFileName.lastIndexOf("."));
            FileUtil.changeFileName(oldFileName, newFileName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 下载完的 .temp 文件先改回正式的名字，再在界面线程把图片显示到 view 上。
     */
    public boolean EBTFileNameEncrypt(String fileName, String MD5Password, final ImageView view) {
        String finalName = fileName;
        // Only .temp names are renamed. Any other name is decoded as it is.
        if (fileName.endsWith(".temp")) {
            if (!EBTFileNameEncrypt(fileName, MD5Password)) {
                return false;
            }
            finalName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        final Bitmap bitmap = EBTReadPicture(finalName);
        if (bitmap != null && view != null) {
            // View.post runs the Runnable on the UI thread, so this method can be called from a
            // download thread.
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(bitmap);
                }
            });
        }
        // Returns true whenever decoding succeeded, even when view is null and nothing is shown.
        return bitmap != null;
    }

    public String EBTReadFile(String fileName, String AESPassword) {
        FileInputStream fin = null;
        String res = "";
        try {
            fin = EBTFileReader.initStream(fileName);
            res = EBTFileReader.read(fin);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally{
            try {
                EBTFileReader.close(fin);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Decryption still runs if the read failed, in which case res is the empty string.
        res = Security.AESDecrypt(res, AESPassword);
        return res ;
    }
    
    public boolean EBTCreatFile(String fileName, String src) {
        try {
            return EBTFileWriter.writeFile(fileName, src);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean EBTFileContentEncrypt(String fileName, String AESPassword) {
        try {
            FileInputStream fin = EBTFileReader.initStream(fileName);
            String res;
            try {
                res = EBTFileReader.read(fin);
            } finally {
                EBTFileReader.close(fin);
            }
            res = Security.AESEncrypt(res, AESPassword);
            // The encrypted text goes to a .tmp file first, so a failed write returns false and
            // leaves the plaintext file untouched.
            String tempName = fileName + ".tmp";
            FileUtil.deleteFile(new File(tempName));
            if (!EBTFileWriter.writeFile(tempName, res)) {
                return false;
            }
            FileUtil.deleteFile(new File(fileName));
            FileUtil.changeFileName(tempName, fileName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Bitmap EBTReadPicture(String fileName){
        // BitmapFactory.decodeFile returns null when the file is missing or cannot be decoded.
        Bitmap photo = BitmapFactory.decodeFile(fileName);
        return photo;
    }
}
