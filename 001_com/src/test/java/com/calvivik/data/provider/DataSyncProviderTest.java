package com.calvivik.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.calvivik.app.common.data.EngineData;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.data.FirstRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/** Job 4: the catalogue update asks the stand-in for a newer version, downloads the engine jar and stores both. */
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
        final CountDownLatch done = new CountDownLatch(1);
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
        assertEquals("示例终身寿险", name("select ProductName from cProduct where Id = 101"));
        assertEquals("示例人寿", name("select Name from cCompany where Id = 1"));
        assertEquals(1, new EngineData(app).getLastEngine().getLocalVersion());
        assertTrue(new File(EBTFilePathHelper.getJarFileName()).isFile());
    }

    private String name(String sql) {
        DatabaseManager dm = DatabaseManager.getInstance(app);
        dm.open();
        Cursor c = dm.rawQuery(sql, null);
        String s = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        dm.close();
        return s;
    }
}
