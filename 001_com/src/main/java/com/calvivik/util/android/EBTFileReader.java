/*
 * Reads files, streams, Android assets and raw resources into strings. initStream opens a file
 * stream that the caller passes to read, readBuffer or readInputStreamWithBuffer and then to
 * close. readEbtFileContent runs that sequence for a path and returns null when the file is
 * missing or reading fails. The asset and raw readers open and close their own streams, decode
 * with a caller-given encoding and return null on any exception.
 */
package com.calvivik.util.android;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.util.EncodingUtils;

public class EBTFileReader
{
    public static FileInputStream initStream(String fileName) throws FileNotFoundException
    {
        FileInputStream fin = new FileInputStream(fileName);
        return fin;
    }

    public static String read(FileInputStream fin) throws IOException
    {
        // The buffer is sized from available() and filled by one read call, then decoded as UTF-8
        // through EncodingUtils.getString; the stream is left open for the caller.
        int length = fin.available();
        byte[] buffer = new byte[length];
        fin.read(buffer);
        return EncodingUtils.getString(buffer, "UTF-8");

    }

    public static int readBuffer(FileInputStream fin) throws IOException
    {
        // Returns the count from a single read into a buffer sized by available(); the bytes
        // themselves are discarded, and an empty file gives 0.
        int length = fin.available();
        byte[] buffer = new byte[length];
        return fin.read(buffer);
    }

    public static void close(FileInputStream fin) throws IOException
    {
        // Accepts null so callers can close in a finally block without checking.
        if (fin != null)
        {
            fin.close();
        }
    }

    public static String readAssetsByName(Context context, String name, String encoding)
    {
        String assetContent = null;
        BufferedReader br = null;
        InputStreamReader isReader = null;
        try
        {
            // The reader decodes the asset using the given encoding.
            isReader = new InputStreamReader(context.getAssets().open(name), encoding);
            br = new BufferedReader(isReader);
            StringBuffer buffer = new StringBuffer();
            String str = "";
            // readLine drops line terminators, so each line is put back with '\n' after it.
            while ((str = br.readLine()) != null)
            {
                // Even the last line gets a '\n', and "\r\n" endings become '\n': the asset text
                // "a\r\nb" comes back as "a\nb\n".
                buffer.append(str).append('\n');
            }
            // An unknown encoding throws when the reader is created.
            assetContent = buffer.toString();
        }
        catch (Exception e)
        {
            // Any failure, including a missing asset, is only printed; assetContent stays null and
            // null is returned.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (br != null)
                {
                    // Closing the BufferedReader also closes the InputStreamReader it wraps, so
                    // the second close has no further effect.
                    br.close();

                }
                if (isReader != null)
                {
                    isReader.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return assetContent;
    }

    public static String readRawByName(Context context, int id, String encoding)
    {
        String rawContent = null;
        BufferedReader br = null;
        InputStreamReader isReader = null;
        try
        {
            // Same steps as readAssetsByName, but the stream comes from the raw resource with this
            // id; null is returned on failure.
            isReader = new InputStreamReader(context.getResources().openRawResource(id), encoding);
            br = new BufferedReader(isReader);
            StringBuffer buffer = new StringBuffer();
            String str = "";
            while ((str = br.readLine()) != null)
            {
                buffer.append(str).append('\n');
            }
            rawContent = buffer.toString();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (br != null)
                {
                    br.close();

                }
                if (isReader != null)
                {
                    isReader.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return rawContent;
    }

    public static String readInputStreamWithBuffer(FileInputStream fin) throws IOException
    {
        String rawContent = null;
        BufferedReader br = null;
        InputStreamReader isReader = null;
        try
        {
            // No charset is given, so the platform default is used, which is UTF-8 on Android.
            isReader = new InputStreamReader(fin);
            br = new BufferedReader(isReader);
            StringBuffer buffer = new StringBuffer();
            String str = "";
            // Lines are joined: the proposal files hold Base64 that is sent on as one line.
            while ((str = br.readLine()) != null)
            {
                // No separator is added, so "ab\ncd" comes back as "abcd".
                buffer.append(str);
            }
            // Encodes the joined text with the default charset and decodes those bytes as UTF-8.
            rawContent = new String(buffer.toString().getBytes(), "utf-8");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (br != null)
                {
                    // Closing the readers also closes fin, so a later close on the same stream by
                    // the caller, as in readEbtFileContent, acts on an already closed stream.
                    br.close();

                }
                if (isReader != null)
                {
                    isReader.close();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return rawContent;
    }

    /**
     * 读取文件内容，文件不存在或读取失败时返回null
     */
    public static String readEbtFileContent(String fileName) {
        String ebtFileContent = null;
        FileInputStream fin = null;
        try
        {
            File file = new File(fileName);
            // A missing file is not an error here: ebtFileContent stays null and no stream is
            // opened.
            if (file.exists()) {
                fin = EBTFileReader.initStream(fileName);
                ebtFileContent = EBTFileReader.readInputStreamWithBuffer(fin);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (fin != null) {
                try
                {
                    EBTFileReader.close(fin);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return ebtFileContent;
    }
}
