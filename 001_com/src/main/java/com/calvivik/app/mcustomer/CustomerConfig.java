package com.calvivik.app.mcustomer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.util.android.InsuredPerson;

/**
 * Holds the SharedPreferences file names for the customer option lists and static helpers for
 * customer data.
 */
public class CustomerConfig {
	private static CustomerConfig pConfig;

	private Context context;

	private SharedPreferences sp;

	public static final String LINKERS_RELATIONSHIPS = "linkers_relationships";

	public static final String LINKERS_INCOME_RESOURCE = "linkers_income_resource";

	public static final String INSURE_LOG_TERMS_FIXED = "insure_log_terms_fixed";

	public static final String INSURE_LOG_TERMS_PAY_TO = "insure_log_terms_pay_to";

	public static final String INSURE_LOG_PROTECTION_DURING_FIXED = "insure_log_protection_during_fixed";

	public static final String INSURE_LOG_PROTECTION_DURING_PAY_TO = "insure_log_protection_during_pay_to";

	public static final String INSURE_LOG_PROTECTION_PERIOD_TO_PAY = "insure_log_period_to_pay";

	public static final String NOTE_NOTE_TYPE = "note_note_type";

	public static final String CAL_ATTENDENCE_SUFFIX = "@mail.example";

	private CustomerConfig(Context context) {
		this.context = context;
	}

	/**
	 * Lazily created shared instance. Only the first caller's context is kept, and contexts from
	 * later calls are ignored.
	 */
	public static CustomerConfig newInstance(Context context) {
		if (pConfig == null) {
			pConfig = new CustomerConfig(context);
		}
		return pConfig;
	}

	@Deprecated
	public void init() {
		pConfig.initRelationShips();
		pConfig.initIncomeResource();
		pConfig.initTermFixed();

		pConfig.initTermsPayTo();

		pConfig.initProtectionDuringFixed();

		pConfig.initProtextionDuringPayTo();
		pConfig.initProtectionDuringPeriodToPay();
		pConfig.initNoteType();
		Log.e("EBT", "customer初始数据");
	}

	public void initRelationShips() {
		sp = context.getSharedPreferences(LINKERS_RELATIONSHIPS,
				Context.MODE_PRIVATE);
		sp.edit().putString("0", "父");
		sp.edit().putString("1", "母");
		sp.edit().putString("2", "子");
		sp.edit().putString("3", "女");
		sp.edit().putString("4", "兄");
		sp.edit().putString("5", "弟");
		sp.edit().putString("6", "姐");
		sp.edit().putString("7", "妹");
		sp.edit().commit();
	}

	public void initIncomeResource() {
		sp = context.getSharedPreferences(LINKERS_INCOME_RESOURCE,
				Context.MODE_PRIVATE);
		// 收入来源
		sp.edit().putString("0", "无");
		sp.edit().putString("1", "工资");
		sp.edit().putString("2", "退休金");
		sp.edit().commit();
	}

	public void initTermFixed() {
		sp = context.getSharedPreferences(INSURE_LOG_TERMS_FIXED,
				Context.MODE_PRIVATE);

		sp.edit().putInt("0", 1);
		sp.edit().putInt("1", 3);
		sp.edit().putInt("2", 5);
		sp.edit().putInt("3", 10);
		sp.edit().putInt("4", 15);
		sp.edit().putInt("5", 20);
		sp.edit().putInt("6", 25);
		sp.edit().putInt("7", 30);
		sp.edit().commit();
	}

	public void initTermsPayTo() {
		sp = context.getSharedPreferences(INSURE_LOG_TERMS_PAY_TO,
				Context.MODE_PRIVATE);

		sp.edit().putString("0", "50");
		sp.edit().putString("1", "55");
		sp.edit().putString("2", "60");
		sp.edit().putString("3", "65");
		sp.edit().putString("4", "70");
		sp.edit().putString("5", "75");
		sp.edit().putString("6", "80");
		sp.edit().putString("7", "85");
		sp.edit().commit();
	}

	public void initProtectionDuringFixed() {
		sp = context.getSharedPreferences(INSURE_LOG_PROTECTION_DURING_FIXED,
				Context.MODE_PRIVATE);

		sp.edit().putInt("0", 1);
		sp.edit().putInt("1", 3);
		sp.edit().putInt("2", 5);
		sp.edit().putInt("3", 10);
		sp.edit().putInt("4", 15);
		sp.edit().putInt("5", 20);
		sp.edit().putInt("6", 25);
		sp.edit().putInt("7", 30);
		sp.edit().commit();
	}

	public void initProtextionDuringPayTo() {
		sp = context.getSharedPreferences(INSURE_LOG_PROTECTION_DURING_PAY_TO,
				Context.MODE_PRIVATE);

		sp.edit().putString("0", "50");
		sp.edit().putString("1", "55");
		sp.edit().putString("2", "60");
		sp.edit().putString("3", "65");
		sp.edit().putString("4", "70");
		sp.edit().putString("5", "75");
		sp.edit().putString("6", "80");
		sp.edit().putString("7", "85");
		sp.edit().commit();
	}

	public void initProtectionDuringPeriodToPay() {
		sp = context.getSharedPreferences(INSURE_LOG_PROTECTION_PERIOD_TO_PAY,
				Context.MODE_PRIVATE);

		sp.edit().putString("0", "月交");
		sp.edit().putString("1", "季交");
		sp.edit().putString("2", "半年交");
		sp.edit().putString("3", "年交");
		sp.edit().putString("4", "趸交");
		sp.edit().commit();
	}

	public void initNoteType() {
		sp = context.getSharedPreferences(NOTE_NOTE_TYPE, Context.MODE_PRIVATE);

		sp.edit().putString("0", "生日");
		sp.edit().putString("1", "车险到期");
		sp.edit().putString("2", "保险续费");
		sp.edit().commit();
	}

	/**
	 * Sex 1 gives the man portrait and sex 0 gives the woman portrait. Any other value returns 0,
	 * which is no resource id.
	 */
	public static int getPortraitResource(int sex, int age) {
		int id = 0;
		switch (sex) {
		case 1:
			id = R.drawable.customer_2_man_new;
			break;
		case 0:
			id = R.drawable.customer_2_women_new;
			break;
		}

		return id;
	}

	/**
	 * A null customer gives null. Otherwise the fields are copied one by one.
	 */
	public static InsuredPerson customer2InsuredPerson(Customer customer) {
		InsuredPerson person = null;
		if (customer == null) {
			return person;
		}
		person = new InsuredPerson();

		person.age = customer.getAge();
		person.birthday = customer.getBirthday();
		person.Id = customer.getUuid();
		person.name = customer.getName();
		person.profession = customer.getCareerCategory();
		// Sex becomes its decimal text, for example 1 becomes "1".
		person.sex = customer.getSex() + "";

		return person;
	}
}
