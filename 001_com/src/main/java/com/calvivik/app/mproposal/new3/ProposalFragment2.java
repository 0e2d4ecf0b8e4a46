/*
 * Shows the default customer's name, nickname and photo, together with a folder count, the latest
 * update date, a new-event badge and an image whose visibility follows the customer's regular
 * flag. The header is refreshed on creation, on SHOW and RESUME notices, and after a customer is
 * picked. Both buttons first check the current user's proposal licence. Without it they open an
 * authorisation alert instead.
 */
package com.calvivik.app.mproposal.new3;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvafen.view.circularImageView.CircularImage;
import com.calvivik.app.AppContext;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.author.ActAuthorAlert;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.common.data.ProposalEventData;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mproposal.ProposalActivity2;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.bean.VProposalFolder;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.data.provider.ProposalProvider;

import java.util.List;

import unnamed.NoteHelper;
import unnamed.UserLogUtils;

public class ProposalFragment2 extends Fragment implements View.OnClickListener, MainActivity.MainActivityListener {

	private View rootView;
	private CircularImage profileImage;
	private TextView nameView;
	private TextView nicknameView;
	private TextView countView;
	private TextView dateView;
	private ImageView newBadge;
	private ImageView moniImage;
	private ProposalProvider provider;
	/**
	 * Blocks a second customer picker from opening until onActivityResult resets the flag.
	 */
	private boolean canOpenCustomer = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.p4_main, container, false);
		moniImage = (ImageView) rootView.findViewById(R.id.p4_moni);
		nameView = (TextView) rootView.findViewById(R.id.p4_name);
		nicknameView = (TextView) rootView.findViewById(R.id.p4_nickname);
		dateView = (TextView) rootView.findViewById(R.id.p4_date);
		profileImage = (CircularImage) rootView.findViewById(R.id.p4_profile);
		newBadge = (ImageView) rootView.findViewById(R.id.p4_new);
		countView = (TextView) rootView.findViewById(R.id.p4_count);
		provider = new ProposalProvider(getActivity());
		updateCustomerInfo();
		rootView.findViewById(R.id.p4_btnproposal).setOnClickListener(this);
		rootView.findViewById(R.id.p4_btnprofile).setOnClickListener(this);
		return rootView;
	}

	private void updateCustomerInfo() {

		// 默认客户与档案个数信息
		Customer defCustomer = AppContext.getDefaultCustomer();
		VProposalCustomer customerView = new VProposalCustomer();
		customerView.setName(defCustomer.getName());
		customerView.setSex(defCustomer.getSex());
		customerView.setNickname(defCustomer.getNickname());
		nameView.setText(defCustomer.getName());
		nicknameView.setText(defCustomer.getNickname());
		profileImage.setImageBitmap(defCustomer.getProfile(getActivity()));

		// The folders are fetched once here and used for both the count and the date line.
		List<VProposalFolder> listDatas = provider.getFolders(defCustomer.getId());

		ProposalEventData desktopDataHelper = new ProposalEventData(getActivity());

		// The badge shows when ProposalEventData reports a new event for the customer's uuid.
		boolean isNew = desktopDataHelper.hasNewEvent(defCustomer.getUuid());

		// INVISIBLE keeps the image's layout space. A value of 1 hides it, and any other value
		// shows it.
		if (defCustomer.getIsRegular() == 1) {
			moniImage.setVisibility(View.INVISIBLE);
		} else {
			moniImage.setVisibility(View.VISIBLE);
		}

		// The date shown is the update date of the first folder in the returned list. With 2
		// folders the count reads "2", and with none both fields are blanked.
		if (listDatas.size() > 0) {
			countView.setText(String.valueOf(listDatas.size()));
			dateView.setText("最近更新：" + listDatas.get(0).getUpdateDate());
		} else {
			dateView.setText("");
			countView.setText("");
		}

		if (isNew) {
			newBadge.setVisibility(View.VISIBLE);
		} else {
			newBadge.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Always false, since this fragment never stacks a child page.
	 */
	public boolean hasChildView() {
		return false;
	}

	@Override
	public void onChanged(int noticeType) {
		switch (noticeType) {
		case SHOW:
			updateCustomerInfo();
			break;
		case RESUME:
			updateCustomerInfo();
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		// The licence check runs on every click. When it fails, either button opens ActAuthorAlert
		// titled with the proposal-cloud string instead.
		if (UserLicenceInfo.getCurrentUser().getProposalAuthor().getIsProposalAvailable().isAvailable()) {
			switch (v.getId()) {
			case R.id.p4_btnproposal:
				Intent intent = new Intent(getActivity(), ProposalActivity2.class);
				intent.putExtra("customer", AppContext.getDefaultCustomer());
				startActivity(intent);
				break;
			case R.id.p4_btnprofile:
				// The log entry is written on every profile tap, even when a picker is already
				// open and no new one starts.
				UserLogUtils.saveUserLog("PROPOSAL_CUSTOMER");
				if (canOpenCustomer) {
					canOpenCustomer = false;
					intent = new Intent();
					intent.setClass(getActivity(), CommonCustomerActivity.class);
					intent.putExtra("mode", 1);
					startActivityForResult(intent, 1);
				}
				break;
			}
		}else{
			Bundle extras = new Bundle();
			extras.putString("TITLE", getString(R.string.module_proposal_cloud));
			Intent intent = new Intent(getActivity(), ActAuthorAlert.class);
			intent.putExtras(extras);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Reset before anything else, so a cancelled or empty result still re-enables the profile
		// button.
		canOpenCustomer = true;
		super.onActivityResult(requestCode, resultCode, data);
		// A null intent or missing extras gives a null customer, leaving the current default
		// unchanged.
		Customer customer = (data == null || data.getExtras() == null) ? null : (Customer) data.getExtras().get("result_data");
		if (customer != null) {
			new NoteHelper(getActivity()).recordCustomer(customer);
			AppContext.setDefaultCustomer(customer, false);
			updateCustomerInfo();
		}
	}
}
