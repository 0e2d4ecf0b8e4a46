/*
 * Shows a focused popup for entering a repository category name: setData loads a
 * VRepositoryCategory into the text field, OK copies the edited text back into that same object
 * and hands it to OnOperationListener.saved, and Cancel dismisses. Any dismissal, from Cancel or
 * otherwise, is reported through OnOperationListener.dismiss.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepositoryCategory;

public class CategoryAddWindow extends PopupWindow {
	private Context context;
	private TextView txtName;
	private Button btnOk, btnCancel;
	private LayoutInflater inflater;
	private OnOperationListener onOperationListener;
	private ViewGroup view;
	VRepositoryCategory rc;

	/**
	 * Content view, listeners and size are set up only for a non-null anchor; with a null anchor
	 * txtName stays null and setData would fail. Size follows the anchor, e.g. a 900x1200 anchor
	 * gives a 600x600 window.
	 */
	public CategoryAddWindow(Context context, View achorView, int animStyle) {
		if (achorView != null) {
			this.context = context;
			inflater = LayoutInflater.from(context);
			initView();
			initListener();
			setWidth(achorView.getWidth() * 2 / 3);
			setHeight(achorView.getHeight() / 2);
			setFocusable(true); // 使PopupWindow获得焦点，否则编辑框无法打开软键盘
			setOutsideTouchable(false);
			setBackgroundDrawable(new BitmapDrawable());
			setAnimationStyle(animStyle);
		}
	}

	
	/**
	 * Must be called before OK is pressed, since the OK handler writes the edited name into rc.
	 */
	public void setData(VRepositoryCategory rc) {
		this.rc = rc;
		String name=rc.getName();
		txtName.setText(name);
	}

	private void initView() { 
		view = (ViewGroup) inflater.inflate(R.layout.repository_category_add, null);
		btnCancel=(Button) view.findViewById(R.id.repository_category_add_back);
		btnOk = (Button) view.findViewById(R.id.repository_category_add_ok);
		txtName = (TextView) view.findViewById(R.id.repository_category_add_txt_name);
		setContentView(view);
	}

	private void initListener() {
		btnCancel.setOnClickListener(clickListener); 
		btnOk.setOnClickListener(clickListener);
		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (onOperationListener != null)
					onOperationListener.dismiss();
			}
		});
	}
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.repository_category_add_ok:
				// Without a listener OK does nothing, not even update rc; the window also stays
				// open after saving, so closing it is left to the listener.
				if (onOperationListener != null) {   
    		           rc.setName(txtName.getText().toString());
					onOperationListener.saved(rc); 
				}
				break;

			case R.id.repository_category_add_back:
				dismiss();
				break;
			}
		}
	};

	private void initData() {
	}

	public void setOnOperationListener(OnOperationListener onOperationListener) {
		this.onOperationListener = onOperationListener;
	}

	public interface OnOperationListener {
		void saved(VRepositoryCategory rc);
		void dismiss();
	}

}
