/*
 * Row view for one insurance record. It inflates its layout once, keeps references to its text
 * fields and edit icon, and fills them from the record passed to setData. setSelected switches
 * between a highlighted background with the edit icon shown and a transparent one with it hidden.
 * The owning list attaches its own click handler to the icon returned by getImageEdit.
 */
package com.calvivik.app.mcustomer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.CustomerInsuranceRecord;
import com.calvivik.utils.TimeUtils;

public class CustomerCardInsuranceLogsItem extends LinearLayout {

	/**
	 * Record last given to setData, which initData reads from.
	 */
	private CustomerInsuranceRecord cfi;
	
	private TextView txtCompanyName;
	private TextView txtPolicyNum;
	private TextView txtInsuranceName;
	private TextView txtCoverage;
	private TextView txtResource;
	private TextView txtTerms;
	private TextView txtDuring;
	private TextView txtPreminm;
	private TextView txtPayPeriod;
	private TextView txtEffectDatetime;
	private TextView txtEffectDatetimeTo;
	private ImageView imageEdit;
	
	public CustomerCardInsuranceLogsItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public CustomerCardInsuranceLogsItem(Context context) {
		this(context, null);
	}
	
	/**
	 * The two shorter constructors lead here, so inflation and view lookup happen once per item.
	 */
	public CustomerCardInsuranceLogsItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.customer_card_insure_logs_item, this);
		initView();
	}

	/**
	 * Must run after inflate, since findViewById only finds views inside the inflated layout.
	 */
	private void initView() {
		
		txtCompanyName = (TextView)findViewById(R.id.customer_card_insure_logs_item_company_name);

		txtPolicyNum = (TextView)findViewById(R.id.customer_card_insure_logs_item_policy_number);

		txtInsuranceName = (TextView)findViewById(R.id.customer_card_insure_logs_item_insurance_name);

		txtCoverage = (TextView)findViewById(R.id.customer_card_insure_logs_item_coverage);

		txtResource = (TextView)findViewById(R.id.customer_card_insure_logs_item_resource);

		txtTerms = (TextView)findViewById(R.id.customer_card_insure_logs_item_terms);

		txtDuring = (TextView)findViewById(R.id.customer_card_insure_logs_item_during);

		txtPreminm = (TextView)findViewById(R.id.customer_card_insure_logs_item_preminm);

		txtPayPeriod = (TextView)findViewById(R.id.customer_card_insure_logs_item_pay_period);

		txtEffectDatetime = (TextView)findViewById(R.id.customer_card_insure_logs_item_effect_datetime);

		txtEffectDatetimeTo = (TextView)findViewById(R.id.customer_card_insure_logs_item_effect_datetime_to);

		imageEdit = (ImageView)findViewById(R.id.customer_card_insure_logs_item_edit);

	}
	
	public void setData(CustomerInsuranceRecord cfi) {
		this.cfi = cfi;
		initData();
	}
	
	/**
	 * Only isSelected decides the look; GONE rather than INVISIBLE means the hidden icon takes no
	 * space on unselected rows.
	 */
	public void setSelected(int position, boolean isSelected) {
		if(isSelected) {
			imageEdit.setVisibility(VISIBLE);
			setBackgroundResource(R.drawable.listview_corner_middle);
		}else {
			imageEdit.setVisibility(GONE);
			setBackgroundColor(getResources().getColor(R.color.full_transparent));
		}
	}
	
	/**
	 * With a null record nothing is set, so a reused row keeps the text it showed before. The
	 * start date is formatted here as yyyy-MM-dd, while the other values come ready-made from the
	 * record's String getters.
	 */
	public void initData() {

		if (null != cfi) {

            txtCompanyName.setText(cfi.getCompanyName());
            txtPolicyNum.setText(cfi.getPolicyNumber());
            txtInsuranceName.setText(cfi.getInsuranceName());
            txtCoverage.setText(cfi.getCoverage());
            txtResource.setText(cfi.getResource());
            txtTerms.setText(cfi.getTermsString());
            txtDuring.setText(cfi.getDuringString());
            txtPreminm.setText(cfi.getPremiumString());
            txtPayPeriod.setText(cfi.getPayPeriodString());
            txtEffectDatetime.setText(TimeUtils.dateTime2String(cfi.getEffectDateTime(), "yyyy-MM-dd"));
            txtEffectDatetimeTo.setText(cfi.getEffectDateToString());


		}
	
	}

	/**
	 * Exposed so the list adapter can set a fresh click listener on the icon each time a row is
	 * bound.
	 */
	public ImageView getImageEdit() {
		return imageEdit;
	}
	
	
}
