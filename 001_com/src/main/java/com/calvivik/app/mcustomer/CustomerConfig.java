/*
 * Seeds several private SharedPreferences files with fixed lookup tables keyed by index strings
 * "0", "1" and so on: relationship and income labels, term lengths, pay-to ages, payment
 * frequencies and note types. It also offers two static helpers, one picking a portrait drawable
 * by sex and one converting a Customer into an InsuredPerson. A single instance is kept in a
 * static field; each init method opens its own file, writes every entry and commits, overwriting
 * any values already under those keys. init runs all seven seeding methods in turn.
 */
package com.calvivik.app.mcustomer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.util.android.InsuredPerson;

public class CustomerConfig {
	/**
	 * Holds the first instance created, with the Context given on that first call; later
	 * newInstance calls return it and ignore their own argument.
	 */
	private static CustomerConfig pConfig;

	private Context context;

	/**
	 * Reassigned by every init method to the file it is seeding, so it refers to whichever file
	 * was opened most recently.
	 */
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

	public static CustomerConfig newInstance(Context context) {
		if (pConfig == null) {
			pConfig = new CustomerConfig(context);
		}
		return pConfig;
	}

	@Deprecated
	public void init() {
		// Calls go through the static pConfig rather than this; that is the same object whenever
		// the instance came from newInstance.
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
		SharedPreferences.Editor editor = sp.edit();
		// Keys are index strings and values the relationship labels: father, mother, son,
		// daughter, elder brother, younger brother, elder sister, younger sister.
		editor.putString("0", "父");
		editor.putString("1", "母");
		editor.putString("2", "子");
		editor.putString("3", "女");
		editor.putString("4", "兄");
		editor.putString("5", "弟");
		editor.putString("6", "姐");
		editor.putString("7", "妹");
		// commit writes synchronously before returning, so the values are on disk once the method
		// ends.
		editor.commit();
	}

	public void initIncomeResource() {
		sp = context.getSharedPreferences(LINKERS_INCOME_RESOURCE,
				Context.MODE_PRIVATE);
		// 收入来源
		SharedPreferences.Editor editor = sp.edit();
		// Labels for none, salary and pension.
		editor.putString("0", "无");
		editor.putString("1", "工资");
		editor.putString("2", "退休金");
		editor.commit();
	}

	public void initTermFixed() {
		sp = context.getSharedPreferences(INSURE_LOG_TERMS_FIXED,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		// These terms are stored as ints while the pay-to ages are strings, so readers need getInt
		// here and getString there; key "3" yields 10 here but "65" in the pay-to file.
		editor.putInt("0", 1);
		editor.putInt("1", 3);
		editor.putInt("2", 5);
		editor.putInt("3", 10);
		editor.putInt("4", 15);
		editor.putInt("5", 20);
		editor.putInt("6", 25);
		editor.putInt("7", 30);
		editor.commit();
	}

	public void initTermsPayTo() {
		sp = context.getSharedPreferences(INSURE_LOG_TERMS_PAY_TO,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		// Ages 50 to 85 in steps of 5, stored as strings.
		editor.putString("0", "50");
		editor.putString("1", "55");
		editor.putString("2", "60");
		editor.putString("3", "65");
		editor.putString("4", "70");
		editor.putString("5", "75");
		editor.putString("6", "80");
		editor.putString("7", "85");
		editor.commit();
	}

	public void initProtectionDuringFixed() {
		sp = context.getSharedPreferences(INSURE_LOG_PROTECTION_DURING_FIXED,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		// Same values as initTermFixed, written to a separate file.
		editor.putInt("0", 1);
		editor.putInt("1", 3);
		editor.putInt("2", 5);
		editor.putInt("3", 10);
		editor.putInt("4", 15);
		editor.putInt("5", 20);
		editor.putInt("6", 25);
		editor.putInt("7", 30);
		editor.commit();
	}

	public void initProtextionDuringPayTo() {
		sp = context.getSharedPreferences(INSURE_LOG_PROTECTION_DURING_PAY_TO,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		editor.putString("0", "50");
		editor.putString("1", "55");
		editor.putString("2", "60");
		editor.putString("3", "65");
		editor.putString("4", "70");
		editor.putString("5", "75");
		editor.putString("6", "80");
		editor.putString("7", "85");
		editor.commit();
	}

	public void initProtectionDuringPeriodToPay() {
		sp = context.getSharedPreferences(INSURE_LOG_PROTECTION_PERIOD_TO_PAY,
				Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		// Monthly, quarterly, half-yearly, yearly and single-payment frequencies.
		editor.putString("0", "月交");
		editor.putString("1", "季交");
		editor.putString("2", "半年交");
		editor.putString("3", "年交");
		editor.putString("4", "趸交");
		editor.commit();
	}

	public void initNoteType() {
		sp = context.getSharedPreferences(NOTE_NOTE_TYPE, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sp.edit();
		// Note types: birthday, car insurance expiry and insurance renewal.
		editor.putString("0", "生日");
		editor.putString("1", "车险到期");
		editor.putString("2", "保险续费");
		editor.commit();
	}

	/**
	 * The result depends only on sex: 1 gives the man drawable, 0 the woman drawable, and any
	 * other value returns 0; age does not affect it.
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

	public static InsuredPerson customer2InsuredPerson(Customer customer) {
		InsuredPerson person = null;
		// A null customer yields null; otherwise a new InsuredPerson is filled field by field.
		if (customer == null) {
			return person;
		}
		person = new InsuredPerson();

		person.age = customer.getAge();
		person.birthday = customer.getBirthday();
		person.Id = customer.getUuid();
		person.name = customer.getName();
		person.profession = customer.getCareerCategory();
		// Concatenation turns the numeric sex into text, so 1 becomes "1".
		person.sex = customer.getSex() + "";

		return person;
	}
}
