/*
 * A RelativeLayout cover tile that shows either one repository or an empty add slot, plus its
 * position number. setData decides which: a repository with a non-null id gets its title,
 * description and a thumbnail loaded into the outer and inner image views by RepositoryProvider,
 * and a selection checkbox that appears only in edit mode. A null repository or null id gives a
 * grey tile with cleared text and a centred add icon.
 */
package com.calvivik.app.mrepository.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calvivik.app.R;
import com.calvivik.app.common.bean.VRepository;
import com.calvivik.app.mrepository.provider.RepositoryProvider;
import com.calvivik.app.widget.EbtTextView;

public class CoverItem2 extends RelativeLayout {

    private Context context;

    private ImageView thumbnail, thumbnailInner;
    private EbtTextView txtTitle, txtDesc, txtNum;
    private CheckBox mCheckBox;
    private View bottomView;

    public CoverItem2(Context context) {
        this(context, null);
    }

    public CoverItem2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public CoverItem2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setData(VRepository vr, int position, boolean isChecked, boolean edit) {
        // Background and checkbox visibility are reset on every call, so each call starts from the
        // default look whatever the previous call set.
        this.setBackgroundResource(R.drawable.shape_repository_cover_item);
        this.mCheckBox.setVisibility(View.GONE);
        if (vr != null && vr.getId() != null) {
            //有资料（正常）
            txtTitle.setText(vr.getName());
            // A null or empty description clears txtDesc.
            txtDesc.setText(vr.getDescription());
            thumbnailInner.setScaleType(ImageView.ScaleType.FIT_XY);
            new RepositoryProvider(context).setThumbnailImage(thumbnail, thumbnailInner, vr);
            thumbnail.setScaleType(ImageView.ScaleType.FIT_XY);
            if (edit) {
                //编辑状态，选择框可用
                mCheckBox.setVisibility(View.VISIBLE);
            }

            // The checked state is applied even when the box stays hidden outside edit mode.
            mCheckBox.setChecked(isChecked);

        } else {
            //空数据
            this.setBackgroundColor(Color.parseColor("#dcdcdc"));
            txtTitle.setText("");
            txtDesc.setText("");
            thumbnail.setImageDrawable(null);
            thumbnailInner.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            thumbnailInner.setImageResource(R.drawable.repository_cover_item_add);
        }
        txtNum.setTextColor(Color.WHITE);
        // The number is the given position as-is, shown in white in both branches, e.g. position 3
        // shows 3.
        txtNum.setText(position + "");
    }

    private void initView() {
        LayoutInflater.from(context).inflate(R.layout.repository_cover_item2, this);

        thumbnail = (ImageView) findViewById(R.id.reposiory_cover_item_image);
        thumbnailInner = (ImageView) findViewById(R.id.reposiory_cover_item_image_inner);
        txtTitle = (EbtTextView) findViewById(R.id.reposiory_cover_item_title);
        txtDesc = (EbtTextView) findViewById(R.id.reposiory_cover_item_description);
        txtNum = (EbtTextView) findViewById(R.id.reposiory_cover_item_num);
        bottomView = findViewById(R.id.reposiory_cover_item_bottom);
        mCheckBox = (CheckBox) findViewById(R.id.reposiory_cover_item_checked);
    }

}
