/*
 * Runs ProductDownloader against StandInServer and checks what it writes to disk and which Handler
 * messages it sends. signIn starts the server, adds a fresh account and saves the user key derived
 * from it. The what values 26 and 27 end a download, 26 on success; the tests drain the main
 * looper in 50 ms steps until one of them arrives. A second download with the local versions
 * copied from the first done message must send 26 alone, and a copy that fails part way must leave
 * no rate db behind.
 */
package com.calvivik.util.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvivik.util.android.entity.EbtUserInfo;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import standin.StandInServer;

/** A product is downloaded from the stand-in and stored where InsuranceObj reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProductDownloaderTest {

    @Before
    public void signIn() throws Exception {
        ContextUtil.init(RuntimeEnvironment.getApplication());
        StandInServer.start();
        String account = "agent" + System.nanoTime(); // the server may be shared with other test runs
        StandInServer.addAccount(account, "pass1234");
        EbtUserInfo user = new EbtUserInfo();
        user.userAccount = account;
        // getUserkeyValue turns what downloadSoapHeaderKey returns for this account and password
        // into the private key, which is then saved.
        user.userPrivateKey = EBTUserInfoHelper.getUserkeyValue(ProductDownloader.downloadSoapHeaderKey(account, "pass1234"));
        EBTUserInfoHelper.saveUserKEY(user);
    }

    @Test
    public void theProductJsonIsFetchedAndStoredEncrypted() throws Exception {
        ProductDatainfo product = new ProductDatainfo();
        product.CompanyId = 1;
        product.ProductId = 101;
        product.Thumbnail = "http://res.service.example/Images/product101.png"; // as the wiki's product row gives it
        // One-element arrays let the anonymous Handler store results that the test reads
        // afterwards.
        final int[] result = {0};
        final String[] error = {null};
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only the two end codes are kept; the bundle's text serves as the assertion
                // message if the result is not 26.
                if (msg.what == 26 || msg.what == 27) {
                    result[0] = msg.what;
                    error[0] = msg.getData().toString();
                }
            }
        };
        ProductDownloader.downloadProduct(product, handler);
        // Polls up to 400 times 50 ms, about 20 s, draining the looper each time, and stops as
        // soon as an end code has arrived.
        for (int i = 0; i < 400 && result[0] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(error[0], 26, result[0]);

        // Decrypts the stored JSON with the device uid as the key.
        String stored = new EBTFileOption().EBTReadFile(EBTFilePathHelper.getJsonFileName("1", "101"), EBTGetAdviceInfo.getUid());
        InputStream served = StandInServer.class.getResourceAsStream("/standin/products/101.json");
        String expected = new Scanner(served, "UTF-8").useDelimiter("\\A").next();
        // Both sides are parsed and printed again, so differences in whitespace don't fail the
        // comparison.
        assertEquals(new JSONObject(expected).toString(), new JSONObject(stored).toString());
        // The thumbnail from product.Thumbnail must exist as a file at the name built from the
        // same ids.
        assertEquals(true, new java.io.File(EBTFilePathHelper.getThumbnailName("1", "101")).isFile());
    }

    @Test
    public void aDownloadEndsWithItsDoneMessage() throws Exception {
        ProductDatainfo product = new ProductDatainfo();
        product.CompanyId = 1;
        product.ProductId = 101;
        product.Thumbnail = "http://res.service.example/Images/product101.png";
        Bundle[] done = {null};
        List<Integer> first = download(product, done);
        assertEquals(26, (int) first.get(first.size() - 1));
        // now the product is unchanged: nothing to fetch, and no progress after the done message
        product.LocalProductVersion = done[0].getInt("ProductVersion");
        product.LocalResourceVersion = done[0].getInt("ResourceVersion");
        // With both local versions equal to those reported in the done bundle, 26 must be the only
        // message.
        assertEquals(Arrays.asList(26), download(product, done));
    }

    @Test
    public void aRateDbCopyThatFailsPartWayLeavesNoFile() throws Exception {
        // encryptFile copies the extracted rate db to its place; the copy fails part way (as on a full disk)
        InputStream cutShort = new InputStream() {
            // Gives 8000 zero bytes and then throws, so the copy breaks after part of the data.
            int left = 8000;

            @Override
            public int read() throws IOException {
                if (left-- <= 0) {
                    throw new IOException("read failed");
                }
                return 0;
            }
        };
        File rateDb = new File(RuntimeEnvironment.getApplication().getFilesDir(), EBTFilePathHelper.getRateDbName());
        // copyFile has to deal with the failed read itself; an exception thrown here would fail
        // the test.
        FileUtil.copyFile(cutShort, rateDb.getPath());
        assertFalse(rateDb.exists()); // a partial rate db would be opened as a whole one
    }

    /** Every message's what, in order, until half a second after the done or failed message. */
    private List<Integer> download(ProductDatainfo product, final Bundle[] done) throws Exception {
        // Records every what, progress messages included, in order of arrival.
        final List<Integer> whats = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                whats.add(msg.what);
                if (msg.what == 26) {
                    // The bundle is copied because the looper recycles the Message, clearing its
                    // data, once handleMessage returns.
                    done[0] = new Bundle(msg.getData());
                }
            }
        };
        ProductDownloader.downloadProduct(product, handler);
        for (int i = 0, end = 400; i < end; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // end starts at 400; the first time an end code appears it drops to ten steps later,
            // about half a second, so late messages are still caught. For example, 26 arriving at
            // step 12 ends the loop after step 21, and the end == 400 check keeps that cut-off
            // from moving.
            if (end == 400 && (whats.contains(26) || whats.contains(27))) {
                end = i + 10;
            }
        }
        return whats;
    }
}
