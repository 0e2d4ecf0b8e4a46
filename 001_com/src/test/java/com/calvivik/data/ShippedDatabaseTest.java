/*
 * Each test starts from FirstRun.of, so ebt.db is the shipped file, freshly initialised, with the
 * static DAO, dictionary and database-manager state cleared. The tests then check the startup path
 * through EBTInit: a copy when the file is missing, and an upgrade that keeps rows when it is
 * present. They also read a dictionary through SysDicData, list a column through
 * DatabaseManager.sql2PTList, and round-trip a row through the greenDAO session. Last, they open
 * the address picker's database through AddressDBManager's private openDatabase, which is reached
 * by reflection.
 */
package com.calvivik.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calvivik.ConfigData;
import com.calvivik.app.AppContext;
import com.calvivik.app.mcustomer.ui.database.AddressDBManager;
import com.calvivik.app.common.bean.SysDic;
import com.calvivik.app.common.data.SysDicData;
import com.calvivik.data.bean.ProposalFavorite;
import com.calvivik.data.dao.ProposalFavoriteDao;
import com.calvivik.data.FirstRun;
import com.calvivik.utils.DatabaseManager;
import com.calvivik.utils.EBTInit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.util.List;

/**
 * The first run copies the shipped ebt.db and opens it, a later start keeps it and upgrades it; the address
 * picker's database is copied on first use; a greenDAO round trip on ebt.db's schema.
 */
@RunWith(RobolectricTestRunner.class)
public class ShippedDatabaseTest {
    private Application app;

    @Before
    public void firstRun() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
    }

    @Test
    public void theFirstRunCopiesEbtDbAndItsDictionariesRead() throws Exception {
        // Deleting the file before a second EBTInit.init sends init down its copy path again, and
        // the isFile assertion then shows that init alone put a file back at ConfigData.DATABASE.
        new File(ConfigData.DATABASE).delete();
        EBTInit.init(app);
        assertTrue(new File(ConfigData.DATABASE).isFile());
        List<SysDic> all = new SysDicData(app).getAllSysDic();
        SysDic husband = null;
        // Scans every dictionary row for the DATA_LINK entry with this value text. If none
        // matches, husband stays null and the assertion below fails with a NullPointerException
        // instead of an assertion error.
        for (SysDic d : all) {
            if (d.getType() == SysDicData.DATA_LINK && "丈夫".equals(d.getDicValue())) {
                husband = d;
            }
        }
        assertEquals(Integer.valueOf(1), husband.getValue());
    }

    @Test
    public void aColumnIsListedAsBytes() {
        DatabaseManager dm = DatabaseManager.getInstance(app);
        dm.open();
        // sql2PTList is asked for Byte elements, so the value column comes back converted to
        // bytes. Ordering by dicKey fixes which row comes first, so the first two entries are 1
        // then 0.
        List<Byte> values = dm.sql2PTList("select value from sys_dic where type = ? order by dicKey",
                new String[]{String.valueOf(SysDicData.DATA_LINK)}, Byte.class);
        dm.close();
        assertEquals(Byte.valueOf((byte) 1), values.get(0)); // 丈夫
        assertEquals(Byte.valueOf((byte) 0), values.get(1)); // 妻子
    }

    @Test
    public void aFavouriteIsStoredAndReadBackThroughItsDao() {
        ProposalFavoriteDao dao = AppContext.getDaoSession(app).getProposalFavoriteDao();
        dao.insert(new ProposalFavorite(null, "c-1", 1001, "{\"Coverage\":100000}", "2015-03-01"));
        // The query goes through AppContext.getNoSession, a different accessor from the
        // getDaoSession used for the insert.
        List<ProposalFavorite> found = AppContext.getNoSession(app).getProposalFavoriteDao().queryBuilder()
                .where(ProposalFavoriteDao.Properties.CustomerId.eq("c-1")).list();
        assertEquals(1, found.size());
        assertEquals(1001, found.get(0).getProductId());
        assertEquals("{\"Coverage\":100000}", found.get(0).getJson());
    }

    @Test
    public void aLaterStartKeepsTheDataAndLiftsAnOlderDatabaseToTheShippedVersion() throws Exception {
        AppContext.getDaoSession(app).getProposalFavoriteDao().insert(new ProposalFavorite(null, "c-2", 1001, "{}", "2015-03-01"));
        DatabaseManager dm = DatabaseManager.getInstance(app);
        dm.open();
        // Setting the SQLite user version to 0 makes the file look like one from an older release,
        // so the next EBTInit.init has to run its upgrade, and the row inserted above must survive
        // it.
        dm.getSqliteDatabase().setVersion(0);
        dm.close();

        EBTInit.init(app);
        dm.open();
        int version = dm.getSqliteDatabase().getVersion();
        dm.close();
        assertEquals(1, version); // DataBaseVersion.xml's EbtDB newVersion
        assertEquals(1, AppContext.getNoSession(app).getProposalFavoriteDao().queryBuilder()
                .where(ProposalFavoriteDao.Properties.CustomerId.eq("c-2")).count());
    }

    @Test
    public void theAddressPickersDatabaseIsCopiedOnFirstUseAndACitysDistrictsAreFound() {
        // the copy the app makes under the device's /data/data/com.calvivik.app, here in the test's own folder
        File copy = new File(app.getCacheDir(), AddressDBManager.DB_NAME);
        // Deleting the copy first makes openDatabase build a new one, instead of reusing a file an
        // earlier test left in the cache folder.
        copy.delete();
        SQLiteDatabase db = ReflectionHelpers.callInstanceMethod(AddressDBManager.getInstance(app), "openDatabase",
                ClassParameter.from(String.class, copy.getPath()));
        // The join links province to city by ProID = ProSort and city to district by CityID =
        // CitySort. For the given province and city names exactly two districts match, returned in
        // ZoneID order.
        Cursor c = db.rawQuery("SELECT z.ZoneName FROM T_Province p JOIN T_City c ON c.ProID = p.ProSort"
                + " JOIN T_Zone z ON z.CityID = c.CitySort WHERE p.ProName = ? AND c.CityName = ? ORDER BY z.ZoneID",
                new String[]{"广东省", "深圳市"});
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("福田区", c.getString(0));
        c.close();
        db.close();
    }
}
