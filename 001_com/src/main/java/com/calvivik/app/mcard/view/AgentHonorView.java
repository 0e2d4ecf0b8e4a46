/*
 * Shows one honor entry as a row with a title, an optional time, a description and a picture.
 * setHonorItem stores the entity and binds it. A missing time hides its text, a non-empty picture
 * address is loaded through DownloadImageTask, and a non-empty URL turns the title into an
 * underlined, link-coloured clickable label. One listener serves both the picture and the title
 * and tells them apart by view id: the picture opens a local image file, and the title opens the
 * URL in a matching app.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.entity.AgentHonor;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.utils.EbtUtils;

import java.io.File;

public class AgentHonorView extends LinearLayout {
	private AgentHonor  honorItem;

	private View halving;
	private ImageView imgPicture;
	private EbtTextView tvTitle;
	private EbtTextView tvOccurTime;
	private EbtTextView tvDescription;
	private Context mContext;

	public AgentHonorView(Context context) {
		this(context, null);
	}

	public AgentHonorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AgentHonorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		inflate(context, R.layout.card_honor_adapter, this);
		imgPicture = (ImageView) findViewById(R.id.card_honor_picture);
		tvTitle = (EbtTextView) findViewById(R.id.card_honor_title);
		tvDescription = (EbtTextView) findViewById(R.id.card_honor_description);
		tvOccurTime=(EbtTextView) findViewById(R.id.card_honor_occortTime);
		halving = findViewById(R.id.card_honor_halving);
	}

	private void initView() {
		Log.d("AgentHonorView", "honorItem.getTitle():"+honorItem.getTitle());
		
		tvTitle.setText(honorItem.getTitle());
		if(honorItem.getOccurTime()!=null){
			// String.valueOf prints the time value's own toString text, with no formatting
			// applied.
			tvOccurTime.setText(String.valueOf(honorItem.getOccurTime()));
		}else{
			tvOccurTime.setVisibility(View.GONE);
		}
		tvDescription.setText(honorItem.getDescription());
		if (honorItem.getPicture() != null
				&& !honorItem.getPicture().isEmpty()) {
			DownloadImageTask loadIamge = new DownloadImageTask(imgPicture);
			loadIamge.execute(honorItem.getPicture());
		} else {
			imgPicture.setVisibility(View.GONE);
		}
		// Set on every bind. A picture hidden above gets no clicks, so showImage only runs for
		// shown pictures.
		imgPicture.setOnClickListener(clickListener);
		
		if(honorItem.getUrl()!=null && !honorItem.getUrl().isEmpty()){
			// OR-ing UNDERLINE_TEXT_FLAG into the current paint flags adds the underline without
			// clearing flags already set, such as anti-aliasing.
			tvTitle.getPaint().setFlags(tvTitle.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			int color=mContext.getResources().getColor(R.color.card_agent_link_text_color);
			tvTitle.setTextColor(color);
			// Only titles with a URL get the listener, so the title case in onClick is reached
			// only for those entries.
			tvTitle.setOnClickListener(clickListener);
		}
	}

	public void setHonorItem(AgentHonor honorItem) {
		this.honorItem = honorItem;
		initView();
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_honor_picture:
				showImage();
				break;
			case R.id.card_honor_title:
				visitWeb();
				break;
			default:
				break;
			}

		}
	};

	private void visitWeb() {
		try {
			// The stored URL passes through EbtUtils.CheckURL before parsing. Any exception from
			// parsing or from starting the activity, such as no app being able to handle it, is
			// caught and reported with a short failure message.
			Uri uri = Uri.parse(EbtUtils.CheckURL(honorItem.getUrl()));
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			mContext.startActivity(intent);
		} catch (Exception e) {
			EbtUtils.smallToast(mContext, "打开失败!");
		}
	}
	
	public void hideHavl() {
		if (halving != null) {
			halving.setVisibility(View.GONE);
		}
	}

	private void showImage() {
		Log.d("AgentHonorView", "showImage");
		if (honorItem != null && honorItem.getPicture() != null) {
			String fileFullPath = EBTFilePathHelper
					.getAgentCardThumbnail(honorItem.getPicture());
			Uri path = Uri.fromFile(new File(fileFullPath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "image/*");
			mContext.startActivity(intent);
			Log.d("AgentHonorView", "showImage2");
		}
	}
}
