/*
 * Shows a corporate folder as a list row with its name, item count and a visibility checkbox.
 * setData binds a CorpFolderInfo and then installs the checkbox listener. setSelected switches the
 * row highlight, shows the checkbox only when editable, and swaps the folder icon between open and
 * closed. Checkbox toggles are reported to OnCorpFolderChangeListener with the id of the bound
 * folder.
 */
package com.calvivik.app.mwiki.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.data.entity.CorpFolderInfo;
import com.calvivik.utils.ImageFetcher;
import com.calvivik.utils.UIHelper;

public class CorpFolderItemView extends LinearLayout {
    private TextView mName;
    private TextView mCount;
    private CheckBox mCheckBox;
    private int mId;
    private OnCorpFolderChangeListener mListener;
    public interface OnCorpFolderChangeListener {
        void onChanged(int id, boolean isShow);
    }
    public CorpFolderItemView(Context context) {
    	super(context);
    	View.inflate(context, R.layout.wiki_view_corpfolderitem, this);
    	mName = (TextView)findViewById(R.id.wiki_name);
    	mCount = (TextView)findViewById(R.id.wiki_count);
    	mCheckBox = (CheckBox)findViewById(R.id.wiki_eye);
    }
    
    public void setData(CorpFolderInfo item) {
        mId = item.Id;
        mName.setText(item.CFolderName);
        // The listener is removed before setChecked and installed again afterwards, so binding
        // data does not call onChanged; before the first setData no listener is installed at all.
        mCheckBox.setOnCheckedChangeListener(null);
        mCheckBox.setChecked(item.IsShow);
        mCount.setText(String.valueOf(item.Count));
        setupListener();
    }
    /**
     * Checkbox visibility follows isEiditable and not the data, and the left folder icon tracks
     * the selection: opened when selected, closed otherwise.
     */
    public void setSelected(boolean isSelected, boolean isEiditable) {
        UIHelper.setListItemSelected(isSelected, this, mName);
        mCheckBox.setVisibility(isEiditable ? View.VISIBLE : View.GONE);
        if (isSelected)
        	ImageFetcher.setCompoundDrawableLeft(mName, R.drawable.widget_folder_opened_medium);
        else 
        	ImageFetcher.setCompoundDrawableLeft(mName, R.drawable.widget_folder_closed_medium);
    }
    private void setupListener() {
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                    boolean isChecked) {
                if (mListener != null) mListener.onChanged(mId, isChecked);
            }
        });
    }
    public void setOnChangeListener(OnCorpFolderChangeListener listener) {
        mListener = listener;
    }
}
