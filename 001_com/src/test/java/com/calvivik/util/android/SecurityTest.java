/*
 * Checks that the AES, MD5 and FileDES helpers give data back only under the key it was stored
 * with. The AES case seals a text with ConfigData.DB_COLUMN_ENCRYPT_KEY, the MD5 case ties
 * EBTMD5Encrypt to the device uid, and the file case writes plain JSON to a temporary file,
 * encrypts it into a certificate file under a user id and reads it back.
 */
package com.calvivik.util.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;

import com.calvivik.ConfigData;
import com.calvivik.utils.FileDES;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The AES and MD5 helpers and FileDES give back what the callers stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityTest {

    @Test
    public void aesRoundTripsWithTheKeyAndNotWithAnother() {
        // LoginActivity keeps the last online time this way
        String sealed = Security.AESEncrypt("2015-03-05 10:20:30", ConfigData.DB_COLUMN_ENCRYPT_KEY);
        assertNotEquals("2015-03-05 10:20:30", sealed);
        assertEquals("2015-03-05 10:20:30", Security.AESDecrypt(sealed, ConfigData.DB_COLUMN_ENCRYPT_KEY));
        // A wrong key makes AESDecrypt return null rather than throw.
        assertNull(Security.AESDecrypt(sealed, "another-key"));
    }

    @Test
    public void md5NamesDependOnTheDevice() {
        ContextUtil.init(RuntimeEnvironment.getApplication());
        // EBTMD5Encrypt must equal MD5Encrypt called with the device uid as its second argument,
        // and changing that argument must change the result.
        assertEquals(Security.MD5Encrypt("701json", EBTGetAdviceInfo.getUid()), Security.EBTMD5Encrypt("701json"));
        assertNotEquals(Security.MD5Encrypt("701json", "a"), Security.MD5Encrypt("701json", "b"));
    }

    @Test
    public void theCertificateFileOpensOnlyWithItsUsersKey() throws Exception {
        // UserLicenceProvider.generateCredential: plain text to a temporary file, encrypted to the certificate
        File dir = RuntimeEnvironment.getApplication().getFilesDir();
        File temp = new File(dir, "cert.tmp");
        File cert = new File(dir, "cert.dat");
        FileOutputStream out = new FileOutputStream(temp);
        out.write("{\"UserId\":7,\"LiceEndDate\":\"2030-01-01\"}".getBytes("UTF-8"));
        out.close();
        // The user id is the key: the temporary file holds plain text and the certificate file
        // holds the encrypted form.
        new FileDES("7").doEncryptFile(temp.getPath(), cert.getPath());

        assertEquals("{\"UserId\":7,\"LiceEndDate\":\"2030-01-01\"}", new FileDES("7").doDecryptFile(cert.getPath()));
        try {
            // Decrypting with another user id must throw; any returned string reaches fail(),
            // whose AssertionError is not an Exception and so escapes the catch.
            new FileDES("8").doDecryptFile(cert.getPath());
            fail();
        } catch (Exception expected) {
            // another user's key does not open it
        }
    }
}
