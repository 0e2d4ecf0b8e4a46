/*
 * Full page that lists the agent's service projects, built on the same page layout as the honor
 * page: a back button, a title, a content scroll view and a blank scroll view. initView sets the
 * title and shows the blank view for a null bean or an empty list. Otherwise it rebuilds the
 * content column with one AgentProjectView per project. Back clicks go to the registered
 * OnClickListener4MainView when one is set.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvivik.app.R;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.app.mcard.listener.OnClickListener4MainView;
import com.calvivik.app.widget.EbtTextView;

import java.util.List;

/**
 * 服務項目
 * 
 */
public class AgentServiceView extends FrameLayout {
	/**
	 * Null until setOnClickListener4MainView is called, and back clicks are dropped while it is
	 * null.
	 */
	private OnClickListener4MainView OnClickListener4MainView;
	private EbtTextView tvName;
	private Button btnBack;

	private LinearLayout contentView;
	private ScrollView contentScrollView;
	private ScrollView blankScrollView;

	private Context mContext;

	public AgentServiceView(Context context) {
		this(context, null);
	}

	public AgentServiceView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AgentServiceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.card_page_view, this);
		this.mContext = context;
		btnBack = (Button) findViewById(R.id.card_page_back);
		tvName = (EbtTextView) findViewById(R.id.card_page_name);
		contentView = (LinearLayout) findViewById(R.id.card_page_view);
		contentScrollView = (ScrollView) findViewById(R.id.card_page_content_view);
		blankScrollView = (ScrollView) findViewById(R.id.card_page_blank_view);
		setListener();
	}

	private void setListener() {
		btnBack.setOnClickListener(onClickListener);

	}

	public void initView(CardDataBean bean) {
		tvName.setText("个人介绍");
		
		if(bean!=null){
			List<AgentServiceProject> serviceProjectList=bean.getServiceProjectList();
		    // A non-null bean must carry a non-null project list, since size() is called on it
		    // without a check.
		    if(serviceProjectList.size()==0){
		    	blankScrollView.setVisibility(View.VISIBLE);
				contentScrollView.setVisibility(View.GONE);
		    }else{
		    	blankScrollView.setVisibility(View.GONE);
				contentScrollView.setVisibility(View.VISIBLE);
				// Removing the old rows first means a second call replaces the list instead of
				// adding to it.
				contentView.removeAllViews();
				// With j = 4, the loop builds rows 0 to 3 and hides the separator only on row 3.
				// Separators therefore sit between rows and not after the last one.
				int j=bean.getServiceProjectList().size();
				for (int i = 0; i < j; i++) {
					AgentServiceProject item=bean.getServiceProjectList().get(i);
					AgentProjectView itemView=new AgentProjectView(mContext);
					itemView.setProjectItem(item);
					if(i==j-1){
						itemView.hideHavl();
					}
					contentView.addView(itemView);
				}
		    }
		}else{
			blankScrollView.setVisibility(View.VISIBLE);
			contentScrollView.setVisibility(View.GONE);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_page_back:
				if(OnClickListener4MainView!=null){
					OnClickListener4MainView.OnClickBackMainView();
				}
				break;
			default:
				break;
			}

		}
	};

	public OnClickListener4MainView getOnClickListener4MainView() {
		return OnClickListener4MainView;
	}

	public void setOnClickListener4MainView(
			OnClickListener4MainView onClickListener4MainView) {
		OnClickListener4MainView = onClickListener4MainView;
	}

}
