/*
 * Renders one tool cell in a grid: setData fills the background, thumbnail and title from a
 * ProposalToolsInfo and keeps its Id, and the delete button reports that Id to an
 * OnToolsDeleteListener. The click handler reads itemId and toolsListener only when the click
 * happens, so the listener may be set after setData, as ListItem0Adapter does. setSelected swaps
 * the cell and title colours and, when deselecting, also hides the delete button; setDeletable
 * shows or hides the button on its own.
 */
package com.calvivik.app.mproposal.new3;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.EbtFile;
import com.calvivik.app.mproposal.view.ProposalMainView;
import com.calvivik.app.mrepository.provider.FileTypeHelper;
import com.calvivik.data.entity.ProposalToolsInfo;

import com.calvivik.utils.ImageFetcher;

/**
 * 工具单元格视图
 */
public class Item0View extends RelativeLayout{
    private ViewGroup backgroundView;
    private ImageView thumbnailView;
    private ImageView deleteButton;
    private TextView titleView;

    /**
     * Id of the bound item, kept so that a later delete click can report it.
     */
    private int itemId;
    private ProposalMainView.OnToolsDeleteListener toolsListener;

    public Item0View(Context context) {
        super(context);
        inflate(context, R.layout.p3_item0, this);
        backgroundView = (ViewGroup)findViewById(R.id.proposal_tools_bg);
        thumbnailView = (ImageView)findViewById(R.id.proposal_tools_thumbnail);
        deleteButton = (ImageView)findViewById(R.id.proposal_tools_delete);
        titleView = (TextView) findViewById(R.id.proposal_tools_title);
    }
	/**
     * 设置工具数据
     */
    public void setData(ProposalToolsInfo data, ImageFetcher mImageFetcher) {
        itemId = data.Id;
        // App-type entries get the app frame drawable. Any other type clears the background and
        // stretches the thumbnail to fill the whole cell.
        if (data.ContentType == FileTypeHelper.FileTypeAll.FILE_TYPE_APP.getValue()) {
            backgroundView.setBackgroundResource(R.drawable.proposal_tools_app);
            EbtFile url = data.getEbtFile();
            mImageFetcher.loadImage(url, thumbnailView);
        } else {
            backgroundView.setBackgroundResource(0);
            ViewGroup.LayoutParams lp = thumbnailView.getLayoutParams();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            thumbnailView.setLayoutParams(lp);
        }
        // findViewById returns null when the inflated layout has no view with this id, so the
        // title is treated as optional here and in setSelected.
        if (titleView != null) {
            titleView.setText(data.Name);
        }

        mImageFetcher.loadImage(data.getEbtFile(), thumbnailView);
        bindDeleteListener();
    }
	
	@Override
	public void setSelected(boolean isSeleted) {
        if (isSeleted) {
            setBackgroundColor(getResources().getColor(R.color.thumbnail_bg));
        } else {
            setBackgroundColor(getResources().getColor(android.R.color.transparent));
            deleteButton.setVisibility(View.GONE);
        }
        if (titleView != null) {
            titleView.setTextColor(isSeleted ? Color.WHITE : Color.BLACK);
        }
    }

    public void setDeletable(boolean deletable) {
        deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
    }
	
	/**
	 * A new click listener is attached on each setData. It reads itemId and toolsListener at click
	 * time and does nothing while no listener is set.
	 */
	private void bindDeleteListener() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolsListener != null) {
                    toolsListener.onDeleted(itemId);
                }
            }
        });
    }
    public void setOnToolsItemListener(ProposalMainView.OnToolsDeleteListener listener) {
        toolsListener = listener;
    }
}
