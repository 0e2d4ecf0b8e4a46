/*
 * A drawing surface where touches build a Path that is drawn onto an offscreen ARGB bitmap. Each
 * finished stroke is copied with its Paint into a RecordStack, and back and next replay the
 * records up to the current index onto a cleared bitmap. Pen mode smooths strokes with quadratic
 * curves through midpoints and shows the stroke live in onDraw until the finger lifts. Eraser mode
 * paints with CLEAR straight onto the bitmap on every move and records the accumulated eraser path
 * on lift. Pen styles swap a mask filter or set SRC_ATOP, whose strokes are shown but never
 * committed or recorded. The bitmap can also be saved as an image file, and a file can be read
 * back.
 */
package com.calvivik.graph.graffiti;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.calvivik.utils.FileUtils;
import com.calvivik.utils.RecordStack;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

public class GraffitiView extends View {

    /**
     * 画笔模式
     */
    final static public int MODE_PEN = 0;

    /**
     * 橡皮模式
     */
    final static public int MODE_ERASER = 1;

    /**
     * 普通笔
     */
    final static public int PEN_NORMAL = 0;

    /**
     * 浮雕效果
     */
    final static public int PEN_EMBOSS = 1;

    /**
     * 模糊效果
     */
    final static public int PEN_BLUR = 2;
    /**
     * Strokes in this style use SRC_ATOP; they are drawn only while in progress and are neither
     * written to the bitmap nor recorded.
     */
    final static public int PEN_ONCE = 3;

    /**
     * Moves shorter than 4 pixels on both axes add no curve segment.
     */
    private static final float TOUCH_TOLERANCE = 4;

    private final String tag = GraffitiView.class.getSimpleName();
    /**
     * Holds every committed stroke; mCanvas draws into it, and onDraw copies it to the screen
     * beneath the stroke in progress.
     */
    private Bitmap mBitmap;
    private Canvas mCanvas;
    /**
     * The stroke in progress; it is reset at touch start, after each eraser move and after lift.
     */
    private Path mPath;
    /**
     * The eraser stroke so far, segment by segment, recorded as one stroke on lift.
     */
    private Path mEraserPath = new Path();
    private Paint mBitmapPaint;
    private Paint mPaint;
    /**
     * Last accepted touch point; the next curve uses it as control point and ends halfway toward
     * the new finger position.
     */
    private float mX, mY;

    private int mode = MODE_PEN;
    private int modePen = PEN_NORMAL;
    private int penSize = 12;
    private int eraserSize = 30;
    private int color = Color.rgb(255, 0, 0);
    private int alpha = 255;

    private MaskFilter mEmboss;
    private MaskFilter mBlur;
    private Vector<ViewGroup> vector;
    private PointerOption pointerOption;
    private View eraserImage;
    /**
     * Compared by reference against the paint's transfer mode; the checks match because setOnce
     * installs this exact instance.
     */
    private PorterDuffXfermode src_atopMode;

    /**
     * One committed stroke, with its own copies of the path and of the paint it was drawn with.
     */
    private class DrawPath {
        public Path path;
        public Paint paint;
    }

    private DrawPath dp;
    /**
     * Stroke history; initCanvas puts a base record at index 0, and a redraw replays entries 0
     * through getCurrentI() inclusive.
     */
    private RecordStack<DrawPath> recordStack = new RecordStack<>(1000);

    public GraffitiView(Context c, View eraserImage) {
        super(c);
        this.eraserImage = eraserImage;

        //init paint
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(penSize);

        mEmboss = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);

        src_atopMode = new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP);

        mPath = new Path();
        mBitmapPaint = new Paint(Paint.DITHER_FLAG);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change is where the bitmap is created, since the constructor runs before
        // the view has a size.
        initCanvas();
    }

    /**
     * Clears the bitmap and replaces the history with one record copied from mPath, which is empty
     * unless a stroke is in progress; in the SRC_ATOP style no base record is added.
     */
    private void initCanvas() {
        clearCanvas();
        recordStack.clear();
        addRecord();
    }

    /**
     * 清空画布
     */
    public void clearCanvas() {
        // The bitmap is created once, at the view size of the first call, and afterwards only
        // erased to transparent; the canvas is pointed at it either way.
        if (mBitmap == null) {
            mBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        } else {
            //清除bitmap上面的内容
            mBitmap.eraseColor(android.graphics.Color.TRANSPARENT);
        }

        if (mCanvas == null) {
            mCanvas = new Canvas(mBitmap);
        } else {
            mCanvas.setBitmap(mBitmap);
        }
        invalidate();
    }

    /**
     * 擦除所有
     */
    public void eraserAll() {
        initCanvas();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // In eraser mode mPath is empty here, because each segment was already erased from the
        // bitmap during the move.
        canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        if (mPath != null) {
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * 将Path画到Bitmap的Canvas上
     */
    private void redrawOnBitmap() {
        // Each record is replayed with its own copied paint, so eraser records clear pixels again
        // through their CLEAR mode.
        clearCanvas();

        for (int i = 0; i <= recordStack.getCurrentI(); i++) {
            DrawPath tempDP = recordStack.get(i);
            mCanvas.drawPath(tempDP.path, tempDP.paint);
        }
        invalidate();
    }

    /**
     * 返回上一步
     */
    public void back() {
        // Only the history index moves; the bitmap is then rebuilt from the records up to it.
        recordStack.back();
        redrawOnBitmap();
    }

    /**
     * 下一步
     */
    public void next() {
        recordStack.next();
        redrawOnBitmap();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        int pointerCount = event.getPointerCount();
        // ACTION_MASK strips the pointer index, so lifting any extra finger arrives as
        // ACTION_POINTER_UP. The pointer count still includes the lifting finger, so a count of 2
        // means one of two fingers was raised.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A new touch first hides the groups passed to setAboutViewGroups.
                closeViewGroup();
                touch_start(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touch_move(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touch_up();
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (pointerCount == 2) {
                    if (pointerOption != null) {
                        pointerOption.onTwoPointerTouch();
                    }
                }
                break;
            default:
                break;
        }
        // Returning true claims the gesture, so move and up events keep arriving.
        return true;
    }

    private void touch_start(float x, float y) {
        mPath.reset();
        mPath.moveTo(x, y);
        // mEraserPath is cleared even in pen mode, where nothing adds to it.
        mEraserPath.reset();
        mX = x;
        mY = y;
    }

    private void touch_move(float x, float y) {
        if (mode == MODE_PEN) {
            //按下的时候重新设置了轨迹的起始点，每个Path图形代表的是一条独立的线
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
        } else {
            if (eraserImage != null) {
                // The eraser image is shown at twice its size, centred on the finger.
                eraserImage.setScaleX(2);
                eraserImage.setScaleY(2);
                eraserImage.setX(x - eraserImage.getWidth() / 2);
                eraserImage.setY(y - eraserImage.getHeight() / 2);
            }

            //橡皮模式下每次移动都直接擦到Bitmap上
            mPath.reset();
            mPath.moveTo(mX, mY);
            float dx = Math.abs(x - mX);
            float dy = Math.abs(y - mY);
            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
                mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);
                mX = x;
                mY = y;
            }
            mPath.lineTo(mX, mY);
            //SRC_ATOP模式下不画到Bitmap上
            if (mPaint.getXfermode() != src_atopMode) {
                mCanvas.drawPath(mPath, mPaint);
            }
            mEraserPath.addPath(mPath);
            mPath.reset();
        }
    }

    private void touch_up() {
        if (mode == MODE_PEN) {
            //注意mPath.lineTo(mX, mY);此处的mX, mY是move_event发生时最后轨迹点
            mPath.lineTo(mX, mY);
            //SRC_ATOP模式下不画到Bitmap上
            if (mPaint.getXfermode() != src_atopMode) {
                mCanvas.drawPath(mPath, mPaint);
            }
            // addRecord copies mPath before the reset below, so the record keeps the finished
            // stroke.
            addRecord();
            //kill this so we don't double draw
            mPath.reset();
        } else {
            if (eraserImage != null) {
                //暂时移出去
                eraserImage.setX(-999999);
                eraserImage.setY(-999999);
            }
            // The erased stroke is recorded like a pen stroke, so undo and redo replay it; a tap
            // that erased nothing records nothing.
            if (!mEraserPath.isEmpty()) {
                mPath.set(mEraserPath);
                addRecord();
            }
            mPath.reset();
        }
    }

    /**
     * The copied paint keeps its transfer mode, width, alpha and mask filter, so an eraser record
     * replays as a CLEAR stroke of the eraser width, and later changes to mPaint leave history
     * untouched.
     */
    private void addRecord() {
        //SRC_ATOP模式下不记录
        if (mPaint.getXfermode() != src_atopMode) {
            //复制Path和Paint，避免记录共用同一对象
            dp = new DrawPath();
            dp.path = new Path(mPath);
            dp.paint = new Paint(mPaint);
            recordStack.push(dp);
        }
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        // Eraser mode swaps in the eraser width, CLEAR and no mask filter; returning to pen mode
        // restores the pen width and reapplies the stored pen style, which replaces those
        // settings.
        this.mode = mode;
        if (mode == MODE_PEN) {
            mPaint.setStrokeWidth(penSize);
            setModePen(modePen);
        } else {
            mPaint.setStrokeWidth(eraserSize);
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            mPaint.setMaskFilter(null);
        }
    }

    public int getModePen() {
        return modePen;
    }

    public void setModePen(int modePen) {
        // Always forces pen mode; an unknown style value is stored but leaves the paint's transfer
        // mode and mask filter as they were.
        mode = MODE_PEN;
        mPaint.setStrokeWidth(penSize);
        this.modePen = modePen;
        switch (modePen) {
            case PEN_NORMAL:
                setNormal();
                break;

            case PEN_EMBOSS:
                setEmboss();
                break;

            case PEN_BLUR:
                setBlur();
                break;

            case PEN_ONCE:
                setOnce();
                break;

            default:
                break;
        }
    }

    public int getEraserSize() {
        return eraserSize;
    }

    public void setEraserSize(int eraserSize) {
        this.eraserSize = eraserSize;
        // Also switches to eraser mode, so the new size applies at once.
        setMode(MODE_ERASER);
    }

    public int getPenSize() {
        return penSize;
    }

    public void setPenSize(int penSize) {
        this.penSize = penSize;
        // Also switches to pen mode, so the new size applies at once.
        setMode(MODE_PEN);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        // Paint.setColor also replaces the alpha with the colour's own, so the stored transparency
        // is applied again afterwards: a fully opaque colour with a stored alpha of 128 is drawn
        // at 128.
        mPaint.setColor(color);
        setTransparency(alpha);
    }

    private void setNormal() {
        mPaint.setXfermode(null);
        mPaint.setMaskFilter(null);
    }

    private void setBlur() {
        mPaint.setXfermode(null);
        mPaint.setMaskFilter(mBlur);
    }

    private void setEmboss() {
        mPaint.setXfermode(null);
        mPaint.setMaskFilter(mEmboss);
    }

    private void setOnce() {
        // Only the transfer mode changes, so any mask filter from the previous style stays on the
        // paint.
        mPaint.setXfermode(src_atopMode);
    }

    public void setTransparency(int alpha) {
        this.alpha = alpha;
        // Takes 0 to 255 on the live paint; recorded strokes keep the alpha they were drawn with.
        mPaint.setAlpha(alpha);
    }

    /**
     * @param vector 除了dragToolbar自身外，其它需要在点击画板的时候退出出现状态的元素的集合（一般来说是dragToolbar兄弟组）
     */
    public void setAboutViewGroups(Vector<ViewGroup> vector) {
        this.vector = vector;
    }

    /**
     * 将所有兄弟组的其它元素关起来
     */
    private void closeViewGroup() {
        // Only visible groups are set INVISIBLE, which hides them but keeps their layout space;
        // GONE groups stay as they are.
        if (vector != null) {
            Iterator<ViewGroup> iter = vector.iterator();
            while (iter.hasNext()) {
                ViewGroup vg = iter.next();
                if (vg.getVisibility() == View.VISIBLE) {
                    vg.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void setOnBoundaryListener(RecordStack.OnBoundaryListener onBoundaryListener) {
        recordStack.setOnBoundaryListener(onBoundaryListener);
    }

    /**
     * 保存到SD卡
     */
    public void saveToSDCard() {
        // Writes only the committed bitmap, without the stroke in progress, as PNG, which keeps
        // transparency, and overwrites the same file each time. FileOutputStream does not create a
        // missing folder; in that case the FileNotFoundException is only printed.
        String fileUrl = Environment.getExternalStorageDirectory().toString() + "/android/data/test.png";
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(new File(fileUrl));
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);// 把BTM转成流，并保存成PNG图片
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fos);
        }
    }

    /**
     * 保存当前view的截图到sd卡
     */
    public void shot() {
        // The drawing cache is copied with createBitmap before it is disabled, because disabling
        // it discards the cached image.
        String fileUrl = Environment.getExternalStorageDirectory().toString() + "/" + "ebt/images/";
        Bitmap bitmap;
        //缓存目标View的快照
        setDrawingCacheEnabled(true);
        //创建一个Bitmap对象用来存储快照
        bitmap = Bitmap.createBitmap(getDrawingCache());
        //取消View中的缓存
        setDrawingCacheEnabled(false);

        // The snapshot holds what onDraw produced, the bitmap plus any stroke in progress; JPEG
        // drops transparency, and the same file name is overwritten on every call.
        File imageFile = new File(fileUrl + "test01" + ".jpg");
        OutputStream fout = null;
        try {
            fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fout);
        }
    }

    public Bitmap getShot() {
        Bitmap bitmap = null;
        // Returns null when the file is missing or BitmapFactory cannot decode it.
        String fileUrl = Environment.getExternalStorageDirectory().toString() + "/" + "ebt/images/";
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(fileUrl + "40_01.jpg");
            bitmap = BitmapFactory.decodeStream(fis);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fis);
        }
        return bitmap;
    }

    public PointerOption getPointerOption() {
        return pointerOption;
    }

    public void setPointerOption(PointerOption pointerOption) {
        this.pointerOption = pointerOption;
    }

    /**
     * Called from onTouchEvent when one of exactly two fingers lifts.
     */
    public interface PointerOption {
        public void onTwoPointerTouch();
    }
}
