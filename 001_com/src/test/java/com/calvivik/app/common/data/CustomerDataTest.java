/*
 * Exercises CustomerData against the database that FirstRun prepares before each test, so the
 * shipped customers and their relations are present. One test takes a new customer through save,
 * update and delete. One reads a shipped customer's family. One links a label to a shipped
 * customer with raw SQL and checks that listings and a Parcel round trip carry it.
 */
package com.calvivik.app.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.bean.DBConstant;
import com.calvivik.app.common.bean.VCustomer;
import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.data.FirstRun;
import com.calvivik.utils.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

/** Customers are created, read, updated and deleted in ebt.db through CustomerData. */
@RunWith(RobolectricTestRunner.class)
public class CustomerDataTest {
    private Application app;
    private CustomerData data;

    @Before
    public void firstRun() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // FirstRun runs before CustomerData is made, since the tests read shipped rows and write
        // into the same database.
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
        // The customer is marked as newly added, the status the later update must leave unchanged.
        c.setChangeStatus(DBConstant.COLUMN_CHANGE_STATUS_ADD);
        // A positive result is expected once the row is stored.
        assertTrue(data.saveACustomer(c) > 0);

        Customer stored = data.getCustomerByUUID("u-1");
        stored.setLevel("A");
        // update is given the copy read back by uuid, so the level change goes to that stored row.
        data.update(stored);
        VCustomer v = data.getCustomerViewByUUID("u-1");
        assertEquals("孙丽", v.getName());
        assertEquals("A", v.getLevel());
        // Updating a customer still marked as added keeps that status.
        assertEquals(DBConstant.COLUMN_CHANGE_STATUS_ADD, data.getCustomerByUUID("u-1").getChangeStatus());

        data.deleteACustomerByUuid("u-1");
        assertNull(data.getCustomerByUUID("u-1"));
    }

    @Test
    public void aShippedCustomersFamilyIsListedWithTheCustomerFirst() {
        // A customer from the shipped data, looked up by its uuid.
        Customer wang = data.getCustomerByUUID("D3DC87FA-BA33-4F67-99F6-D274B10BD6151");
        List<VCustomerRelation> family = data.getRelations(wang);
        // The family has three entries: the customer itself, as self, first and the wife second.
        assertEquals(3, family.size());
        assertEquals("本人", family.get(0).getRelationName());
        assertEquals("妻子", family.get(1).getRelationName());
        assertEquals("李秀兰", family.get(1).getName());
    }

    @Test
    public void listedCustomersCarryTheirLabels() {
        // addANewLabel returns the new label's uuid, which the link row below refers to.
        String labelUuid = data.addANewLabel("高净值", "#FF8800");
        DatabaseManager dm = DatabaseManager.getInstance(app);
        // The link row is written with raw SQL between open and close, with ChangeStatus 1.
        dm.open();
        dm.executeSql("insert into customer_c_label (uuid, customerUUId, labelUUId, ChangeStatus) values ('cl-1', "
                + "'D3DC87FA-BA33-4F67-99F6-D274B10BD6151', '" + labelUuid + "', 1)");
        dm.close();

        VCustomer wang = null;
        // A null filter lists the customers. Each must have a non-null label list, and the list is
        // empty for all but the linked customer.
        for (VCustomer c : data.getParaCustomers(null)) {
            assertNotNull(c.getLabels());
            if ("王建国".equals(c.getName())) {
                wang = c;
            } else {
                assertTrue(c.getLabels().isEmpty());
            }
        }
        assertEquals(1, wang.getLabels().size());
        assertEquals("高净值", wang.getLabels().get(0).getContent());
        assertEquals("#FF8800", wang.getLabels().get(0).getColor());
        // The single-customer view loads the same one label.
        assertEquals(1, data.getCustomerViewByUUID("D3DC87FA-BA33-4F67-99F6-D274B10BD6151").getLabels().size());

        // passed to another screen, the customer is written into a parcel with its labels
        Bundle extras = new Bundle();
        extras.putSerializable("customer", wang);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back with VCustomer's class loader
        // serializes the customer, so its labels must survive serialization.
        extras.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle passed = parcel.readBundle(VCustomer.class.getClassLoader());
        parcel.recycle();
        assertEquals("高净值", ((VCustomer) passed.getSerializable("customer")).getLabels().get(0).getContent());
    }
}
