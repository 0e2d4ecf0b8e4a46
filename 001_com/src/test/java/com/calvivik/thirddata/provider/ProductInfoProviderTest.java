/*
 * Checks that, once FirstRun has seeded the database, product data can be read through the content
 * providers: by a raw query on the product list filtered by company, and through
 * InsurancePlanManager's plan types. Company 101 must have two products and two plan types in the
 * seeded data.
 */
package com.calvivik.thirddata.provider;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;

import com.calvivik.data.service.InsuranceFormAgent;
import com.calvivik.data.service.InsurancePlanManager;
import com.calvivik.ida.ebtservice.bean.PlanType;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.data.FirstRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Other apps read ebt.db through the content providers. */
@RunWith(RobolectricTestRunner.class)
public class ProductInfoProviderTest {
    private Application app;

    @Before
    public void firstRun() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test so every query sees a seeded database.
        FirstRun.of(app);
    }

    @Test
    public void aQueryReturnsTheInsurersProducts() {
        Cursor c = app.getContentResolver().query(ProviderConfig.URI_PRODUCT_LIST, new String[]{"Id", "ProductName"},
                "CompanyId=?", new String[]{"101"}, "Id");
        assertEquals(2, c.getCount());
        c.moveToFirst();
        assertEquals("安康终身重大疾病保险", c.getString(1));
        c.close();
    }

    @Test
    public void thePlanManagerListsTheInsurersProductTypesThroughTheProvider() throws Exception {
        List<PlanType> types = new InsurancePlanManager(InsuranceFormAgent.createInstance()).getPlanTypes("101");
        assertEquals(2, types.size());
        assertEquals("重疾险", types.get(0).getTypeName());
    }
}
