/*
 * Loads an engine class at runtime from a jar on disk through a DexClassLoader, copying a bundled
 * asset to that path first if the jar is missing. The asset name comes from the simple class name
 * plus "_dex.jar". loadPMSEngine and loadEBTEngine each pass a fixed path and class name to
 * dynamicLoad, which returns null when the class cannot be loaded.
 */
package com.calvivik.mobile.utils;

import android.content.Context;

import com.calvivik.ida.utils.AbsClassLoader;
import com.calvivik.ida.utils.ILog;
import com.calvivik.mobile.ConfigDataPath;

import dalvik.system.DexClassLoader;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 动态加载引擎jar包，不存在时先从assets拷贝
 */
public class MClassLoader extends AbsClassLoader {
    private static final String TAG = "MClassLoader";

    @Override
    public Class<?> dynamicLoad(String jarPath, String className) {
        Class<?> libProviderClazz = null;

        File f = new File(jarPath);
        if (!f.exists()) {
            // Asset name example: "com.x.pms.engine.PMSEngine" splits on dots to "PMSEngine",
            // giving "PMSEngine_dex.jar".
            String[] ss = className.split("\\.");
            String fileName = ss[ss.length - 1] + "_dex.jar";
            copyEngine(jarPath, fileName);
        }

        File file = ContextUtil.getInstance().getDir("dex", Context.MODE_PRIVATE);
        // Optimized output goes to the app-private "dex" directory; the parent is the system
        // loader's parent, so lookups delegate past the application loader and engine classes come
        // from the jar.
        final DexClassLoader cl = new DexClassLoader(jarPath, file.getAbsolutePath(), null, ClassLoader.getSystemClassLoader().getParent());
        try {
            libProviderClazz = cl.loadClass(className);
        } catch (Exception e) {
            ILog.e(TAG, e);
        }
        return libProviderClazz;
    }

    @Override
    public Class<?> loadPMSEngine() {
        return dynamicLoad(ConfigDataPath.PMS_ENGINE_PATH, "com.calvivik.pms.engine.PMSEngine");
    }

    @Override
    public Class<?> loadEBTEngine() {
        return dynamicLoad(ConfigDataPath.ENGINE_PATH, "com.calvivik.core.android.engine.EBTEngine");
    }


    /**
     * 拷贝Engine到指定目录
     *
     * @param targetPath
     * @param EngineName
     */
    private void copyEngine(String targetPath, String EngineName) {
        // On success both streams are closed in the try block; on IOException they are closed
        // quietly and the partial target is deleted, after which dynamicLoad still attempts the
        // load, which then yields null.
        InputStream in = null;
        FileOutputStream fos = null;
        File desc = new File(targetPath);
        try {
            in = ContextUtil.getInstance().getResources().getAssets().open(EngineName);
            fos = new FileOutputStream(desc);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
            }
            fos.flush();
            fos.close();
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
            closeQuietly(fos);
            closeQuietly(in);
            desc.delete();
        }

    }

    /**
     * Null is accepted and close errors are dropped, so it can be called on streams that were
     * never opened.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}
