/* Stand-in for okhttputils' FileCallBack: saves the body as destDir/destFileName, reporting progress on the main thread. */
package com.zhy.http.okhttp.callback;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {

    private final String destDir;
    private final String destFileName;

    public FileCallBack(String destDir, String destFileName) {
        this.destDir = destDir;
        this.destFileName = destFileName;
    }

    /** progress from 0 to 1 of total bytes. */
    public void inProgress(float progress, long total) {
    }

    /**
     * This stub hands parseNetworkResponse the main-thread Handler so that progress can be posted
     * through it, whereas in okhttputils 2.x the method takes only the Response.
     */
    @Override
    public File parseNetworkResponse(Response response, Handler main) throws Exception {
        File dir = new File(destDir);
        dir.mkdirs();
        File file = new File(dir, destFileName);
        final long total = response.body().contentLength();
        InputStream in = response.body().byteStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            long sum = 0;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                sum += n;
                final float progress = total > 0 ? sum * 1f / total : 0f;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total);
                    }
                });
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }
}
