/*
 * Reads the wiki's insurer and product data from the shipped ebt.db through WikiProvider after
 * FirstRun.of. It adds a favourite for the shipped customer held in WANG, then clears the PMS
 * tables and counts their rows with FirstRun.value before and after.
 */
package com.calvivik.data.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvivik.data.FirstRun;
import com.calvivik.data.entity.CompanyInfo;
import com.calvivik.data.entity.ProductInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The wiki's data in the shipped ebt.db: an insurer and its products, a customer's favourite, the PMS data cleared. */
@RunWith(RobolectricTestRunner.class)
public class WikiProviderTest {
    private static final String WANG = "D3DC87FA-BA33-4F67-99F6-D274B10BD6151";

    private Application app;
    private WikiProvider wiki;

    @Before
    public void firstRun() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
        wiki = new WikiProvider(app);
    }

    @Test
    public void anInsurersProductsAreListedAndOneBecomesACustomersFavourite() {
        CompanyInfo ankang = wiki.getCompany(101);
        assertEquals("安康人寿保险股份有限公司", ankang.Name);
        List<String> names = new ArrayList<String>();
        for (ProductInfo p : wiki.getProductList(ankang, false, null, "", true)) {
            names.add(p.Name);
        }
        // names.toString() is the failure message, so a failed check shows every product name that
        // was listed.
        assertTrue(names.toString(), names.contains("安康终身重大疾病保险"));
        assertTrue(names.toString(), names.contains("安康定期寿险"));

        assertTrue(wiki.addFavorite(WANG, 1001, "{}"));
        List<ProductInfo> favourites = wiki.getCustomerFavoriteProductList(WANG);
        assertEquals(1, favourites.size());
        assertEquals(1001, favourites.get(0).Id);
        // A customer id with no favourites gives an empty list, not null.
        assertTrue(wiki.getCustomerFavoriteProductList("someone-else").isEmpty());
    }

    @Test
    public void unregisteringACompanyClearsThePmsData() {
        // The shipped database holds one PMS_RProduct row. count(*) comes back as text through
        // FirstRun.value, which is why the comparisons are against strings.
        assertEquals("1", FirstRun.value(app, "select count(*) from PMS_RProduct"));
        wiki.clearPmsData();
        assertEquals("0", FirstRun.value(app, "select count(*) from PMS_RProduct"));
        assertEquals("0", FirstRun.value(app, "select count(*) from PMS_RuleContent"));
    }
}
