/*
 * Shows one service project as a row with a name, a description and a picture. setProjectItem
 * stores the entity and binds it. A non-empty picture address is loaded through DownloadImageTask,
 * otherwise the picture is hidden, and a non-empty URL underlines the name and makes it clickable.
 * One listener handles both views by id: the picture opens a local image file in an image viewer,
 * and the name opens the URL, with a short message shown if that fails.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.entity.AgentServiceProject;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.util.android.EBTFilePathHelper;
import com.calvivik.utils.EbtUtils;

import java.io.File;

public class AgentProjectView extends LinearLayout {
	private AgentServiceProject projectItem;

	private View halving;
	private ImageView imgPicture;
	private EbtTextView tvProjectName;
	private EbtTextView tvDescription;
	private Context mContext;

	public AgentProjectView(Context context) {
		this(context, null);
	}

	public AgentProjectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AgentProjectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		inflate(context, R.layout.card_service_project_adapter, this);
		imgPicture = (ImageView) findViewById(R.id.card_project_picture);
		tvProjectName = (EbtTextView) findViewById(R.id.card_project_title);
		tvDescription = (EbtTextView) findViewById(R.id.card_project_description);
		halving = findViewById(R.id.card_project_halving);
	}

	private void initView() {
		tvProjectName.setText(projectItem.getProjectName());
		tvDescription.setText(projectItem.getDescription());
		if (projectItem.getPicture() != null
				&& !projectItem.getPicture().isEmpty()) {
			DownloadImageTask loadIamge = new DownloadImageTask(imgPicture);
			loadIamge.execute(projectItem.getPicture());
		} else {
			imgPicture.setVisibility(View.GONE);
		}
		// Attached on every bind. A hidden picture receives no clicks, so showImage only runs when
		// a picture is shown.
		imgPicture.setOnClickListener(clickListener);

		if (projectItem.getUrl() != null && !projectItem.getUrl().isEmpty()) {
			// The text colour is left unchanged here; only the underline flag is OR-ed into the
			// existing paint flags.
			tvProjectName.getPaint().setFlags(tvProjectName.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			tvProjectName.setOnClickListener(clickListener);
		}

	}

	/**
	 * The project must be non-null, because initView reads its fields at once.
	 */
	public void setProjectItem(AgentServiceProject projectItem) {
		this.projectItem = projectItem;
		initView();
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_project_picture:
				showImage();
				break;
			case R.id.card_project_title:
				visitWeb();
				break;
			default:
				break;
			}

		}
	};

	private void visitWeb() {
		try {
			Uri uri = Uri.parse(EbtUtils.CheckURL(projectItem.getUrl()));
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
		if (projectItem != null && projectItem.getPicture() != null) {
			String fileFullPath = EBTFilePathHelper
					.getAgentCardThumbnail(projectItem.getPicture());
			Uri path = Uri.fromFile(new File(fileFullPath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "image/*");
			mContext.startActivity(intent);
		}
	}
}
