/*
 * Checks the configuration read from the app's assets and the log4j setup. EbtConfig and
 * DataBaseUpdateConfig are each given the application through init before lookups. After
 * ConfigureLog4J.configure, a logged line must appear in the day's file under ConfigData.PATH_LOG.
 */
package com.calvivik.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvivik.ConfigData;

import org.apache.log4j.Logger;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** The app's configuration from its assets, and its log file. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigTest {

    @Test
    public void theAssetsGiveTheOptionListsAndTheDatabaseVersions() {
        Application app = RuntimeEnvironment.getApplication();
        EbtConfig.init(app);
        List<ComplexInfo> sexes = EbtConfig.getComplexInfoList(EbtConfig.CUSTOMER_SEX);
        assertEquals(2, sexes.size());
        // Code 0 of the sex list maps to the name for female.
        assertEquals("女", EbtConfig.getNameFromComplexInfoList(0, EbtConfig.CUSTOMER_SEX));
        // In the reminder-time list, code 3 maps to the value 60.
        assertEquals(60, EbtConfig.getValueFromComplexInfoList(3, EbtConfig.CALENDAR_REMINDTIME));

        DataBaseUpdateConfig.init(app);
        assertEquals("1", DataBaseUpdateConfig.getEbtNewVersion());
        // Version 1 carries no update options.
        assertEquals(0, DataBaseUpdateConfig.getEbtOptionsByVersion(1).size());
    }

    @Test
    public void theLogGoesToTheDaysFile() throws Exception {
        ConfigureLog4J.configure();
        Logger.getLogger(ConfigTest.class).info("sync finished");
        // The file name is log_, then today's date as yyyyMMdd, then .txt.
        File log = new File(ConfigData.PATH_LOG + "log_" + new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date()) + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Expects the level padded to five characters and the logger name cut to its last two
        // parts; the log text is the failure message.
        assertTrue(text, text.contains("INFO  [config.ConfigTest]") && text.contains("sync finished"));
    }
}
