package com.calvivik.app.qrCode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

/**
 * QR codes of shared links (zxing): the picture is made off the UI thread, saved as a JPEG and
 * reported to the caller's handler (what 1 with the file path in obj, what 2 on failure).
 */
public class QRCodeUtils {
    private static final int QR_SIZE = 400;

    /**
     * The file for the QR code of `content`: dir/customerUuid/md5(content)_fileName, so one link
     * always maps to the same file.
     */
    public static String getMd5FileName(String dir, String customerUuid, String fileName, String content) {
        String md5;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8));
            md5 = String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            md5 = String.valueOf(content.hashCode());
        }
        return new File(new File(dir, customerUuid), md5 + "_" + fileName).getPath();
    }

    /** The QR code of content as a black-on-white bitmap of size x size pixels. */
    private static Bitmap createQRBitmap(String content, int size) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
    }

    /** Makes the QR code of content into picFileName on a worker thread and tells handler. */
    public static void createQR(final String content, final String picFileName, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                Message msg = handler.obtainMessage();
                try {
                    Bitmap bitmap = createQRBitmap(content, QR_SIZE);
                    File file = new File(picFileName);
                    file.getParentFile().mkdirs();
                    FileOutputStream out = new FileOutputStream(file);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                    } finally {
                        out.close();
                    }
                    msg.what = 1;
                    msg.obj = picFileName;
                } catch (WriterException | IOException | RuntimeException e) {
                    msg.what = 2;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }
}
