/*
 * Draws a horizontally pannable, zoomable timeline of nodes and wires the surrounding zoom, step
 * and mark-mode controls to it. The view keeps one transform (scaleX, scaleY, offsetX and
 * offsetY), which onDraw passes to the node, mark and line painters, so a content x lands on
 * screen at scaleX * x + offsetX. Touch gestures change the transform directly. Button actions go
 * through setNodeToAnim, whose AnimThread eases offsetX and scaleX toward a target and asks
 * MyHandler to invalidate on the handler's thread. A HotCheckThread, recreated on every size
 * change, polls the touch point against the nodes to show a node's tip, while animThreadIsRuning
 * makes the controls ignore input during an animation.
 */
package com.calvivik.graph.heartbeat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.calvivik.graph.indemnify.ResourceUtil;

import java.io.IOException;
import java.io.InputStream;

public class HeartBeatView extends View {

    private Activity heartBeat = null;
    private View rootView = null;
    private Config config = null;
    private MyHandler myhandler = null;
    /**
     * Last canvas seen by onDraw, kept so methods called outside drawing can pass it to
     * updateNodesData; it is null until the first draw.
     */
    private Canvas canvas = null;
    /**
     * Used until onDraw measures the canvas or layout; selectedNodeToOrgi, setNodeTo and
     * setNodeToAnim pass these stored values to updateNodesData.
     */
    private int canvasWidth = 100, canvasHeight = 100;// 缺省宽高
    private float scaleX = 1, scaleY = 1;// 缩放
    private float offsetX = 0, offsetY = 0;// 平移
    /**
     * Zoom range for scaleX: touch zoom is clamped by setScopeScaleX and animated zoom targets by
     * setNodeToAnim.
     */
    private float scaleXMin = 0.0003f, scaleXMax = 20;
    /**
     * With both bounds at 1, setScopeScaleY pins scaleY to 1, so pinches never stretch the
     * vertical axis.
     */
    private float scaleYMin = 1, scaleYMax = 1;
    /**
     * Both bounds lie close to the largest float, so setScopeOffsetX rarely changes anything and
     * horizontal panning is effectively unbounded.
     */
    private float offsetXMin = -3.4E38f, offsetXMax = 3.4E38f;
    /**
     * Both bounds are 0, so setScopeOffsetY keeps offsetY at 0 and drags never move the picture
     * vertically.
     */
    private float offsetYMin = 0, offsetYMax = 0;
    private NodesHandle nodesHandle = null;
    private Mark mark = null;
    private OtherObjects otherObjects = null;
    private HotCheckThread hotCheckThread = null;

    public HeartBeatView(Activity heartBeat, View rootView, Config config) {
        super(heartBeat);
        this.rootView = rootView;
        this.config = config;
        this.heartBeat = heartBeat;
        // Start from the configured origin as horizontal offset, then build the three painters
        // that share rootView and config.
        offsetX = config.getOffsetXorgi();
        nodesHandle = new NodesHandle(rootView, config);
        mark = new Mark(rootView, config);
        otherObjects = new OtherObjects(rootView, config);
        setActionTipbinto();
        // Sync the radio buttons to the static Config.MARKMODE, then create a handler bound to the
        // constructing thread's looper so AnimThread can request redraws through it.
        updatePan();
        cteateMyHandler(true);
    }

    /**
     * isSyn 为 true 时不指定处理线程，缺省在UI主线程中处理
     */
    private void cteateMyHandler(boolean isSyn) {
        // With isSyn true the default Handler constructor is used, binding to the looper of the
        // calling thread; the constructor passes true. The other branch starts a dedicated
        // HandlerThread and passes its looper to the MyHandler(Looper) constructor.
        if (isSyn) {
            myhandler = new MyHandler();
        } else {

            HandlerThread handlerThread = new HandlerThread("handler_thread");
            handlerThread.start();
            myhandler = new MyHandler(handlerThread.getLooper());
        }
    }

    /**
     * Receives redraw requests from AnimThread so that invalidate runs on the handler's thread
     * rather than the animation thread; arg1 0 triggers invalidate and any other arg1 is ignored.
     */
    @SuppressLint("HandlerLeak")
    private class MyHandler extends Handler {
        public MyHandler() {
        }

        public MyHandler(Looper looper) {
        }

        public void handleMessage(Message msg)// handle message
        {
            super.handleMessage(msg);
            switch (msg.arg1) {
                case 0:
                    Log.i("my", "handler-->" + Thread.currentThread().getId());
                    invalidate();
                    break;
            }
        }
    }

    /**
     * Each tap increments the static Config.MARKMODE by one and re-runs updatePan; if the new
     * value matches none of its cases, no radio button changes.
     */
    public void setActionTipbinto() {
        Button tipbinto = (Button) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_tipbinto"));
        tipbinto.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Config.MARKMODE = Config.MARKMODE + 1;
                updatePan();
            }
        });
    }

    /**
     * Checks the radio button matching Config.MARKMODE. Once setPan has installed the group's
     * change listener, checking a different button here also fires that listener, which reassigns
     * MARKMODE and re-centres the selected node.
     */
    public void updatePan() {
        switch (Config.MARKMODE) {
            case Constant.YEAR:
                RadioButton rb = (RadioButton) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_markmodeyear"));
                rb.setChecked(true);
                break;
            case Constant.MONTH:
                RadioButton rb1 = (RadioButton) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_markmodemonth"));
                rb1.setChecked(true);
                break;
            case Constant.WEEK:
                RadioButton rb2 = (RadioButton) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_markmodeweek"));
                rb2.setChecked(true);
                break;
            case Constant.DAY:
                RadioButton rb3 = (RadioButton) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_markmodeday"));
                rb3.setChecked(true);
                break;
            case Constant.HOUR:
                RadioButton rb4 = (RadioButton) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_markmodehour"));
                rb4.setChecked(true);
                break;
            case Constant.MINUTE:
                RadioButton rb5 = (RadioButton) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_markmodeminute"));
                rb5.setChecked(true);
                break;
        }
    }

    /**
     * Re-centres the selected node at the configured origin x while animating to toScaleX. It
     * needs hotCheckThread, which exists only after onSizeChanged, so earlier calls just log. Node
     * data is refreshed with the current transform so the selected node's x is current, and the
     * stored touch point and all tips are cleared before the move; AnimThread reopens the tip on
     * arrival.
     */
    public void selectedNodeToOrgi(float toScaleX) {
        if (nodesHandle != null && hotCheckThread != null) {
            nodesHandle.updateNodesData(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
            hotCheckThread.disableTouch();
            hotCheckThread.closeAllNodesTip();
            setNodeToAnim(nodesHandle.getSelectedNode(), config.getOffsetXorgi(), toScaleX);
            Log.i("my", "getSelectedNode()= " + nodesHandle.getSelectedNode());
        } else {
            Log.i("my", "有空值。");
        }
    }

    /**
     * Eases the view's offsetX and scaleX toward fixed targets in steps of about 30 ms, writing
     * the outer view's fields from this thread and posting a redraw each step.
     */
    public class AnimThread extends Thread {
        private boolean stop = false;
        private float toOffsetX = 0, toScaleX = 1;
        private Node node = null;

        public AnimThread(Node node, float toOffsetX, float toScaleX) {
            this.node = node;
            this.toOffsetX = toOffsetX;
            this.toScaleX = toScaleX;
        }

        public boolean isStop() {
            return stop;
        }

        public void setStop(boolean stop) {
            this.stop = stop;
        }

        public void run() {
            // Set here as well as in setNodeToAnim, so the flag stays true for the whole loop and
            // turns false only after it exits.
            animThreadIsRuning = true;
            try {
                while (true) {

                    // Each step covers a quarter of the remaining distance and snaps once within 2
                    // px. Example: from offsetX 0 toward 100 the steps give 25, 43.75, 57.81 and
                    // so on, until the gap falls under 2 and offsetX becomes exactly 100.
                    float cha = toOffsetX - offsetX;
                    Log.i("my", "cha = " + cha + ",toOffsetX= " + toOffsetX + ",offsetX= " + offsetX);
                    if (Math.abs(cha) < 2.0f) {
                        offsetX = toOffsetX;
                    } else {
                        offsetX = offsetX + cha / 4.0f;
                    }
                    // Scale uses the same quarter-step easing with a snap threshold of 0.01, so
                    // both values end exactly on their targets, which the equality test below
                    // relies on.
                    float cha2 = toScaleX - scaleX;
                    Log.i("my", "cha2 = " + cha2 + ",toScaleX= " + toScaleX + ",scaleX= " + scaleX);
                    if (Math.abs(cha2) < 0.01) {
                        scaleX = toScaleX;
                    } else {
                        scaleX = scaleX + cha2 / 4.0f;
                    }

                    // A fresh Message with arg1 0 asks MyHandler to invalidate on its own thread.
                    Message msg = new Message();
                    msg.arg1 = 0;
                    myhandler.sendMessage(msg);
                    // Only when both offset and scale have snapped does the loop open the target
                    // node's tip and end.
                    if (offsetX == toOffsetX && scaleX == toScaleX) {
                        hotCheckThread.openNodeTip(node);
                        break;
                    }
                    // The stop flag and interrupt status are checked only after the sleep, so a
                    // stop takes effect on the next step.
                    Thread.sleep(30);
                    if (Thread.currentThread().isInterrupted() || stop) {
                        break;
                    }
                }
            } catch (Exception e) {
                // Any exception here, including an InterruptedException from sleep, ends the whole
                // process through System.exit(1).
                e.printStackTrace();
                Log.i("my", "AnimThread---run---Exception");
                System.exit(1);
            }
            animThreadIsRuning = false;
        }

    }

    /**
     * Pinch state captured at the start of a two-finger gesture: finger spread divided by the
     * scale at that moment, the midpoint, and the scale last applied.
     */
    private float xdFirst = 0;
    private float ydFirst = 0;
    private float midOffsetX = 0;
    private float midOffsetY = 0;
    private float oldScaleX = 1;
    private float oldScaleY = 1;
    /**
     * isFirstTouch and touchCount are reset on ACTION_UP, so each gesture takes a new pinch
     * baseline.
     */
    private boolean isFirstTouch = true;
    private int touchCount = 0;

    /**
     * Every size change replaces the hot-check thread: the old one is told to stop, and a new one
     * is filled with the current node list and started. Node.IDTOTAL is reset to 0 first.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.i("my", "onSizeChanged");
        Node.IDTOTAL = 0;
        super.onSizeChanged(w, h, oldw, oldh);
        if (hotCheckThread != null) {
            hotCheckThread.setStop(true);
        }
        hotCheckThread = new HotCheckThread();
        hotCheckThread.addListener(nodesHandle.getNodes());
        hotCheckThread.start();
    }

    /**
     * Stops the hot-check poll loop, which exits after its current 30 ms sleep;
     * destroyDrawingCache below also calls it.
     */
    public void onMyDestroyed() {
        Log.i("my2", "onMyDestroyed");
        if (hotCheckThread != null) {
            hotCheckThread.setStop(true);
            Log.i("my2", "hotCheckThread != null");
        } else {
            Log.i("my2", "hotCheckThread == null");
        }
    }

    @Override
    public void destroyDrawingCache() {
        super.destroyDrawingCache();
        Log.i("my2", "destroyDrawingCache");
        onMyDestroyed();
    }

    /**
     * Stores the canvas for later updateNodesData calls, measures, then paints in layers. Each
     * later call paints over earlier ones, so margins, line names and the origin line lie over the
     * nodes, which lie over the marks and parallel lines.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.canvas = canvas;
        if (canvas != null) {
            canvas.drawColor(config.getBackground());
            canvasWidth = canvas.getWidth();
            canvasHeight = canvas.getHeight();
            // 取得更准确的 宽高 增大，保证画面尽可能占上.设为全局的，提供其它方法调用
            ViewGroup heartbeatLayout = (ViewGroup) rootView.findViewById(ResourceUtil.getId(heartBeat, "heartbeatLayout"));
            if (heartbeatLayout != null) {
                canvasWidth = heartbeatLayout.getWidth();
                canvasHeight = heartbeatLayout.getHeight();
            }
            // Node data is updated with the current size and transform before any painter runs.
            nodesHandle.updateNodesData(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
            otherObjects.drawParallelLine(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
            mark.drawMarks(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
            nodesHandle.drawNodes(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
            otherObjects.drawMargins(canvas, canvasWidth, canvasHeight);
            otherObjects.drawParallelLineName(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
            otherObjects.drawOffsetXorgiLine(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
        } else {
            Log.i("my", "canvas==null");
        }
    }

    /**
     * Loads an image bundled as a Java resource; Class.getResourceAsStream resolves a relative
     * name such as image/zoom_in.png against Config's package. The stream is closed in finally
     * whether or not decoding succeeds, and a failure to close is only printed.
     */
    private Bitmap decodeResourceImage(String name) {
        InputStream in = Config.class.getResourceAsStream(name);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing when show is false. Otherwise it adds a right-aligned row of fit, zoom-in and
     * zoom-out image buttons to heartbeatLayout and attaches listeners to the step buttons and
     * mark-mode group found in rootView. Every listener here ignores input while an animation
     * runs, so these controls never start an AnimThread over a running one.
     */
    public void setPan(boolean show, ViewGroup heartbeatLayout) {
        if (show) {
            LinearLayout ctrlLayout = new LinearLayout(heartBeat);
            ctrlLayout.setOrientation(LinearLayout.HORIZONTAL);
            ctrlLayout.setGravity(Gravity.RIGHT);
            heartbeatLayout.addView(ctrlLayout);
            Bitmap zoomInImage = decodeResourceImage("image/zoom_in.png");
            Bitmap zoomOutImage = decodeResourceImage("image/zoom_out.png");
            Bitmap fitZoomImage = decodeResourceImage("image/zoom-1.png");
            ImageButton fitZoomButton = new ImageButton(heartBeat);
            fitZoomButton.setImageBitmap(fitZoomImage);
            // Fit returns scaleX to 1 while bringing the selected node back to the origin x.
            fitZoomButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!animThreadIsRuning) {
                        selectedNodeToOrgi(1);
                    }
                }
            });
            ctrlLayout.addView(fitZoomButton);
            ImageButton zoomInButton = new ImageButton(heartBeat);
            zoomInButton.setImageBitmap(zoomInImage);
            zoomInButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!animThreadIsRuning) {
                        // The animated zoom target is clamped to the scale range in
                        // setNodeToAnim. From scale 16, one tap targets 20.
                        selectedNodeToOrgi(scaleX * 2);
                    }
                }
            });
            ctrlLayout.addView(zoomInButton);
            ImageButton zoomOutButton = new ImageButton(heartBeat);
            zoomOutButton.setImageBitmap(zoomOutImage);
            zoomOutButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Halves the zoom; from scale 0.0004 one tap targets 0.0002, which
                    // setNodeToAnim raises to the 0.0003 minimum.
                    if (!animThreadIsRuning) {
                        selectedNodeToOrgi(scaleX / 2);
                    }
                }
            });
            ctrlLayout.addView(zoomOutButton);
            Button toPrenodeB = (Button) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_toprenode"));
            toPrenodeB.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!animThreadIsRuning) {
                        // The index rises by one and stops at the last node; with 5 nodes, index 4
                        // stays 4. That node is then animated to the origin x at the current
                        // scale.
                        int selectedId = nodesHandle.getSelectedId();
                        selectedId++;
                        if (selectedId > config.getNodes().size() - 1) {
                            selectedId = config.getNodes().size() - 1;
                        }
                        Log.i("my", "toPrenodeB  selectedId= " + selectedId);
                        nodesHandle.setSelected(selectedId);
                        setNodeToAnim(nodesHandle.getSelectedNode(), config.getOffsetXorgi(), scaleX);
                    }
                }
            });
            Button toNextnodeB = (Button) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_tonextnode"));
            toNextnodeB.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    if (!animThreadIsRuning) {
                        // Mirror of the previous listener: the index drops by one and stops at 0.
                        int selectedId = nodesHandle.getSelectedId();
                        selectedId--;
                        if (selectedId < 0) {
                            selectedId = 0;
                        }
                        Log.i("my", "toNextnodeB  selectedId= " + selectedId);
                        nodesHandle.setSelected(selectedId);
                        setNodeToAnim(nodesHandle.getSelectedNode(), config.getOffsetXorgi(), scaleX);
                    }
                }
            });
            RadioGroup rg = (RadioGroup) rootView.findViewById(ResourceUtil.getId(heartBeat, "a_02_markmode"));
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Each known button id sets the matching static Config.MARKMODE, and an
                    // unknown id leaves it unchanged; either way the selected node is re-centred
                    // at the current scale.
                    if (!animThreadIsRuning) {
                        if (checkedId == ResourceUtil.getId(heartBeat, "a_02_markmodeyear")) {
                            Log.i("my", "年");
                            Config.MARKMODE = Constant.YEAR;
                        } else if (checkedId == ResourceUtil.getId(heartBeat, "a_02_markmodemonth")) {
                            Log.i("my", "月");
                            Config.MARKMODE = Constant.MONTH;
                        } else if (checkedId == ResourceUtil.getId(heartBeat, "a_02_markmodeweek")) {
                            Log.i("my", "周");
                            Config.MARKMODE = Constant.WEEK;
                        } else if (checkedId == ResourceUtil.getId(heartBeat, "a_02_markmodeday")) {
                            Log.i("my", "日");
                            Config.MARKMODE = Constant.DAY;
                        } else if (checkedId == ResourceUtil.getId(heartBeat, "a_02_markmodehour")) {
                            Log.i("my", "时");
                            Config.MARKMODE = Constant.HOUR;
                        } else if (checkedId == ResourceUtil.getId(heartBeat, "a_02_markmodeminute")) {
                            Log.i("my", "分");
                            Config.MARKMODE = Constant.MINUTE;
                        }
                        selectedNodeToOrgi(scaleX);
                    }
                }
            });
        }
    }

    /**
     * Finger positions from the latest event: x0 and y0 for one-finger panning, x1 to y2 for the
     * two pinch fingers.
     */
    private float x0, y0, x1, y1, x2, y2;

    /**
     * Volatile because AnimThread writes it and the UI thread reads it in the listeners and
     * onTouchEvent.
     */
    private volatile boolean animThreadIsRuning = false;

    /**
     * Always consumes the event. A press records the finger for panning and for the poll thread's
     * hit test, a move pans or pinches, and a release resets gesture state. hotCheckThread is
     * created in onSizeChanged, so this relies on a size change having happened first.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The finger is handed to HotCheckThread only on a single-finger press, after any
                // open tips close.
                if (event.getPointerCount() == 1) {
                    hotCheckThread.closeAllNodesTip();
                    x0 = event.getX();
                    y0 = event.getY();
                    hotCheckThread.setTouchX(x0);
                    hotCheckThread.setTouchY(y0);
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                isFirstTouch = true;
                touchCount = 0;
                // x0 and y0 become -1, and the poll thread's touch point is reset to its initial
                // value.
                x0 = -1;
                y0 = -1;
                hotCheckThread.disableTouch();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move resets the poll thread's touch point, so the hit test only sees a press
                // that has not moved.
                hotCheckThread.disableTouch();
                // During an animation the finger is still tracked but nothing pans, so a drag that
                // continues afterwards starts from the current point without a jump.
                if (animThreadIsRuning) {
                    x0 = event.getX();
                    y0 = event.getY();
                    break;
                }
                int touchCountNow = event.getPointerCount();
                // touchCount keeps the largest pointer count seen in this gesture. After a pinch,
                // lifting one finger leaves touchCount at 2, so the remaining finger does not pan.
                if (touchCount < touchCountNow) {
                    touchCount = touchCountNow;
                }

                if (touchCount == 1 && touchCountNow == 1) {
                    float x0new = event.getX();
                    float y0new = event.getY();
                    // Pans by the finger's movement since the last event, then clamps; with the Y
                    // bounds at 0 only the horizontal move has an effect.
                    float xd0 = x0new - x0;
                    float yd0 = y0new - y0;
                    x0 = x0new;
                    y0 = y0new;
                    offsetX = offsetX + xd0;
                    offsetY = offsetY + yd0;
                    setScopeOffsetX();
                    setScopeOffsetY();

                }
                if (touchCount == 2 && touchCountNow == 2) {
                    x1 = event.getX(0);
                    y1 = event.getY(0);
                    x2 = event.getX(1);
                    y2 = event.getY(1);
                    // The baseline is taken once per gesture as spread divided by the current
                    // scale, so the ratio below continues from the existing zoom. Example: at
                    // scaleX 2 with fingers 300 px apart, xdFirst is 150, and spreading to 450 px
                    // gives scaleX 3.
                    if (isFirstTouch) {
                        isFirstTouch = false;
                        xdFirst = Math.abs(x2 - x1) / scaleX;
                        ydFirst = Math.abs(y2 - y1) / scaleY;
                        midOffsetX = (x1 + x2) / 2;
                        midOffsetY = (y1 + y2) / 2;
                        oldScaleX = scaleX;
                        oldScaleY = scaleY;
                    }
                    float xd2 = Math.abs(x2 - x1);
                    float yd2 = Math.abs(y2 - y1);
                    float tempX1 = 0, tempX2 = 0;
                    float tempY1 = 0, tempY2 = 0;
                    float delt = 0;
                    // A baseline of 10 or less is skipped, avoiding a huge or infinite ratio when
                    // the fingers start nearly aligned on this axis.
                    if (xdFirst > 10) {
                        scaleX = xd2 / xdFirst;
                        setScopeScaleX();
                        // Keeps the content under the pinch midpoint fixed: tempX1 is that point's
                        // content x under the old scale, tempX2 is where it lands under the new
                        // one, and offsetX moves back by the difference. Example: mid 300, offsetX
                        // 100, old scale 1 and new scale 2 give tempX1 200, tempX2 500, delt 200
                        // and offsetX -100, and 2 * 200 - 100 = 300.
                        tempX1 = (midOffsetX - offsetX) / oldScaleX;
                        tempX2 = scaleX * tempX1 + offsetX;
                        delt = tempX2 - midOffsetX;
                        offsetX = offsetX - delt;// 做矫正
                        oldScaleX = scaleX;
                        setScopeOffsetX();
                    }
                    // Same steps for Y, but since the scaleY and offsetY bounds are fixed, the
                    // clamps undo any change.
                    if (ydFirst > 10) {
                        scaleY = yd2 / ydFirst;
                        setScopeScaleY();
                        tempY1 = (midOffsetY - offsetY) / oldScaleY;
                        tempY2 = scaleY * tempY1 + offsetY;
                        delt = tempY2 - midOffsetY;
                        offsetY = offsetY - delt;
                        oldScaleY = scaleY;
                        setScopeOffsetY();
                    }

                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }


    /**
     * Jumps without animation so that the node's x appears at screen x toX, by solving toX =
     * scaleX * x + offsetX. Example: toX 300, scaleX 2 and node x 50 give offsetX 200. Config's
     * origin is set to the node's time and node data is refreshed before x is read; then the
     * node's tip opens.
     */
    public void setNodeTo(Node node, double toX) {
        Config.setORIGINca(node.getTheTime());
        nodesHandle.updateNodesData(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
        double x = node.getX();
        offsetX = (float) (toX - scaleX * x);
        hotCheckThread.openNodeTip(node);
        invalidate();
    }

    /**
     * Animated form of setNodeTo, and a null node is ignored. Only the target offset and clamped
     * scale are computed here, while AnimThread does the movement. animThreadIsRuning is raised
     * before start, so listeners already see it when this returns.
     */
    public void setNodeToAnim(Node node, double toX, float toScaleX) {
        if (node == null) {
            return;
        }
        toScaleX = Math.max(scaleXMin, Math.min(scaleXMax, toScaleX));
        Config.setORIGINca(node.getTheTime());
        nodesHandle.updateNodesData(canvas, canvasWidth, canvasHeight, offsetX, offsetY, scaleX, scaleY);
        double x = node.getX();
        float toOffsetX = (float) (toX - scaleX * x);
        Log.i("my", "Activity-->" + Thread.currentThread().getId());
        AnimThread animThread = new AnimThread(node, toOffsetX, toScaleX);
        animThreadIsRuning = true;
        animThread.start();
    }

    /**
     * 移动该Node x的位置到画面中间
     *
     * @param node
     */
    public void setMiddleX(Node node) {
        // getWidth() / 2 is integer division, so a width of 1081 gives 540; the node moves there
        // at the current scale.
        double middlex = getWidth() / 2;
        setNodeToAnim(node, middlex, scaleX);
    }

    /**
     * Clamps offsetX into its bounds; it is called after every pan and pinch step.
     */
    private void setScopeOffsetX() {
        if (offsetX < offsetXMin) {
            offsetX = offsetXMin;
        } else if (offsetX > offsetXMax) {
            offsetX = offsetXMax;
        }
    }

    private void setScopeOffsetY() {
        if (offsetY < offsetYMin) {
            offsetY = offsetYMin;
        } else if (offsetY > offsetYMax) {
            offsetY = offsetYMax;
        }
    }

    /**
     * Clamps scaleX into its range; for example, a pinch ratio of 25 becomes 20.
     */
    private void setScopeScaleX() {
        if (scaleX <= scaleXMin) {
            scaleX = scaleXMin;
        } else if (scaleX >= scaleXMax) {
            scaleX = scaleXMax;
        }
    }

    private void setScopeScaleY() {
        if (scaleY <= scaleYMin) {
            scaleY = scaleYMin;
        } else if (scaleY >= scaleYMax) {
            scaleY = scaleYMax;
        }
    }

}
