/*
 * Runs DataSyncProvider's version check and its full update against the server
 * StandInServer.start() brings up, after FirstRun.of has reset ebt.db. The update reports through
 * an OnUpdateDataListener whose callbacks release a CountDownLatch. The check reports through a
 * Handler that queues copies of the messages sent to it. The test thread waits on each with a 60 s
 * limit. The check runs before and after the update, so the second call sees the local version the
 * update stored.
 */
package com.calvivik.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvivik.app.common.data.EngineData;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.data.FirstRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The update check finds a newer catalogue at the stand-in; the update downloads it and the engine jar and stores
 * both; the check then finds nothing newer.
 */
@RunWith(RobolectricTestRunner.class)
public class DataSyncProviderTest {
    private Application app;

    @Before
    public void firstRun() throws Exception {
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
    }

    @Test
    public void theUpdateStoresTheNewCatalogueAndTheEngine() throws Exception {
        assertEquals(1, check().what); // the desktop's check: a newer catalogue is there
        final CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous listener record the failure text, because it can
        // only capture effectively final locals. onFinish and onFailure both count the latch down,
        // so the await ends on either outcome and the null check tells them apart.
        final String[] failure = new String[1];
        DataSyncProvider provider = new DataSyncProvider(app);
        provider.setUpdateDataListener(new DataSyncProvider.OnUpdateDataListener() {
            public void onStart() {
            }

            public void onFinish() {
                done.countDown();
            }

            public void onFailure(String err, int type) {
                failure[0] = err;
                done.countDown();
            }
        });
        provider.startUpDate();
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertNull(failure[0]);

        assertEquals(1, new DataVersionProvider(app).getlocalVerion().localVersion.intValue());
        assertEquals("示例终身寿险", FirstRun.value(app, "select ProductName from cProduct where Id = 101"));
        assertEquals("1", FirstRun.value(app, "select ListOrder from cProduct where Id = 101"));
        assertEquals("示例人寿", FirstRun.value(app, "select Name from cCompany where Id = 1"));
        // the insurer's logo is stored as the wiki reads it
        assertEquals("http://res.service.example/Images/brand1.png", new WikiProvider(app).getCompany(1).Logo);
        assertEquals(1, new EngineData(app).getLastEngine().getLocalVersion());
        assertTrue(new File(EBTFilePathHelper.getJarFileName()).isFile());
        Message current = check();
        // After the update the check answers with what 0 and a text in obj, where before the
        // update it answered 1.
        assertEquals(0, current.what);
        assertEquals("已经是最新的数据，不需要更新!", current.obj);
    }

    /** The update check the desktop and the wiki run; returns its answer. */
    private Message check() throws InterruptedException {
        final BlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();
        new DataSyncProvider(app).getUpdateVersionInfo(new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Message.obtain(msg) copies the message, so what is read later does not depend on
                // the sender reusing or recycling its own instance.
                answers.add(Message.obtain(msg));
                return true;
            }
        });
        Message answer = answers.poll(60, TimeUnit.SECONDS);
        assertNotNull("no answer from the check", answer);
        return answer;
    }
}
