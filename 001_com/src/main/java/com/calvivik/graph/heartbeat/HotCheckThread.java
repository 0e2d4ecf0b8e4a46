/*
 * Polls every 30 ms whether the stored touch point hits one of the registered nodes; on a hit it
 * shows that node's tip and hides all the others. The view sets the touch point from the UI
 * thread, resets it with disableTouch, and replaces the node set through addListener(LinkedList);
 * setStop ends the loop.
 */
package com.calvivik.graph.heartbeat;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Vector;

/**
 * 检测线程，将被侦听者存在Vector 里,侦听循环
 *
 */
public class HotCheckThread extends Thread {

    // 手指坐标
    private float touchX = 9.999999E6f;
    private float touchY = 9.999999E6f;
    /**
     * Volatile so that a stop set from the UI thread is seen by the loop, which checks it after
     * each sleep.
     */
    private volatile boolean stop = false;
    // 存放 被侦听者
    private Vector<Node> vector = null;

    public HotCheckThread() {
        vector = new Vector<Node>();
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void run() {
        try {
            while (true) {

                // Iterates a copy of the vector, so nodes can be added or removed meanwhile
                // without a ConcurrentModificationException.
                for (Node node : vector.toArray(new Node[0])) {
                    if (node.isTouched(touchX, touchY)) {
                        openNodeTip(node);
                    }
                }

                try {
                    Thread.sleep(30);
                } catch (Exception e) {
                }

                if (Thread.currentThread().isInterrupted() || stop) {
                    break;
                }
            }
        } catch (Exception e) {
            // Any other exception in the loop ends the whole process.
            e.printStackTrace();
            Log.i("my", "HotCheckThread---run---Exception");
            System.exit(1);
        }

    }

    /**
     * 向Vector中插入Nodes
     */
    public void addListener(LinkedList<Node> nodes) {
        // Clears first, so the given list replaces the set instead of adding to it; the view calls
        // this once for each new thread.
        clear();
        for (Iterator<Node> iter = nodes.iterator(); iter.hasNext(); ) {
            Node node = iter.next();
            addListener(node);
        }
    }

    /**
     * 向Vector中插入Node
     */
    public void addListener(Node node) {
        vector.add(node);
    }

    public void removeListener(Node node) {
        vector.remove(node);
    }

    public void clear() {
        vector.clear();
    }

    public void closeAllNodesTip() {
        for (Node node : vector) {
            node.setTipShow(false);
        }
    }

    public void openNodeTip(Node node) {
        // Other nodes are compared by identity, so a node added twice still stays shown.
        node.setTipShow(true);
        for (Node node2 : vector.toArray(new Node[0])) {
            if (node2 != node) {
                node2.setTipShow(false);
            }
        }
    }

    public float getTouchX() {
        return touchX;
    }

    public void setTouchX(float touchX) {
        this.touchX = touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    public void setTouchY(float touchY) {
        this.touchY = touchY;
    }

    public void disableTouch() {
        // Restores the initial value of both fields.
        setTouchX(9.999999E6f);
        setTouchY(9.999999E6f);
    }
}
