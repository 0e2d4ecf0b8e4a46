/*
 * Shows the default customer's name, photo and folder count above a horizontal list of proposal
 * tools, with a title and description for the tapped tool and an option popup to edit or delete
 * it. The tool list is loaded from a ProposalProvider into the `tools` field, and `selectedIndex`
 * records the tapped row so the popup knows which entry to act on. A second page can be pushed
 * onto the ViewFlipper through the FlipperListener callbacks. The `childAdded` flag allows only
 * one such page at a time. Picking another customer goes through a result-returning activity, and
 * on return the default customer and the header are refreshed.
 */
package com.calvivik.app.mproposal.new3;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.calvivik.app.AppContext;
import com.calvivik.app.MainActivity;
import com.calvivik.app.R;
import com.calvivik.app.common.bean.Customer;
import com.calvivik.app.mcustomer.ui.CommonCustomerActivity;
import com.calvivik.app.mproposal.ProposalActivity2;
import com.calvivik.app.mproposal.view.FlipperChildBaseView;
import com.calvivik.app.mproposal.view.ToolsAddRepositoryView;
import com.calvivik.app.widget.EbtHListView;
import com.calvivik.data.bean.VProposalCustomer;
import com.calvivik.data.entity.ProposalToolsInfo;
import com.calvivik.data.provider.ProposalProvider;
import com.calvivik.utils.AnimationHelper;

import java.util.List;

import unnamed.NoteHelper;
import unnamed.FlipperListener;
import unnamed.UiUtils;

public class ProposalFragment extends Fragment implements View.OnClickListener, MainActivity.MainActivityListener, FlipperListener {

	private View rootView;
	private ViewFlipper flipper;
	private ImageView profileView;
	private TextView nameView;
	private ImageView tip1;
	private ImageView tip2;
	private TextView toolTitle;
	private TextView toolDesc;
	private EbtHListView listView;
	private ImageButton optionButton;
	private ProposalProvider provider;
	private List<ProposalToolsInfo> tools;
	private OptionPopup optionWindow;
	private boolean childAdded;
	/**
	 * -1 means no row is picked; the popup ignores clicks while the value is out of range for
	 * `tools`.
	 */
	private int selectedIndex = -1;
	/**
	 * Cleared when the customer picker starts and set again in onActivityResult, so repeated taps
	 * open only one picker.
	 */
	private boolean canPickCustomer = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.p3_main, container, false);
		flipper = (ViewFlipper) rootView.findViewById(R.id.p3_flipper);
		toolTitle = (TextView) rootView.findViewById(R.id.p3_tooltitle);
		toolDesc = (TextView) rootView.findViewById(R.id.p3_tooldesc);
		nameView = (TextView) rootView.findViewById(R.id.p3_name);
		profileView = (ImageView) rootView.findViewById(R.id.p3_profile);
		optionButton = (ImageButton) rootView.findViewById(R.id.p3_btnoption);
		tip1 = (ImageView) rootView.findViewById(R.id.p3_tip1);
		tip2 = (ImageView) rootView.findViewById(R.id.p3_tip2);
		listView = (EbtHListView) rootView.findViewById(R.id.p3_listview);
		provider = new ProposalProvider(getActivity());
		optionWindow = new OptionPopup(getActivity());

		// Listeners are bound before the data loads; the tool list needs `listView` and the popup,
		// both of which exist by this point.
		bindListeners();
		updateCustomerInfo();
		reloadTools();
		return rootView;
	}

	/**
	 * Returns true only when the flipper was showing its second child and that child has been
	 * removed. Removal passes `change` as false, so the tool list is not reloaded.
	 */
	public boolean dismissChildView() {

		boolean flag = false;
		if (flipper.getDisplayedChild() == 1) {
			flag = true;
			onRemoveView((FlipperChildBaseView) flipper.getChildAt(1), false);
		}
		return flag;
	}

	@Override
	public void onRemoveView(FlipperChildBaseView view, boolean change) {

		// The flip animation starts before the view is removed. `childAdded` is cleared afterwards
		// so that onAddView accepts a new page.
		AnimationHelper.flip(getActivity(), flipper, 4);
		flipper.removeView(view);
		// Only a child that reports a change triggers a reload of the tool list from the provider.
		if (change)
			reloadTools();
		childAdded = false;
	}

	@Override
	public void onAddView(FlipperChildBaseView view) {

		// A second add while a page is already shown is ignored. This keeps the new page at
		// flipper index 1, which is the index dismissChildView checks.
		if (!childAdded) {
			childAdded = true;
			flipper.addView(view);
			AnimationHelper.flip(getActivity(), flipper, 3);
		}
	}

	@Override
	public void onChanged(int noticeType) {
		// SHOW and RESUME both refresh the customer header. Other notices are ignored, and the
		// tool list is not reloaded here.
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

	private void bindListeners() {

		optionButton.setOnClickListener(this);
		rootView.findViewById(R.id.p3_btncustomers).setOnClickListener(this);
		rootView.findViewById(R.id.p3_btnproposal).setOnClickListener(this);
		rootView.findViewById(R.id.p3_btnadd).setOnClickListener(this);

		listView.setOnItemClickListener(new EbtHListView.OnItemClickListener() {

			@Override
			public void onItemClick(ListAdapter adapter, View oldView, View newView, int position) {

				// `oldView` is null on the first tap, so there is nothing to deselect.
				if (oldView != null)
					oldView.setSelected(false);
				// The tapped position indexes directly into `tools`, the same list the adapter was
				// built from in showTools.
				selectedIndex = position;
				newView.setSelected(true);

				ProposalToolsInfo info = tools.get(position);
				toolTitle.setText(info.Name);
				toolDesc.setText(info.Description);
			}
		});
	}

	private void reloadTools() {
		showTools(provider.getToolList());
	}

	private void updateCustomerInfo() {

		// 默认客户与档案个数信息
		Customer defCustomer = AppContext.getDefaultCustomer();
		// The VProposalCustomer is built only so that ProposalProvider can format the display name
		// from name, sex and nickname.
		VProposalCustomer customerView = new VProposalCustomer();
		customerView.setName(defCustomer.getName());
		customerView.setSex(defCustomer.getSex());
		customerView.setNickname(defCustomer.getNickname());
		nameView.setText(ProposalProvider.getDisplayName(customerView));
		profileView.setImageBitmap(defCustomer.getProfile(getActivity()));

		// The count is the number of folders the provider returns for the default customer's id
		// with a null second argument. With 3 folders the counter reads "3" over the "on" star.
		// With 0 the counter is blank over the "off" star.
		int count = provider.getFolders(defCustomer.getId(), null).size();
		TextView counter = (TextView) rootView.findViewById(R.id.p3_count);
		ImageView counterBg = (ImageView) rootView.findViewById(R.id.p3_star);

		if (count > 0) {
			counter.setText(String.valueOf(count));
			counterBg.setImageResource(R.drawable.p2_count_on);
		} else {
			counter.setText("");
			counterBg.setImageResource(R.drawable.p2_count_off);
		}
	}

	private void showTools(List<ProposalToolsInfo> tools) {

		// The list is stored before branching, so the popup and the item click always read the
		// list most recently shown.
		this.tools = tools;

		// An empty list clears the adapter and falls back to the tip images, with the option
		// button disabled.
		if (this.tools.size() == 0) {
			setToolsVisible(false);
			listView.setAdapter(null);
		} else {
			toolTitle.setFocusableInTouchMode(false);
			toolDesc.setFocusableInTouchMode(false);
			ListItem0Adapter adapter = new ListItem0Adapter(getActivity(), this.tools);
			listView.setAdapter(adapter);
			listView.setSelection(0);
			setToolsVisible(true);
		}
	}

	private void setToolsVisible(boolean visible) {
		// The two codes are always opposite. The tool title and description show exactly when the
		// tips are hidden.
		int codeMain = visible ? View.VISIBLE : View.GONE;
		int codeTips = !visible ? View.VISIBLE : View.GONE;
		toolTitle.setVisibility(codeMain);
		toolDesc.setVisibility(codeMain);
		tip1.setVisibility(codeTips);
		tip2.setVisibility(codeTips);
		optionButton.setEnabled(visible ? true : false);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.p3_btncustomers:
			if (canPickCustomer) {
				canPickCustomer = false;
				Intent intent = new Intent();
				intent.setClass(getActivity(), CommonCustomerActivity.class);
				// The picker is opened with request code 1 and "mode" set to 1. Its result is
				// handled in onActivityResult.
				intent.putExtra("mode", 1);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.p3_btnproposal: {
			Intent intent = new Intent(getActivity(), ProposalActivity2.class);
			// The current default customer is passed to the proposal screen as the "customer"
			// extra.
			intent.putExtra("customer", AppContext.getDefaultCustomer());
			startActivity(intent);
			break;
		}
		case R.id.p3_btnadd:
			// The new view receives this fragment as its flipper listener and shares the same
			// provider, so tool changes made there reach this fragment's data.
			ToolsAddRepositoryView addView = new ToolsAddRepositoryView(getActivity());
			addView.setOnFlipperViewListener(this);
			addView.setDataProvider(provider);
			break;
		case R.id.p3_btnoption:
			optionWindow.showAsDropDown(v);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The picker flag is reset whatever the result, including a cancel, so the button works
		// again.
		canPickCustomer = true;
		super.onActivityResult(requestCode, resultCode, data);
		// A missing intent or missing extras yields null, and then nothing changes.
		Customer customer = data != null && data.getExtras() != null ? (Customer) data.getExtras().get("result_data") : null;
		if (customer != null) {
			// A picked customer is recorded, made the default, and the header is redrawn for that
			// customer.
			new NoteHelper(getActivity()).recordCustomer(customer);
			AppContext.setDefaultCustomer(customer, false);
			updateCustomerInfo();
		}
	}

	/**
	 * 助手工具栏上下文菜单.
	 */
	class OptionPopup extends PopupWindow implements View.OnClickListener {

		Context context;

		public OptionPopup(Context context) {

			this.context = context;
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popView = inflater.inflate(R.layout.p3_window_option, null);
			// Setting focusable lets the popup take key and touch focus while it is open. Its
			// width is 200dp converted to pixels.
			this.setFocusable(true);
			this.setOutsideTouchable(false);
			this.setBackgroundDrawable(new ColorDrawable());
			this.setWidth(UiUtils.dip2px(this.context, 200.0F));
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

			popView.findViewById(R.id.p3_edit).setOnClickListener(this);
			popView.findViewById(R.id.p3_left).setOnClickListener(this);
			popView.findViewById(R.id.p3_right).setOnClickListener(this);
			popView.findViewById(R.id.p3_delete).setOnClickListener(this);
			this.setContentView(popView);
		}

		@Override
		public void onClick(View v) {

			// The popup closes on any button before the selection is checked.
			dismiss();
			// Acts on the row chosen in the list, and does nothing while no row is picked.
			// Only the edit and delete buttons have an action.
			if (selectedIndex < 0 || selectedIndex >= tools.size())
				return;
			ProposalToolsInfo tool = tools.get(selectedIndex);
			switch (v.getId()) {
			case R.id.p3_edit:
				showEditDialog(tool);
				break;
			case R.id.p3_delete:
				showDeleteDialog(tool);
				break;
			}
		}

		private void showEditDialog(final ProposalToolsInfo tool) {

			// The dialog fields are prefilled from the selected tool. Cancel leaves the tool
			// untouched.
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.p3_dialog_tooledit, null);
			final EditText nameEdit = (EditText) view.findViewById(R.id.p3_editname);
			final EditText descEdit = (EditText) view.findViewById(R.id.p3_editdesc);
			nameEdit.setText(tool.Name);
			descEdit.setText(tool.Description);

			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("编辑资源备注").setView(view).setNegativeButton("取消", null);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The edits are written into the same ProposalToolsInfo object held in
					// `tools`, then saved through the provider and reloaded.
					tool.Name = nameEdit.getText().toString();
					tool.Description = descEdit.getText().toString();
					provider.updateTool(tool);
					reloadTools();
				}
			}).show();
		}

		private void showDeleteDialog(final ProposalToolsInfo tool) {

			AlertDialog.Builder dialog = new AlertDialog.Builder(context);
			dialog.setTitle("移出助手资源").setMessage("您确定要将[" + tool.Name + "]从助手资源中移除吗?").setNegativeButton("取消", null);
			dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// After deletion the selection is cleared to -1 before the reload, so the
					// popup acts on nothing until a row is tapped again.
					provider.deleteTool(tool.Id);
					selectedIndex = -1;
					reloadTools();
				}
			}).show();
		}
	}
}
