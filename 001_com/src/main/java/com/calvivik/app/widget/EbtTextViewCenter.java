/*
 * Text view with the same typeface as EbtTextView that, when it has a left compound drawable,
 * draws the drawable and text as one block centered across its width.
 */
package com.calvivik.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.calvivik.utils.TypefacesManager;

public class EbtTextViewCenter extends TextView {

    public EbtTextViewCenter(Context context) {
        this(context, null);
    }

    public EbtTextViewCenter(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EbtTextViewCenter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.setTypeface(TypefacesManager.get(context, "font/zhunyuan.jpg"));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null && drawables.length > 0) {
            Drawable left = drawables[0];
            if (left != null) {
                String text = getText().toString();
                float textWidth = getPaint().measureText(text);// 测量drawText()返回的要绘制的文本的长度。
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth = left.getIntrinsicWidth();
                float bodyWidth = drawableWidth + textWidth + drawablePadding;
                // Shifts drawing right by half the unused width. Example: width 300, drawable 40,
                // padding 10 and text 100 give a body of 150 and a shift of 75.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }

}
