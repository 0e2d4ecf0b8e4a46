package com.calvivik.app.mproposal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.calvivik.app.AppContext;
import com.calvivik.app.LicensedState;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.CustomerData;
import com.calvivik.data.bean.ProposalProduct;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.util.android.EBTFileOption;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.util.android.EBTGetAdviceInfo;
import com.calvivik.utils.DatabaseManager;

import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.UUID;

/** Test data the proposal screens start from: a customer, one of its folders and products in it. */
class ProposalFixture {

    /**
     * The signed-in, licensed state (LicensedState), in which the app's database handles name the
     * ebt.db that the sign-in installed: signIn replaces the file after the app opened it, as a
     * restarted app would not see.
     */
    static void signIn(Context context) throws Exception {
        LicensedState.signIn(context);
        DatabaseManager.getInstance(context).closeCompetely();
        for (String name : new String[] {"daoMaster", "daoSession"}) {
            Field field = AppContext.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    static Customer customer(Context context, String name) {
        Customer customer = new Customer();
        customer.setUuid(UUID.randomUUID().toString());
        customer.setName(name);
        customer.setNamePrefix("Z");
        customer.setSex(1);
        customer.setBirthday(new Date(System.currentTimeMillis() - 35L * 365 * 24 * 3600 * 1000));
        customer.setCareerCategory(2);
        customer.setRelationFlag(1);
        customer.setChangeStatus(1);
        CustomerData data = new CustomerData(context);
        data.saveACustomer(customer);
        return data.getCustomerByUUID(customer.getUuid());
    }

    static long folder(Context context, Customer customer, String name) {
        return new ProposalProvider(context).addFolder3(customer, name, 1);
    }

    /** A product of the shipped catalogue (cProduct 1001 安康终身重大疾病保险) designed for the customer. */
    static ProposalProduct product(Context context, long folderId, int sortNum, double premium) {
        ProposalProduct product = new ProposalProduct(null, folderId, 1001, sortNum, "[]", premium, 100000,
                "本人", "张三", 35, 1, 2, "2024-01-01 00:00:00");
        AppContext.getDaoSession(context).getProposalProductDao().insert(product);
        return product;
    }

    /**
     * A catalogue product as the wiki's download leaves it: its product file in the product store
     * (coverage in steps of 10,000 from 10,000 to 500,000, premium 3 per 1,000 of coverage) and the
     * product marked local.
     */
    static void downloaded(Context context, int productId) throws Exception {
        String json = "{\"productObj\":[" + node("PIAge", "EInt", "35") + "," + node("PISex", "EInt", "1") + ","
                + node("Coverage", "EDouble", "100000") + "," + node("Premium", "EDouble", "0") + ","
                + node("DecimalDigits", "EInt", "2") + "," + node("CPCalculateMode", "EBoolean", "true") + ","
                + node("CUnitValue", "EDouble", "1000") + "," + node("CMultipleMin", "EInt", "10") + ","
                + node("CMultipleMax", "EInt", "500") + "," + node("CMultipleStep", "EDouble", "10") + ","
                + node("PUnitValue", "EDouble", "1") + "," + node("GetRateMethod", "EString", "\"3\"") + "]}";
        String path = EBTFilePathHelper.getJsonFileName("101", String.valueOf(productId));
        new File(path).getParentFile().mkdirs();
        EBTFileOption file = new EBTFileOption();
        file.EBTCreatFile(path, json);
        file.EBTFileContentEncrypt(path, EBTGetAdviceInfo.getUid());
        DatabaseManager db = DatabaseManager.getInstance(context);
        db.open();
        db.executeSql("update cProduct set IsLocal = 1 where Id = ?", new Object[] {productId});
        db.close();
    }

    private static String node(String field, String type, String value) {
        String valueJson = "{\"eDataType\":\"" + type + "\",\"value\":" + value + "}";
        return "{\"fieldName\":\"" + field + "\",\"eDataType\":\"" + type + "\",\"valueJsonStr\":"
                + JSONObject.quote(valueJson) + "}";
    }

    /** What ProposalMessageView and the proposal fragments hand ProposalActivity2 and 3. */
    static Intent open(Context context, Class<?> screen, Customer customer, long folderId) {
        return new Intent(context, screen).putExtra("customer", customer).putExtra("folderId", folderId);
    }

    /** Fills the dialog that adds a related person as a user does: relation 儿子, the name, the age picker's default, OK. */
    static void addRelation(Dialog add, String name) {
        add.findViewById(R.id.customer_2_row_add_link_person_link_r).performClick();
        ((ListView) add.findViewById(R.id.customer_view_choose_list)).performItemClick(null, 2, 2);
        add.findViewById(R.id.customer_view_choose_btn_ok).performClick();
        ((EditText) add.findViewById(R.id.customer_2_view_add_link_person_link_name)).setText(name);
        add.findViewById(R.id.customer_2_add_link_person_row_age_r).performClick();
        add.findViewById(R.id.add_linker_birthday_ok).performClick();
        add.findViewById(R.id.customer_2_view_add_link_person_ok).performClick();
    }
}
