/*
 * Holds the chart's node list and a selected node, and draws the nodes each frame. updateNodesData
 * must run before drawNodes, because drawing reads the real coordinates each node computes in
 * update. drawNodes draws connecting lines, then red circles, then places two tip views found in
 * rootView by resource name: one for a single node and one for several nodes in the same time
 * mark. getSameMarkNodes groups nodes whose time mark matches and fills the shared per-type counts
 * that drawNodesTip reads. It also moves the selection to the first match.
 */
package com.calvivik.graph.heartbeat;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calvivik.graph.indemnify.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;

public class NodesHandle {

    private Config config;
    private View rootView;

    /**
     * Same list object passed to setNodes, here Config's list, so addNode changes what Config
     * holds too.
     */
    private LinkedList<Node> nodes;
    /**
     * Reused result list, cleared on every getSameMarkNodes call.
     */
    private LinkedList<Node> sameMarkNodes;
    private int selectedId = 0;
    private Node selectedNode=null;
    /**
     * Per-item-type counts for the last getSameMarkNodes call, indexed by the type's position in
     * config's item types; null until the first call.
     */
    private int[] sameMarkEveryTypeCount;

    private ViewGroup tipaView;
    private TextView tipaViewchild1;
    private TextView tipaViewchild2;
    private TextView tipaViewchild3;
    private ViewGroup tipbView;
    private TextView tipbViewchild1;

    public NodesHandle(View rootView,Config config) {
    	nodes = new LinkedList<Node>();
        sameMarkNodes = new LinkedList<Node>();
        
    	this.rootView=rootView;
    	
    	this.config=config;
    	
        // Must come before setSelected(0), which reads nodes.
        setNodes(config.getNodes());

        setSelected(0);
        
        //获取 tip view
        tipaView = (ViewGroup) rootView.findViewById(ResourceUtil.getId(config.getNowActivity(),"a_02_tipa"));
        tipaViewchild1 = (TextView) rootView.findViewById(ResourceUtil.getId(config.getNowActivity(),"a_02_tipachild1"));
        tipaViewchild2 = (TextView) rootView.findViewById(ResourceUtil.getId(config.getNowActivity(),"a_02_tipachild2"));
        tipaViewchild3 = (TextView) rootView.findViewById(ResourceUtil.getId(config.getNowActivity(),"a_02_tipachild3"));

        tipbView = (ViewGroup) rootView.findViewById(ResourceUtil.getId(config.getNowActivity(),"a_02_tipb"));
        tipbViewchild1 = (TextView) rootView.findViewById(ResourceUtil.getId(config.getNowActivity(),"a_02_tipbchild1"));
    }

    public int getSelectedId() {
    	return selectedId;
	}
    public void setSelected(int selectedId) {
    	// An empty or null node list leaves no node selected.
    	if (nodes == null || nodes.size() == 0) {
        	Log.i("my", "nodes无数据");
        	selectedNode = null;
        } else {
        	this.selectedId=selectedId;
    		// selectedId is a list position here and throws if out of range. In the empty branch
    		// above, selectedId keeps its old value while selectedNode becomes null.
    		selectedNode=nodes.get(selectedId); 
        }  		
    }
    public Node getSelectedNode() {
    	return selectedNode;
	} 
    public void setSelected(Node selectedNode) {
    	// This overload stores the node's own id, which need not equal its list position used by
    	// setSelected(int).
    	this.selectedId = selectedNode.getId();
    	this.selectedNode = selectedNode;
	}   
    
    
    public void setNodes(LinkedList<Node> nodes){
    	this.nodes = nodes;
    }
    public void addNode(Node node) {
        nodes.add(node);
    }
    public LinkedList<Node> getNodes() {
        return nodes;
    }

    /**
     * 更新每个点的绘图数据,
     * 1.realX,realY
     * 2.scaleY
     * 3.offsetY
     */
    public void updateNodesData(Canvas canvas,int width, int height, float offsetX, float offsetY, float scaleX, float scaleY) {
    	if (nodes == null || nodes.size() == 0) {
        	Log.i("my", "nodes无数据");
        } else {
        	Iterator<Node> iter = nodes.iterator();
        	while (iter.hasNext()) {
            	Node node = iter.next();	
            	// Each node gets the row Y for its own type, so nodes of different types sit on
            	// different rows.
            	node.update(width,height,offsetX,offsetY,scaleX,scaleY,config.getY(node.getType(),height));	
            }        	
        } 
    }
  
    /**
     * 这里绘制所有的点node
     */
    public void drawNodes(Canvas canvas,int width, int height, float offsetX, float offsetY, float scaleX, float scaleY) {
    	
    	//绘制节点之间联系的路径
    	drawNodesLine(canvas, width, height);
    	//绘制节点本身的形象
    	drawNodesCircle(canvas);
    	//绘制节点的tip 详细信息
    	drawNodesTip(canvas, width, height);
    }
    
    /**
     * 绘制节点间的连线
     * @param canvas
     * @param height
     */
    public void drawNodesLine(Canvas canvas,int width,int height){
    	if (nodes == null || nodes.size() == 0) {
        	Log.i("my", "nodes无数据");
        } else {
    		Node preNode = null;
        	Iterator<Node> iter = nodes.iterator();
        	while (iter.hasNext()) {
        		Node node = iter.next();	
        		// Reference comparison: the first node only becomes the start of the chain and
        		// draws no lines.
        		if (node == nodes.getFirst()){
        			preNode = node;
        		} else { 
        			Paint mPaint = new Paint();
    				mPaint.setAntiAlias(true);
    				mPaint.setColor(Color.WHITE);
    				mPaint.setStyle(Style.STROKE);
    				mPaint.setStrokeWidth(2);
    				
        			// Vertical line from the node to the baseline at offsetY + getY(1)*scaleY, so
        			// each node's distance from that baseline shows its height on the same scale.
        			canvas.drawLine(node.getRealX(), node.getRealY(),
        					node.getRealX(),
        					 node.getOffsetY()+config.getY(1,height)*node.getScaleY(),//相同长度代表同样的高度
        					mPaint);
    				// Slanted line from the previous node down to the baseline point under the
    				// current node, which together with the vertical line gives a pulse shape.
    				canvas.drawLine(preNode.getRealX(), preNode.getRealY(),
    						node.getRealX(),
       					 node.getOffsetY()+config.getY(1,height)*node.getScaleY(),//相同长度代表同样的高度
       					mPaint);
    				// The last node gets a 150 px horizontal tail to the right.
    				if (node == nodes.getLast()){
    					mPaint.setColor(Color.WHITE);
    					mPaint.setStyle(Style.STROKE);
    					mPaint.setStrokeWidth(2);
    					canvas.drawLine(node.getRealX(), node.getRealY(), node.getRealX()+150, node.getRealY(),mPaint);
    				}
    				
    				mPaint.reset();	
    				preNode = node;
        		}    		
            }        	
        }   	
    }
    
    public void drawNodesCircle(Canvas canvas){
    	if (nodes == null || nodes.size() == 0) {
        	Log.i("my", "nodes无数据");
        } else {
    		Paint mPaint = new Paint();
    		mPaint.setAntiAlias(true);
    		mPaint.setColor(Color.RED);
    		mPaint.setStyle(Style.STROKE);
    		mPaint.setStrokeWidth(2);
        	Iterator<Node> iter = nodes.iterator();
        	while (iter.hasNext()) {
            	Node node = iter.next();	
        		// Fixed 10 px radius, not scaled with zoom.
        		canvas.drawCircle(node.getRealX(), node.getRealY(), 10, mPaint);	
            }
        	
        }   	
    }
     
	/**
	 * 隐藏 tip
	 */
	private void hideTipView() {
		// Tips are hidden by moving them far off screen, not by changing visibility.
		tipaView.setX(-999999);
		tipaView.setY(-999999);
		
		tipbView.setX(-999999);
		tipbView.setY(-999999); 
	} 

    
    public void drawNodesTip(Canvas canvas,int width,int height){
    	if (nodes == null || nodes.size() == 0) {
    		Log.i("my", "nodes无数据");
    		hideTipView();
    	} else {
    		// Hiding first each frame means only nodes with tips shown place the views. If several
    		// do, the last one in the list wins, since all share the same two views.
    		hideTipView();
    		android.graphics.Paint mPaint = new android.graphics.Paint();
    		mPaint.setColor(Color.DKGRAY); 
    		mPaint.setStyle(Style.FILL_AND_STROKE);
    		Iterator<Node> iter = nodes.iterator();
        	while (iter.hasNext()) {
            	Node node = iter.next();	 
        		if (node.isTipShow()){
        			// This call also replaces sameMarkEveryTypeCount and changes the selection to
        			// the first matching node.
        			if (this.getSameMarkNodes(node).size()>1){
        				String tip =  "这一"+Utils.getShowModeString(Config.MARKMODE)+"内有：";
        				for (int i = 0;i<sameMarkEveryTypeCount.length;i++){
        					if (sameMarkEveryTypeCount[i]>0){
        						tip+=config.getItemNames()[i]+sameMarkEveryTypeCount[i]+"次，";
        					}
        				}
        				// Swaps the trailing separator for a full stop, e.g. "...A2次，B1次，" becomes
        				// "...A2次，B1次。".
        				tip = tip.substring(0,tip.length()-1)+"。";
        				tipbViewchild1.setText(tip);
        				
        				float realY;
        				float tipHeight= tipbView.getHeight();
        				float viewHeight = height-tipHeight;
        				// Flips the tip above the node when it would run past the bottom: height
        				// 800 and tip height 120 put any node with realY ≥ 680 at realY − 120.
        				if (node.getRealY()<viewHeight){
        					realY = node.getRealY();
        				} else {
        					realY = node.getRealY()-tipHeight;
        				}

        				
        				tipbView.setX(node.getRealX());
        				tipbView.setY(realY);
        			} else {
        				String tip = node.getTitle();
        				tipaViewchild1.setText(tip);
        				
        				Date dt = node.getTheTime().getTime();
        				String format = "yyyy-MM-dd HH:mm";
        		        SimpleDateFormat formatter = new SimpleDateFormat(format);
        		        tip = formatter.format(dt);	
        				tipaViewchild2.setText(tip);
        				
        				tip = node.getContent();
        				// Content of 10 characters or more is shown as its first 10 characters
        				// plus "......"; shorter content is shown whole.
        				int contentLen = 10;
        				if (contentLen>tip.length()){
        					contentLen = tip.length();
        				} else {
        					tip = tip.substring(0,contentLen)+"......";
        				}			
        				tipaViewchild3.setText(tip);	

        				float realY;
        				float tipHeight= tipaView.getHeight();
        				float viewHeight = height-tipHeight;
        				if (node.getRealY()<viewHeight){
        					realY = node.getRealY();
        				} else {
        					realY = node.getRealY()-tipHeight;
        				}

        				
        				tipaView.setX(node.getRealX());
        				tipaView.setY(realY);
        			}	    				
                 
        		}      	
        	}
    	}
    }
    

    /**
     * 获取点击处的node数据,若在同一个时间尺度下有多个节点数据，则获取这些数据
     */
	public LinkedList<Node> getSameMarkNodes(Node n) {
    	if (nodes == null || nodes.size() == 0) {
        	Log.i("my", "nodes无数据");
        	// An empty or null list ends the process through System.exit(1).
        	System.exit(1);
        	return null;
        } else { 
        	sameMarkNodes.clear();
        	// Counts start fresh, sized to the number of item types.
        	sameMarkEveryTypeCount = new int[config.getItemTypes().length];
        	Calendar nodeCa = Utils.getCalMark(n.getTheTime(), Config.MARKMODE);
        	Iterator<Node> iter = nodes.iterator();
        	while (iter.hasNext()) {
            	Node nodeT = iter.next();
            	Calendar nodeCaT = Utils.getCalMark(nodeT.getTheTime(), Config.MARKMODE);
            	// Nodes match when the calendars from Utils.getCalMark for the current MARKMODE
            	// compare equal.
            	if (nodeCa.compareTo(nodeCaT)==0){
            		sameMarkNodes.add(nodeT);
            		sameMarkEveryTypeCount[config.getIndexOfItemType(nodeT.getType())]++;
            	} 
            }  
        	// Selection moves to the first match in list order.
        	setSelected(sameMarkNodes.getFirst());
        	return sameMarkNodes;
        }
    }

}
