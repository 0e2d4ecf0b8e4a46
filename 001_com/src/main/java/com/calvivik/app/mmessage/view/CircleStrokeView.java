/*
 * View that paints its full bounds with a bitmap decoded from a drawable resource, drawn through a
 * BitmapShader. initPaint runs from the three-argument constructor, which the other constructors
 * reach, so the bitmap is decoded once per view. onDraw only fills a rectangle with that shader
 * paint.
 */
package com.calvivik.app.mmessage.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.calvivik.app.R;

public class CircleStrokeView extends View {

    private final String TAG = "CircleStrokeView";
    private Context mContext;
    private Paint mFillPaint;
    private Paint mStrokePaint;
    private BitmapShader mBitmapShader;

    public CircleStrokeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initPaint();
    }

    public CircleStrokeView(Context context) {
        this(context, null);
    }

    public CircleStrokeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);//抗锯齿，防抖动
        mStrokePaint.setColor(Color.BLACK);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(5.0f);

        mFillPaint = new Paint();
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.company_cirlce_stroke);
        // REPEAT tiles the bitmap across the width, while CLAMP repeats its edge row down the
        // height. For example, a 20 px tall bitmap in a 100 px tall view shows its last row over
        // the lower 80 px.
        mBitmapShader = new BitmapShader(mBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
        mFillPaint.setShader(mBitmapShader);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The tiling starts at the view's top-left corner, since the rectangle and the shader
        // share view coordinates.
        Rect r = new Rect(0, 0, getWidth(), getHeight());
        canvas.drawRect(r, mFillPaint);
    }
}
