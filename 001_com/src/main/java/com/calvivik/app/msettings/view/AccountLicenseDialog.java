/*
 * Dialog that shows the current user's licence term, version name and an authorised product count.
 * Empty or null fields are normalized and written back onto the user object before display. The
 * count adds the company's authorised total when the user has a registered corporate company.
 */
package com.calvivik.app.msettings.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.AppContext;
import com.calvivik.app.R;
import com.calvivik.app.mwiki.service.WikiService;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.data.entity.UserLicenceInfo;
import com.calvivik.utils.StringUtils;

public class AccountLicenseDialog extends BaseAlertDialog {
	UserLicenceInfo userInfo;

	public AccountLicenseDialog(Context ctx) {
		super(ctx);

		View view = LayoutInflater.from(ctx).inflate(
				R.layout.setting_dialog_account_license, null);
		this.builder.setView(view);

		TextView tv_licenceTerm = (TextView) view
				.findViewById(R.id.tv_licenceTerm);
		EbtTextView tv_liceVersion = (EbtTextView) view
				.findViewById(R.id.tv_liceVersion);
		EbtTextView tv_authTotalCount = (EbtTextView) view
				.findViewById(R.id.tv_authTotalCount);
		LinearLayout ll_term = (LinearLayout) view.findViewById(R.id.ll_term);

		userInfo = AppContext.getCurrentUser();
		if (userInfo != null) {
			// Licence type 2 hides the term row; every other type shows it.
			if (userInfo.getLiceType() == 2) {
				ll_term.setVisibility(View.GONE);
			} else {

				ll_term.setVisibility(View.VISIBLE);
			}

			userInfo.LiceStartDate = userInfo.LiceStartDate == null ? ""
					: (userInfo.LiceStartDate.length() == 0 ? ""
							: userInfo.LiceStartDate);
			userInfo.LiceEndDate = userInfo.LiceEndDate == null ? ""
					: (userInfo.LiceEndDate.length() == 0 ? ""
							: userInfo.LiceEndDate);
			// Example: start "2020" and end "" give "2020至", because nulls were turned into empty
			// strings above.
			tv_licenceTerm.setText(userInfo.LiceStartDate + "至"
					+ userInfo.LiceEndDate);
			userInfo.liceVersionName = StringUtils.isEmpty(userInfo.liceVersionName) ? ""
					: userInfo.liceVersionName;
			tv_liceVersion.setText(userInfo.liceVersionName);
			// Defaults to "0" so parseLong below gets a number; text that is not a number still
			// makes parseLong throw NumberFormatException.
			userInfo.SaveProductAmount = StringUtils
					.isEmpty(userInfo.SaveProductAmount) ? "0"
					: userInfo.SaveProductAmount;

			WikiService service = new WikiService(ctx);
			long authCount = Long.parseLong(userInfo.SaveProductAmount);
			if (userInfo.isRegisteredCorpCompany()) {
				long corpAccount = service
						.getTotalCountOfAuthCorpCompany(userInfo.getCompanyId());
				authCount += corpAccount;
			}

			tv_authTotalCount.setText(authCount + "");
		}

	}

	@Override
	protected String getTitle() {
		// Called from the base constructor before this class's fields are set, so it must return a
		// constant.
		return "订阅资讯";
	}

	/**
	 * Groups the string in blocks of four joined by "-". Example: "ABCDEFGHIJ" gives
	 * "ABCD-EFGH-IJ" and "ABCDEFGH" gives "ABCD-EFGH". Null or empty input gives "".
	 */
	private String formateLicence(String lice) {
		StringBuffer sb = new StringBuffer();
		if (!StringUtils.isEmpty(lice)) {
			int len = lice.length();
			int number = len / 4;
			for (int i = 0; i < number; i++) {
				String tem;
				tem = lice.substring(i * 4, i * 4 + 4);
				sb.append(tem).append("-");
			}
			int re = len % 4;
			// With an exact multiple of four the loop's trailing dash is removed; otherwise the
			// leftover characters follow it.
			if (re == 0) {
				sb.deleteCharAt(sb.lastIndexOf("-"));
			} else {
				sb.append(lice.substring(number * 4));
			}
		}

		return sb.toString();
	}

}
