/*
 * Builds an AChartEngine chart that combines line, area and bar series from an IndemnifyConfig. It
 * keeps each series and its renderer in arrays, so series can be shown or hidden later. The
 * constructor reads the config's data, shape types, point styles and colors, then builds the
 * dataset and renderer. Each getView call removes the series, re-adds only those whose isShow flag
 * is set together with a matching "Line" or "Bar" entry, applies the config's ranges through
 * computeRender and creates a new view.
 */
package com.calvivik.graph.indemnify.chart;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;

import com.calvivik.graph.indemnify.IndemnifyConfig;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.CombinedXYChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * 
 * <p>类说明：基于AchartEngine实现的保证收益图</p>
 * <p>其它说明：在加所有数据后，需要调用一下计算渲染</p>
 */
public class EbtIndemnifyA extends AbstractDemoChart{

	/**
	 * Drawn as a line with the area below it filled in the series color; setRenderer applies the
	 * fill.
	 */
	public static final int SHAPE_AREA=0;

	public static final int SHAPE_LINE=1;

	public static final int SHAPE_BAR=2;

	public static final int BarSpacing=2;
	public static final int XLabels=22;
	public static final int YLabels=15;

	private GraphicalView myview;
	/** 数据*/
	private XYMultipleSeriesDataset dataset = null;

	private XYMultipleSeriesRenderer renderer;
	/**存放各自的显示类型*/
	private int[] shapeTypes;
	/**可以显示的图形类型，Line or Bar*/
	private ArrayList<String> useShapeTypes=new ArrayList<String>();
	/**标记了哪些曲线显示，哪些不需要*/
	private boolean[] isShow=null;
	private XYSeriesRenderer[] xySeriesRenderer;
	private XYSeries[] xyseries;
	private Context context;

	private IndemnifyConfig indemnifyConfig;
		
	public EbtIndemnifyA(Context _context,IndemnifyConfig _indemnifyConfig){
		context=_context;
		indemnifyConfig=_indemnifyConfig;
		init();
	}
	/**
	 * 初始化，由构造方法调用
	 */
	private void init(){
		
		isShow=indemnifyConfig.getIsShow();

		List<double[]> xValues = new ArrayList<double[]>();
		List<double[]> yValues = new ArrayList<double[]>();
		for (int i = 0; i < indemnifyConfig.getXyVaules().length; i++) {			

			// Each config entry holds its X array at index 0 and its Y array at index 1; the casts
			// fail at runtime if either one is not a double[].
			xValues.add((double[])(indemnifyConfig.getXyVaules()[i][0]));
			yValues.add((double[])(indemnifyConfig.getXyVaules()[i][1]));
		}	
		//建立数据
		dataset = buildDataset(indemnifyConfig.getTitles(), xValues, yValues);
		//设置各组数据的显示类型
		shapeTypes=indemnifyConfig.getShapeTypes();
		// Area and line both map to "Line", the type the combined chart uses for lines; a value
		// outside 0..2 adds nothing, so this list can end up shorter than the series list.
		useShapeTypes.clear();
		for (int i = 0; i < shapeTypes.length; i++) {
			if(shapeTypes[i]==SHAPE_LINE){
				useShapeTypes.add("Line");
			}else if(shapeTypes[i]==SHAPE_AREA){
				useShapeTypes.add("Line");
			}else if(shapeTypes[i]==SHAPE_BAR){
				useShapeTypes.add("Bar");
			}
		}
	
		PointStyle[] styles =indemnifyConfig.getPointStyles();
		
		//建立渲染
		renderer = buildRenderer(indemnifyConfig.getColors(), styles);

		//设置渲染
		super.setChartSettings(renderer, "保障收益图形A", "保单年度末年龄", "金额（元）", 0, XLabels,
				0, 1200000, indemnifyConfig.getAxesColor(), indemnifyConfig.getLabelsColor(), indemnifyConfig.getMarginsColor());		
	}
	@Override
	public String getName() {
		return "保证收益图形A";
	}
	@Override
	public String getDesc() {
		return "该图为保证收益图形A";
	}
	
	/**
	 * Both arrays are read as {minX, maxX, minY, maxY}. Panning is allowed only along X, within
	 * rangeXY, and the X axis bounds then come from the config's initial ages, not from parXY.
	 */
	public void setXYRange(double[] parXY,double[] rangeXY){
		renderer.setInitialRange(parXY);
		renderer.setRange(parXY);
		renderer.setPanEnabled(true, false);
		renderer.setPanLimits(rangeXY);
		renderer.setXAxisMin(indemnifyConfig.getxInitialMinAge());
		renderer.setXAxisMax(indemnifyConfig.getxInitialMaxAge());
		renderer.setYAxisMin(rangeXY[2]);
		renderer.setYAxisMax(rangeXY[3]);
	}
	
	/**
	 * 计算绘图所需显示类、标签数据显示方式等
	 */
	public void computeRender(){	
		setXYRange(indemnifyConfig.getInitialRange(), indemnifyConfig.getRange());
		//设置图形X显示项目的个数
		renderer.setXLabels(indemnifyConfig.getxLabels());
		//设置图形Y显示项目的个数
		renderer.setYLabels(YLabels);
		//条形图的类别与类别之间x空格
		renderer.setBarSpacing(indemnifyConfig.getBarSpacing());
		//X轴的刻度
		renderer.setxLabelsInterval(indemnifyConfig.getIntervalAge());
	}
	
	/**
	 * The flag takes effect on the next getView call; index must lie within isShow.
	 */
	public void setVisible(boolean isVisibleTrue,int index){
		
		if(isVisibleTrue){
			isShow[index]=true;
		}else{
			isShow[index]=false;
		}
	}
	/**
	 * 清空所有数据、渲染效果
	 */
	private void clearAllData(){
		// The loop runs over isShow's length, so isShow must not be longer than the series and
		// renderer arrays; clearing the type list keeps it in step with the series that
		// addShowData adds back.
		for (int i = 0; i < isShow.length; i++) {
			dataset.removeSeries(xyseries[i]);
			renderer.removeSeriesRenderer(xySeriesRenderer[i]);
			useShapeTypes.clear();
		}
	}
	/**
	 * 将需要显示的数据加入到图表上
	 */
	private void addShowData(){
		// Series, renderer and type are appended together, so the n-th entry of useShapeTypes
		// describes the n-th series now in the dataset.
		for (int i = 0; i < isShow.length; i++) {
			if (isShow[i]) {
				dataset.addSeries(xyseries[i]);
				renderer.addSeriesRenderer(xySeriesRenderer[i]);
				if(shapeTypes[i]==SHAPE_LINE){
					useShapeTypes.add("Line");
				}else if(shapeTypes[i]==SHAPE_AREA){
					useShapeTypes.add("Line");
				}else if(shapeTypes[i]==SHAPE_BAR){
					useShapeTypes.add("Bar");
				}
			}
		}
		
	}
	/**
	 * Order matters: the data must be rebuilt before computeRender runs and before the chart
	 * definitions are counted. Example: with isShow {true,false,true} and shapes {BAR, LINE,
	 * AREA}, the dataset gets series 0 and 2, and the definitions become ("Bar",0) and ("Line",1).
	 */
	public GraphicalView getView(){
		//清空所有数据
		clearAllData();
		//加入需要显示的数据
		addShowData();
		//计算所有数据渲染		
		computeRender();

		switch (99) {
		case SHAPE_AREA:
			myview = ChartFactory.getCubeLineChartView(context, dataset, renderer,0);
			break;
		case SHAPE_LINE:
			myview = ChartFactory.getCubeLineChartView(context, dataset, renderer,0);
			break;
		case SHAPE_BAR:
			myview = ChartFactory.getBarChartView(context, dataset, renderer, BarChart.Type.DEFAULT);
			break;
		default:
			//取得要显示的图的种类			
			CombinedXYChart.XYCombinedChartDef[] CombinedType=new CombinedXYChart.XYCombinedChartDef[useShapeTypes.size()];
			for (int i = 0; i < CombinedType.length; i++) {
				CombinedType[i]=new CombinedXYChart.XYCombinedChartDef(useShapeTypes.get(i),i);
			}
			myview = ChartFactory.getCombinedXYChartView(context,dataset,renderer,CombinedType);	
			break;
		}
		return myview;
	}

	@Override
	public XYMultipleSeriesDataset buildDataset(String[] titles,
			List<double[]> xValues, List<double[]> yValues) {

		// Replaces the dataset field and the xyseries array, and keeps each series in xyseries so
		// it can be removed and added back later. If a series has different X and Y counts, it
		// logs a message and ends the process with exit code 1.
		dataset = new XYMultipleSeriesDataset();
		int scale = 0;
		int length = titles.length;
		xyseries = new XYSeries[length];

		for (int i = 0; i < length; i++) {
			xyseries[i] = new XYSeries(titles[i], scale);
			double[] xV = xValues.get(i);
			double[] yV = yValues.get(i);
			if (xV.length != yV.length) {
				Log.i("my", "buildDataset  横纵坐标个数不等");
				System.exit(1);
			}
			int seriesLength = xV.length;
			for (int k = 0; k < seriesLength; k++) {
				xyseries[i].add(xV[k], yV[k]);
			}
			dataset.addSeries(xyseries[i]);			
		}
		return dataset;
	}
	@Override
	protected org.achartengine.model.XYMultipleSeriesDataset buildBarDataset(String[] titles, List<double[]> values) {

		dataset = new XYMultipleSeriesDataset();

		int length = titles.length;
		xyseries = new XYSeries[length];
		// Unlike buildDataset, this also resets isShow, so every series starts visible.
		isShow = new boolean[length];

		for (int i = 0; i < length; i++) {
				CategorySeries series = new CategorySeries(titles[i]);
				double[] v = values.get(i);
				int seriesLength = v.length;
				for (int k = 0; k < seriesLength; k++) {
					series.add(v[k]);
				}
				// Converted to an XYSeries so it fits the same dataset type and arrays as the line
				// series.
				xyseries[i] = series.toXYSeries();
				dataset.addSeries(xyseries[i]);
				isShow[i] = true;
		}
		return dataset;
	}
	@Override
	protected XYMultipleSeriesRenderer buildRenderer(int[] colors,
			PointStyle[] styles) {

		XYMultipleSeriesRenderer renderer = new XYMultipleSeriesRenderer();

		setRenderer(renderer, colors, styles);
		return renderer;
	}
	@Override
	protected void setRenderer(XYMultipleSeriesRenderer renderer, int[] colors,
			PointStyle[] styles) {

		//设置图表中各种文字大小
		renderer.setAxisTitleTextSize(18);
		renderer.setChartTitleTextSize(22);
		renderer.setLabelsTextSize(17);
		renderer.setLegendTextSize(17);
		renderer.setPointSize(5f);
		renderer.setYLabelsAlign(Paint.Align.RIGHT);
		// 设置表格的边距
		renderer.setMargins(new int [] {0, 85, 5, 0});
		renderer.setTextTypeface("sans_serif", Typeface.BOLD);

		//显示网格
		renderer.setShowGrid(true);
		
		int length = colors.length;
		// One renderer is made per color; styles and shapeTypes use the same index, so they need
		// at least as many entries as colors.
		xySeriesRenderer = new XYSeriesRenderer[length];


		for (int i = 0; i < length; i++) {

			xySeriesRenderer[i] = new XYSeriesRenderer();
			xySeriesRenderer[i].setColor(colors[i]);
			xySeriesRenderer[i].setPointStyle(styles[i]);
			xySeriesRenderer[i].setFillPoints(true);
			if(shapeTypes[i]==SHAPE_AREA){
				//设置线下填充为同一颜色
				xySeriesRenderer[i].setFillBelowLine(true);
				xySeriesRenderer[i].setFillBelowLineColor(colors[i]);
			}
			xySeriesRenderer[i].setLineWidth(2.5f);
			//设置点的值
			xySeriesRenderer[i].setDisplayChartValues(true);
			// Each point's value is formatted with the default locale's number format; in an
			// English locale, for example, 1200000 shows as "1,200,000".
			xySeriesRenderer[i].setChartValuesFormat(NumberFormat.getNumberInstance());
			xySeriesRenderer[i].setChartValuesTextSize(22);
			renderer.addSeriesRenderer(xySeriesRenderer[i]);
		}
	}

	@Override
	public Intent execute(Context context) {
		// Returns no Intent; the chart view comes from getView.
		return null;
	}
	
	/**
	 * Returns the same array that getView reads, so changing its entries changes which series the
	 * next getView shows.
	 */
	public boolean[] getIsShow() {
		return isShow;
	}
	public void setIsShow(boolean[] isShow) {
		this.isShow = isShow;
	}


}
