/*
 * Full page that lists every honor of a card. The constructor inflates the shared page layout,
 * which has a back button, a title and two scroll views: one for content and one for the empty
 * state. initView sets the title text. It then shows the blank scroll view for a null bean or an
 * empty list, or otherwise rebuilds the content column with one AgentHonorView per honor. The back
 * button notifies the registered OnClickListener4MainView, if there is one.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.calvivik.app.R;
import com.calvivik.app.mcard.bean.CardDataBean;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.mcard.listener.OnClickListener4MainView;
import com.calvivik.app.widget.EbtTextView;

import java.util.List;

public class AgentHonorsView extends FrameLayout {
	private final String TAG="AgentHonorsView";
	/**
	 * The field shares the interface's name. It stays null until setOnClickListener4MainView is
	 * called, and while null a back click only logs.
	 */
	private OnClickListener4MainView OnClickListener4MainView;
	private EbtTextView tvName;
	private Button btnBack;

	private LinearLayout contentView;
	private ScrollView contentScrollView;
	private ScrollView blankScrollView;

	private Context mContext;

	public AgentHonorsView(Context context) {
		this(context, null);
	}

	public AgentHonorsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AgentHonorsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		inflate(context, R.layout.card_page_view, this);
		mContext = context;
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
		tvName.setText("理念沟通");
		if (bean != null) {
			List<AgentHonor> honorList = bean.getHonorList();
			// When bean is non-null its honor list must be non-null too, since size() is called on
			// it directly.
			if (honorList.size() == 0) {
				blankScrollView.setVisibility(View.VISIBLE);
				contentScrollView.setVisibility(View.GONE);
			} else {
				blankScrollView.setVisibility(View.GONE);
				contentScrollView.setVisibility(View.VISIBLE);
				// Clearing first keeps repeated calls from stacking rows left over from an earlier
				// bean.
				contentView.removeAllViews();
				
				for (int i = 0; i < bean.getHonorList().size(); i++) {
					AgentHonor item = bean.getHonorList().get(i);
					AgentHonorView itemView = new AgentHonorView(mContext);
					itemView.setHonorItem(item);
					// Only the last row hides its separator. With 3 honors, i runs from 0 to 2 and
					// hideHavl is called for i == 2, which leaves separators after the first two
					// rows.
					if (i == bean.getHonorList().size() - 1) {
						itemView.hideHavl();
					}
					contentView.addView(itemView);
				}
			}
		} else {
			blankScrollView.setVisibility(View.VISIBLE);
			contentScrollView.setVisibility(View.GONE);
		}
	}

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_page_back:
				Log.d(TAG, " back 1");
				if (OnClickListener4MainView != null) {
					OnClickListener4MainView.OnClickBackMainView();
					Log.d(TAG, " back 2");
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
