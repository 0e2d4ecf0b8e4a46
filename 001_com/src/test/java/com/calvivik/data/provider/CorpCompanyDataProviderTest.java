/*
 * Drives CorpCompanyDataProvider and CorpCompLatestVersionProvider against the server that
 * StandInServer.start() brings up, on a database FirstRun.of has just reset. Both providers report
 * through a Handler whose sendMessageAtTime pushes each message code into a queue instead of
 * dispatching it, so the test thread can block on the queue while the providers work on other
 * threads. The main test runs three updates in order: a full update from version 0, checked table
 * by table; an update at the version just stored; and an update with HTTP routed to a closed port.
 */
package com.calvivik.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.calvivik.app.common.data.PMSEngineData;
import com.calvivik.data.FirstRun;
import com.calvivik.data.entity.CorpCompanyInfo2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.StandInServer;

/**
 * The corporate data update of company 1 from the stand-in: the corporation, its brand and tag, the brand's products,
 * the baseline with the versions the product and PMS updates then store as local, the rules, and the PMS engine.
 */
@RunWith(RobolectricTestRunner.class)
public class CorpCompanyDataProviderTest {
    /**
     * These are the message codes the providers send. The version check below compares against a
     * literal 28, the same value as UP_TO_DATE.
     */
    private static final int DONE = 26;
    private static final int FAILED = 27;
    private static final int UP_TO_DATE = 28;

    private Application app;

    @Before
    public void firstRun() throws Exception {
        // Started before each test, since every test here fetches its data from this server.
        StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
    }

    @Test
    public void theCorporationsDataBaselineAndRulesAreStored() throws Exception {
        final BlockingQueue<Integer> states = new LinkedBlockingQueue<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                states.add(msg.what);
                return true;
            }
        };
        CorpCompanyInfo2 corp = new CorpCompanyInfo2();
        corp.CorpCompanyID = 1;
        // Local version 0 means no corporate data is held yet, so this first update has data to
        // fetch.
        corp.LocalCompanyVersion = 0;

        new CorpCompanyDataProvider(app, corp, handler).startUpDate();
        assertEquals(DONE, outcome(states));

        assertEquals("示例人寿", FirstRun.value(app, "select Name from cCorpCompany where CorpCompanyID = 1"));
        assertEquals("1", FirstRun.value(app, "select BrandID from CorpCompBrand where CorpCompanyID = 1"));
        // the brand's logo is stored as the wiki reads it
        assertEquals("http://res.service.example/Images/brand1.png", new WikiProvider(app).getCompany(1).Logo);
        assertEquals("主推", FirstRun.value(app, "select TagName from CorpCompTag where ProductID = 101"));
        assertEquals("1", FirstRun.value(app, "select InRuleVer from CorpCompanyBaseLine where CorpCompanyID = 1 and BrandID = 1"));
        assertEquals("1", FirstRun.value(app, "select InRuleVer_Local from CorpCompanyBaseLine where CorpCompanyID = 1 and BrandID = 1"));
        assertEquals("1", FirstRun.value(app, "select MetaMapVer_Local from CorpCompanyBaseLine where CorpCompanyID = 1 and BrandID = 1"));
        // brand 1's products arrived
        assertEquals("示例终身寿险", FirstRun.value(app, "select ProductName from cProduct where Id = 101"));
        assertEquals("1", FirstRun.value(app, "select ListOrder from cProduct where Id = 101"));
        assertEquals("1", FirstRun.value(app, "select ProductVer_Local from CorpCompanyBaseLine where CorpCompanyID = 1 and BrandID = 1"));
        // brand 1's underwriting rule arrived; the shipped rule of brand 101 stays
        assertEquals("R-SL101", FirstRun.value(app, "select RuleProductID from PMS_RProduct where BrandID = '1' and PlanCode = 'SL101'"));
        assertEquals("被保人投保年龄不能超过65周岁", FirstRun.value(app, "select TipMessage from PMS_RuleContent where RuleContentID = 'RC-SL101-AGE'"));
        assertEquals("R-AK01", FirstRun.value(app, "select RuleProductID from PMS_RProduct where BrandID = '101' and PlanCode = 'AK01'"));

        // the PMS engine downloads on its own thread; its version is stored when the jar is in place
        long end = System.currentTimeMillis() + 60000;
        // Polls every 200 ms until the stored engine version reaches 1 or 60 s pass. The loop
        // itself never fails, so the assertion after it is what reports a timeout.
        while (new PMSEngineData(app).getLastEngine().getLocalVersion() != 1 && System.currentTimeMillis() < end) {
            Thread.sleep(200);
        }
        assertEquals(1, new PMSEngineData(app).getLastEngine().getLocalVersion());

        // at the version now stored the service answers {}: up to date, not a failure
        corp.LocalCompanyVersion = 1;
        new CorpCompanyDataProvider(app, corp, handler).startUpDate();
        assertEquals(UP_TO_DATE, outcome(states));

        // with the data server out of reach (its calls go to a closed port) the update ends as failed
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
        try {
            new CorpCompanyDataProvider(app, corp, handler).startUpDate();
            assertEquals(FAILED, outcome(states));
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    /**
     * Takes codes off the queue until one of the three final outcomes appears, skipping any
     * progress codes in between. Each wait lasts up to 90 s, and a null from poll fails the test
     * with the given message. Each call reads through its update's final code before the next
     * update starts, so one update's codes are not mistaken for the next one's.
     */
    private static int outcome(BlockingQueue<Integer> states) throws InterruptedException {
        Integer state;
        do {
            state = states.poll(90, TimeUnit.SECONDS);
            assertNotNull("no answer from the update", state);
        } while (state != DONE && state != FAILED && state != UP_TO_DATE);
        return state;
    }

    @Test
    public void theLatestVersionCheckTellsANewerVersionFromTheCurrentOne() throws Exception {
        final BlockingQueue<Message> answers = new LinkedBlockingQueue<Message>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                // Messages with what -2 are left out of the queue, so poll returns the next
                // message of any other kind.
                if (msg.what != -2) {
                    answers.add(msg);
                }
                return true;
            }
        };
        CorpCompanyInfo2 corp = new CorpCompanyInfo2();
        corp.CorpCompanyID = 1;
        corp.LocalCompanyVersion = 0;
        // At local version 0 the check answers DONE and carries the server's version in its
        // Bundle. At version 1 the same call answers 28, the value UP_TO_DATE holds.
        new CorpCompLatestVersionProvider(app, corp, handler).synchronousData();
        Message newer = answers.poll(60, TimeUnit.SECONDS);
        assertNotNull(newer);
        assertEquals(DONE, newer.what);
        assertEquals("1", newer.getData().getString("CompanyVersion"));

        corp.LocalCompanyVersion = 1;
        new CorpCompLatestVersionProvider(app, corp, handler).synchronousData();
        Message current = answers.poll(60, TimeUnit.SECONDS);
        assertNotNull(current);
        assertEquals(28, current.what);
    }
}
