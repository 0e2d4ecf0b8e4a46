/*
 * Checks QR picture creation and the naming of QR files. createQR is given a link, a target path
 * built by getMd5FileName and a main-looper Handler. The test then polls the looper until the
 * handler has copied a reply. It decodes the written file with ZXing to compare the text with the
 * link. A second test checks that the name depends on the link.
 */
package com.calvivik.app.qrCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.FileInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCodeUtilsTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void theQrPictureOfALinkReadsBackAsTheLink() throws Exception {
        String link = "http://m.app-vendor.example/card/agent01";
        // The target lies under the temporary folder root, so the picture is removed with the
        // folder after the test.
        String file = QRCodeUtils.getMd5FileName(dir.getRoot().getPath(), "customer-1", "qr.jpg", link);
        // A one-element array lets the anonymous handler hand the reply back, since a captured
        // local must be effectively final.
        final Message[] reply = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The message is copied because the looper recycles the original once
                // handleMessage returns.
                reply[0] = Message.obtain(msg);
            }
        };

        QRCodeUtils.createQR(link, file, handler);
        // Polls up to 100 times at 50 ms, about 5 seconds. Each round runs pending main-looper
        // work so a posted reply reaches handleMessage. Without a reply, reply[0] stays null and
        // the next assertion throws NullPointerException.
        for (int i = 0; i < 100 && reply[0] == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // The expected answer has what equal to 1 and the written path as obj.
        assertEquals(1, reply[0].what);
        assertEquals(file, reply[0].obj);
        assertEquals(link, read(file));
    }

    /** The text of the QR picture in a file. */
    public static String read(String file) throws Exception {
        Bitmap picture;
        try (FileInputStream in = new FileInputStream(file)) {
            picture = BitmapFactory.decodeStream(in);
        }
        // Pixels are stored row by row, so the stride passed to getPixels is the width.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        BinaryBitmap read = new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)));
        // decode throws if it finds no readable code, which fails the test instead of returning
        // text.
        return new QRCodeReader().decode(read).getText();
    }

    @Test
    public void oneLinkKeepsOneFileAndAnotherLinkGetsAnother() {
        // The same four arguments must give the same name, and changing only the link must give
        // another.
        String a = QRCodeUtils.getMd5FileName("/share", "customer-1", "qr.jpg", "http://x.example/1");
        assertEquals(a, QRCodeUtils.getMd5FileName("/share", "customer-1", "qr.jpg", "http://x.example/1"));
        assertNotEquals(a, QRCodeUtils.getMd5FileName("/share", "customer-1", "qr.jpg", "http://x.example/2"));
    }
}
