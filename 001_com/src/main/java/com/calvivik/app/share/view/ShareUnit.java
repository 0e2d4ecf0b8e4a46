/*
 * Compound view that inflates a share_unit layout holding a label and an image button. It fills
 * both from XML styleable attributes at construction, and code can replace or read them afterward.
 * The one- and two-argument constructors delegate to the three-argument one, so every instance
 * goes through the same inflation and attribute parsing.
 */
package com.calvivik.app.share.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvivik.app.R;

public class ShareUnit extends LinearLayout {
    private String mText;
    private int mImage;
    Context mContext;
    private TextView share_unit_text;
    private ImageButton share_unit_image;

    public ShareUnit(Context context) {
        this(context, null);
    }

    public ShareUnit(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShareUnit(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        View view = inflate(context, R.layout.share_unit, this);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.shareUnit);
        int n = typedArray.getIndexCount();
        // Only attributes actually set in XML are visited. Index 0 of the shareUnit styleable is
        // read as the text and index 1 as the image, so reordering that styleable would swap or
        // drop them.
        for (int i = 0; i < n; i++) {
            int attr = typedArray.getIndex(i);
            switch (attr) {
                case 0: // text attribute
                    mText = typedArray.getString(attr);
                    break;
                case 1: // image attribute
                    mImage = typedArray.getResourceId(attr, 0);
                    break;
                default:
                    break;
            }
        }
        // The TypedArray must be recycled once read; its values have already been copied into
        // fields.
        typedArray.recycle();
        share_unit_text = (TextView) view.findViewById(R.id.share_unit_text);
        share_unit_image = (ImageButton) view.findViewById(R.id.share_unit_image);
        if (mText != null && mText.length() > 0)
            share_unit_text.setText(mText);
        // A resource ID of 0 means none was given, so the image button keeps its layout default.
        if (mImage > 0)
            share_unit_image.setImageResource(mImage);
    }

    public void setShareUnitText(String text) {
        mText = text;
        if (share_unit_text != null)
            share_unit_text.setText(mText);
    }

    public void setShareUnitImage(int imageid) {
        mImage = imageid;
        if (share_unit_image != null)
            share_unit_image.setImageResource(mImage);
    }

    public String getShareUnitText() {
        return mText;
    }

    public int getShareUnitImage() {
        return mImage;
    }

    public TextView getShareUnitTextView() {
        return share_unit_text;
    }

    public ImageButton getShareUnitImageButton() {
        return share_unit_image;
    }
}
