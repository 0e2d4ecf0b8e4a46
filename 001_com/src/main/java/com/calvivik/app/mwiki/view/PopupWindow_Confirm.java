/*
 * A full-screen, focusable popup that asks the user to confirm a sync, then turns in place into a
 * progress view and finally into a result view. The first tap on the finish button hides the
 * prompt and both buttons, shows the progress area and calls the listener's onStart. The caller
 * then reports the outcome through onFinish or showMsg; each restores the prompt and buttons and
 * sets isFinished. After that the finish button only dismisses the popup, while the cancel button
 * dismisses it at any time.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calvivik.app.R;

public class PopupWindow_Confirm extends PopupWindow implements View.OnClickListener {

	private ViewGroup mContainer;
	private OnDownLoadListener mListener;
	private ViewGroup mProgressBarContainer;
	private ProgressBar mProgressBar;
	private TextView mProgessBarText;
	Button btnCancel;
	Button btnFinish;
	private TextView popup_title;
	private TextView wiki_title;
	/**
	 * Set by onFinish and showMsg and never cleared here, so once a result is shown the popup
	 * cannot start the sync again.
	 */
	public boolean isFinished;

	public PopupWindow_Confirm(Context context) {
		super(context);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mainView = inflater.inflate(R.layout.popup_window__confirm_sync, null);
		setFocusable(true);
		setOutsideTouchable(false);
		setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.gray)));
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

		mContainer = (ViewGroup) mainView.findViewById(R.id.wiki_container);
		mProgressBarContainer = (ViewGroup) mainView.findViewById(R.id.wiki_progressBar_container);
		mProgressBar = (ProgressBar) mainView.findViewById(R.id.wiki_progressBar);
		mProgessBarText = (TextView) mainView.findViewById(R.id.wiki_progressBar_text);
		btnCancel = (Button) mainView.findViewById(R.id.wiki_window_cancel);
		btnFinish = (Button) mainView.findViewById(R.id.wiki_window_finish);
		popup_title = (TextView) mainView.findViewById(R.id.popup_title);
		wiki_title = (TextView) mainView.findViewById(R.id.wiki_title);
		btnCancel.setOnClickListener(this);
		btnFinish.setOnClickListener(this);

		// Placeholder percentage; onClick replaces it with a waiting message once the sync starts.
		mProgessBarText.setText("0%");

		setContentView(mainView);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.wiki_window_cancel:
			dismiss();
			break;
		case R.id.wiki_window_finish:
			if (isFinished) {
				dismiss();
				setOutsideTouchable(true);
				break;
			}
			setOutsideTouchable(false);
			mContainer.setVisibility(View.GONE);
			mProgressBarContainer.setVisibility(View.VISIBLE);
			btnCancel.setVisibility(View.GONE);
			btnFinish.setVisibility(View.GONE);
			popup_title.setText("正在同步公司推荐文件夹数据");
			mProgessBarText.setText("请稍后...");
			// mListener is called without a null check, so setOnDownLoadListener must be called
			// before this tap.
			mListener.onStart();
			break;
		}
	}

	public void setOnDownLoadListener(OnDownLoadListener listener) {
		mListener = listener;
	}

	public void onFinish() {
		isFinished = true;
		popup_title.setText("同步完成");
		btnCancel.setVisibility(View.VISIBLE);
		btnFinish.setVisibility(View.VISIBLE);
		mContainer.setVisibility(View.VISIBLE);
		wiki_title.setText("同步公司推荐文件夹完成");
		mProgressBarContainer.setVisibility(View.GONE);
	}

	/**
	 * Works like onFinish but shows a title and message from the caller. It also marks the popup
	 * finished, so the next finish tap dismisses it.
	 */
	public void showMsg(String title, String message) {
		isFinished = true;
		mContainer.setVisibility(View.VISIBLE);
		wiki_title.setText(message);
		mProgressBarContainer.setVisibility(View.GONE);
		popup_title.setText(title);
		btnCancel.setVisibility(View.VISIBLE);
		btnFinish.setVisibility(View.VISIBLE);
	}

	public interface OnDownLoadListener {
		void onStart();
	}
}
