package com.calvivik.app.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.data.FirstRun;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** Job 6: customers are created, read, updated and deleted in ebt.db through CustomerData. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDataTest {
    private CustomerData data;

    @Before
    public void firstRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
        data = new CustomerData(app);
    }

    @Test
    public void aCustomerIsStoredReadUpdatedAndDeleted() {
        Customer c = new Customer();
        c.setUuid("u-1");
        c.setName("孙丽");
        c.setSex(0);
        c.setBirthday(new Date(0));
        c.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
        assertTrue(data.saveACustomer(c) > 0);

        Customer stored = data.getCustomerByUUID("u-1");
        stored.setLevel("A");
        data.update(stored);
        VCustomer v = data.getCustomerViewByUUID("u-1");
        assertEquals("孙丽", v.getName());
        assertEquals("A", v.getLevel());
        assertEquals(DBConstant.COLUMN_CHANGE_STATUS_ADD, data.getCustomerByUUID("u-1").getChangeStatus());

        data.deleteACustomerByUuid("u-1");
        assertNull(data.getCustomerByUUID("u-1"));
    }

    @Test
    public void aShippedCustomersFamilyIsListedWithTheCustomerFirst() {
        Customer wang = data.getCustomerByUUID("D3DC87FA-BA33-4F67-99F6-D274B10BD6151");
        List<VCustomerRelation> family = data.getRelations(wang);
        assertEquals(3, family.size());
        assertEquals("本人", family.get(0).getRelationName());
        assertEquals("妻子", family.get(1).getRelationName());
        assertEquals("李秀兰", family.get(1).getName());
    }
}
