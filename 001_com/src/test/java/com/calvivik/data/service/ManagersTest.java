/*
 * Exercises CustomerManager, ProposalManager and the customer content provider on an ebt.db that
 * FirstRun.of has just reset. Customers are written and read through CustomerManager only. Address
 * and contact rows go through a ContentResolver, using insert and update URIs built from the
 * provider authority, and are read back through the provider's own read URIs. The proposal test
 * writes a DemoPro with two DemoProInsurant rows and one product line through the greenDAO
 * session. It registers ProposalProvider with Robolectric and first stores the product's JSON
 * file, encrypted, where downloaded products are kept.
 */
package com.calvivik.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.calvivik.app.AppContext;
import com.calvivik.data.FirstRun;
import com.calvivik.data.bean.DemoPro;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.data.bean.DemoProInsurantProduct;
import com.calvivik.data.dao.DaoSession;
import com.calvivik.ida.ebtservice.bean.CustomerDetailInfo;
import com.calvivik.ida.ebtservice.bean.CustomerInfo;
import com.calvivik.ida.ebtservice.bean.ProposalDetailInfo;
import com.calvivik.ida.ebtservice.bean.ProposalInfo;
import com.calvivik.mobile.ProviderConfig;
import com.calvivik.mobile.utils.EBTFileOption;
import com.calvivik.mobile.utils.EBTFilePathHelper;
import com.calvivik.mobile.utils.EBTGetAdviceInfo;
import com.calvivik.thirddata.provider.ProposalProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Calendar;
import java.util.List;

/** The customer and proposal services read and write ebt.db through the app's content providers. */
@RunWith(RobolectricTestRunner.class)
public class ManagersTest {
    private Application app;

    @Before
    public void firstRun() throws Exception {
        app = RuntimeEnvironment.getApplication();
        FirstRun.of(app);
    }

    @Test
    public void aCustomerIsCreatedListedReadAndUpdated() throws Exception {
        CustomerManager customers = new CustomerManager();
        CustomerDetailInfo zhao = new CustomerDetailInfo();
        zhao.setName("赵敏");
        zhao.setSex(0);
        zhao.setCellPhone("13900000009");
        Calendar birthday = Calendar.getInstance();
        birthday.set(1990, Calendar.JUNE, 1);
        zhao.setBirthday(birthday.getTime());
        // setCustomer sets the id on the object passed in, as the assertNotNull shows. The list,
        // read and update below all find the customer by that id.
        assertTrue(customers.setCustomer(zhao, "101"));
        assertNotNull(zhao.getId());

        boolean listed = false;
        for (CustomerInfo c : customers.getCustomerList()) {
            // Any list entry with the new id and name sets listed, and |= keeps it true once it is
            // found, so other customers in the list do not matter.
            listed |= zhao.getId().equals(c.getId()) && "赵敏".equals(c.getName());
        }
        assertTrue(listed);

        CustomerDetailInfo stored = customers.getCustomerDetails("101", zhao.getId());
        assertEquals("赵敏", stored.getName());
        assertEquals("13900000009", stored.getCellPhone());

        stored.setCellPhone("13900000010");
        // Passing the read-back object, which carries the id, to setCustomer again stores the
        // edit, and the next read returns the new number.
        assertTrue(customers.setCustomer(stored, "101"));
        assertEquals("13900000010", customers.getCustomerDetails("101", zhao.getId()).getCellPhone());
    }

    /** Another app writes a customer's address and contact through the customer provider and reads them back there. */
    @Test
    public void aCustomersAddressAndContactAreWrittenThroughTheProvider() {
        ContentResolver resolver = app.getContentResolver();
        String[] tables = {"address", "contact"};
        Uri[] reads = {ProviderConfig.URI_CUSTOMER_ADDRESS, ProviderConfig.URI_CUSTOMER_CONTACT};
        // Both tables go through the same steps: insert a row for customer-1, then move it to
        // customer-2 with an update that must report exactly one row, then query the read URI by
        // uuid and expect customer-2. The insert and update URIs are built by appending the action
        // and table name to the customer authority.
        for (int i = 0; i < 2; i++) {
            ContentValues row = new ContentValues();
            row.put("uuid", tables[i] + "-1");
            row.put("customerUUId", "customer-1");
            resolver.insert(Uri.parse("content://" + ProviderConfig.AUTOR_CUSTOMER + "/insert" + tables[i]), row);
            row.put("customerUUId", "customer-2");
            assertEquals(1, resolver.update(Uri.parse("content://" + ProviderConfig.AUTOR_CUSTOMER + "/update" + tables[i]), row,
                    "uuid=?", new String[]{tables[i] + "-1"}));
            Cursor c = resolver.query(reads[i], new String[]{"customerUUId"}, "uuid=?", new String[]{tables[i] + "-1"}, null);
            assertTrue(c.moveToFirst());
            assertEquals("customer-2", c.getString(0));
            c.close();
        }
    }

    @Test
    public void aProposalIsListedAndReadWithItsPeopleAndProduct() throws Exception {
        // Robolectric sets up the proposal provider under AUTOR_PROPOSAL before any data is
        // written, so its content URIs resolve in this test.
        Robolectric.setupContentProvider(ProposalProvider.class, ProviderConfig.AUTOR_PROPOSAL);
        // The product file must be in place before ProposalManager reads the proposal. Brand 101
        // and product 1001 match the product line written below.
        storeDownloadedProduct("101", "1001");
        DaoSession session = AppContext.getDaoSession(app);
        DemoPro pro = new DemoPro();
        pro.setPName("王家保障计划");
        pro.setPState(1);
        pro.setApplicantName("王建国");
        pro.setPro_insurantName("王小明");
        pro.setCreateDate("2024-03-01 10:00:00");
        // insert returns the new row id, which is then used as the proposalId for the people and
        // the product line.
        long proposalId = session.getDemoProDao().insert(pro);

        DemoProInsurant applicant = person("王建国", 1, "1975-05-12", proposalId, true);
        DemoProInsurant insured = person("王小明", 1, "2005-09-01", proposalId, false);
        long applicantId = session.getDemoProInsurantDao().insert(applicant);
        long insuredId = session.getDemoProInsurantDao().insert(insured);
        // The proposal is inserted before its people because they need its id, so the applicant
        // and insured ids are set afterwards and written with update.
        pro.setApplicantId(applicantId);
        pro.setPro_insurantId(insuredId);
        session.getDemoProDao().update(pro);

        DemoProInsurantProduct line = new DemoProInsurantProduct();
        line.setProposalId(proposalId);
        line.setInsurantId(insuredId);
        line.setProductId(1001);
        line.setProductName("安康终身重大疾病保险");
        line.setIsMainProduct(true);
        line.setPremium(3000.0);
        line.setCoverage(100000.0);
        line.setJsonProductOptions("[{\"FieldName\":\"Coverage\",\"Value\":\"100000\",\"Index\":0}]");
        session.getDemoProInsurantProductDao().insert(line);

        ProposalManager proposals = new ProposalManager();
        List<ProposalInfo> list = proposals.getProposalList(null, null);
        assertEquals(1, list.size());
        assertEquals(proposalId + "", list.get(0).getId());
        assertEquals("王建国", list.get(0).getApplicantName());
        assertEquals("安康终身重大疾病保险", list.get(0).getMajorCoverage());

        ProposalDetailInfo detail = proposals.getProposalInfo(proposalId + "");
        assertEquals("王建国", detail.getApplicantName());
        assertEquals("王小明", detail.getInsuredName());
        assertEquals(insuredId + "", detail.getInsuredID());
        assertNotNull(detail.getObjCoverage());
        assertEquals("AK01", detail.getObjCoverage().getPlanCode());
        assertEquals(100000, detail.getObjCoverage().getCoverage(), 0);
    }

    private static DemoProInsurant person(String name, int sex, String birthday, long proposalId, boolean applicant) {
        DemoProInsurant p = new DemoProInsurant();
        p.setName(name);
        p.setSex(sex);
        p.setBirthday(birthday);
        p.setCareerCategory(1);
        p.setProposalId(proposalId);
        p.setIsApplicant(applicant);
        return p;
    }

    /** A product as the wiki keeps it once downloaded: the stand-in's product file, encrypted for this device. */
    private static void storeDownloadedProduct(String brandId, String productId) throws Exception {
        InputStream in = ManagersTest.class.getResourceAsStream("/standin/products/" + productId + ".json");
        ByteArrayOutputStream json = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies 8 KB at a time until read returns -1 at the end of the stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            json.write(buffer, 0, n);
        }
        in.close();
        // The file goes where EBTFilePathHelper puts a brand's product JSON, with its parent
        // folders made first. It is then written as UTF-8 text and encrypted at that path with
        // this device's id from EBTGetAdviceInfo.getUid. Both steps return false on failure, which
        // the asserts catch.
        String path = EBTFilePathHelper.getJsonFileName(brandId, productId);
        new File(path).getParentFile().mkdirs();
        EBTFileOption option = new EBTFileOption();
        assertTrue(option.EBTCreatFile(path, json.toString("UTF-8")));
        assertTrue(option.EBTFileContentEncrypt(path, EBTGetAdviceInfo.getUid()));
    }
}
