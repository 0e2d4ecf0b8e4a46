package com.calvivik.graph.heartbeat;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One event on the heartbeat chart. Its content x is its distance from Config's origin in units of
 * the current mark mode (Config.UNITSPACE each); update() turns that into screen coordinates.
 * Ids count up from IDTOTAL in the order nodes are made, so a node's id is its index in the list.
 */
public class Node {
    /** The id the next node gets. */
    public static int IDTOTAL = 0;
    /** A tap within this many pixels of the node hits it. */
    private static final float TOUCH_RADIUS = 20;

    private final int id;
    private final int type;
    private final String name;
    private final String title;
    private final String content;
    private final Calendar theTime = Calendar.getInstance();
    private float realX;
    private float realY;
    private float scaleY = 1;
    private float offsetY;
    private boolean tipShow;

    /**
     * theTimeStr as Config.setORIGINca takes it, e.g. "2008-4-9 12:11:30.345"; unparseable text
     * ends the process as Config does.
     */
    public Node(int type, String name, String title, String content, String theTimeStr) {
        this.id = IDTOTAL++;
        this.type = type;
        this.name = name;
        this.title = title;
        this.content = content;
        try {
            theTime.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").parse(theTimeStr));
        } catch (ParseException e) {
            Log.i("my", "Node 无效时间 " + theTimeStr);
            System.exit(1);
        }
    }

    /** Content x: whole mark units from the origin to this node's time. */
    public double getX() {
        return Config.UNITSPACE * Utils.computeMarkCha(theTime, Config.getORIGINca(), Config.MARKMODE);
    }

    /** Places the node on screen: x by the chart's pan and zoom, y from the type's base line. */
    public void update(int width, int height, float offsetX, float offsetY, float scaleX, float scaleY, float baseY) {
        this.realX = (float) (getX() * scaleX + offsetX);
        this.realY = baseY * scaleY + offsetY;
        this.scaleY = scaleY;
        this.offsetY = offsetY;
    }

    public boolean isTouched(float x, float y) {
        return Math.abs(x - realX) <= TOUCH_RADIUS && Math.abs(y - realY) <= TOUCH_RADIUS;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public Calendar getTheTime() {
        return theTime;
    }

    public float getRealX() {
        return realX;
    }

    public float getRealY() {
        return realY;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public boolean isTipShow() {
        return tipShow;
    }

    public void setTipShow(boolean tipShow) {
        this.tipShow = tipShow;
    }
}
