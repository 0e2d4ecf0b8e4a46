/*
 * Shows one credential entry as a row. The constructor inflates the row layout and caches its
 * child views, then setCredentialItem stores the entity and fills the name, note and picture from
 * it. A non-empty image address is handed to DownloadImageTask along with the picture view; any
 * other address hides the picture. Tapping the picture opens a local file derived from that
 * address in an image viewer, and a parent list calls hideHavl to drop the separator.
 */
package com.calvivik.app.mcard.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.calvivik.app.R;
import com.calvivik.app.mcard.Provider.DownloadImageTask;
import com.calvivik.app.mcard.entity.AgentCredential;
import com.calvivik.app.widget.EbtTextView;
import com.calvivik.util.android.EBTFilePathHelper;

import java.io.File;

/*

	资格证书
*/
public class AgentCredentialView extends LinearLayout {
	private AgentCredential credentialItem;
	private View halving;
	private ImageView imgPicture;
	private EbtTextView tvName;
	private EbtTextView card_credential_note;
	/**
	 * Kept so the click handler can start the image-viewing activity.
	 */
	private Context mContext;
	public AgentCredentialView(Context context) {
		this(context, null);
	}

	public AgentCredentialView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public AgentCredentialView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.mContext=context;
		inflate(context, R.layout.card_credential_adapter, this);
		imgPicture = (ImageView) findViewById(R.id.card_credential_picture);
		tvName = (EbtTextView) findViewById(R.id.card_credential_name);
		halving=findViewById(R.id.card_credential_halving);
		card_credential_note = (EbtTextView) findViewById(R.id.card_credential_note);
		// Bound once here rather than per item, so rebinding another entry keeps the same
		// listener.
		imgPicture.setOnClickListener(clickListener);

	}


	private void initView() {
		tvName.setText(credentialItem.getName());
		card_credential_note.setText(credentialItem.getNote());
	    // Null and empty addresses are treated alike: both hide the picture instead of starting a
	    // load.
	    if(credentialItem.getImgAddress()!=null && !credentialItem.getImgAddress().isEmpty()){
	    	DownloadImageTask  loadIamge=new DownloadImageTask(imgPicture);
	    	loadIamge.execute(credentialItem.getImgAddress());
	    }else{
	    	imgPicture.setVisibility(View.GONE);
	    }
	}

	/**
	 * The item must be non-null, because initView reads its fields straight away.
	 */
	public void setCredentialItem(AgentCredential credentialItem) {
		this.credentialItem = credentialItem;
		initView();
	}

	 public void hideHavl(){
		 if(halving!=null){
			 halving.setVisibility(View.GONE);
		 }
	}
	private OnClickListener clickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.card_credential_picture:
				showImage();
				break;
			default:
				break;
			}
			
		}
	};
	private void  showImage(){
		if(this.credentialItem!=null && credentialItem.getImgAddress()!=null){
			String fileFullPath=EBTFilePathHelper.getAgentCardThumbnail(credentialItem.getImgAddress());
			Uri path=Uri.fromFile(new File(fileFullPath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(path, "image/*");
			mContext.startActivity(intent);
		}
	}

}
