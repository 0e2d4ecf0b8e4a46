/*
 * Models one insurance product for quoting: it loads the product's node definitions as JSON
 * through the subclass hook getJsonByLocal, then keeps coverage, premium and the rate-table
 * selection consistent as controller choices change. Callers construct the object, call validate()
 * (which also assigns the node fields everything else reads), then init(). After that they use the
 * synchronized setters and getters. The rate is read from one row of a rate table (chosen by a
 * Y-axis controller) at a column found by adding per-controller offsets, so the controllers act as
 * mixed-radix digits. Benefit texts and TempVar formulas are plain strings with $name$, <field>,
 * F1..F9 and !...! markers; these are resolved by string substitution, reflective calls on the
 * dynamically loaded class, and an arithmetic expression parser. State shared by all these paths
 * includes each controller's selected index, rateRow, listOffsetsMap, ctrlEnableMap and the
 * midPara results.
 */
package com.calvivik.mid.business;

import com.calvivik.ida.BaseBean;
import com.calvivik.ida.utils.ILog;
import com.calvivik.mid.ConfigData;
import com.calvivik.mid.DataValidation;
import com.calvivik.mid.datatype.EAreaBenefit;
import com.calvivik.mid.datatype.EBenefitAttachment;
import com.calvivik.mid.datatype.EBoolean;
import com.calvivik.mid.datatype.EController;
import com.calvivik.mid.datatype.EDouble;
import com.calvivik.mid.datatype.EDoubleTable;
import com.calvivik.mid.datatype.EInt;
import com.calvivik.mid.datatype.EString;
import com.calvivik.mid.datatype.EUmbrellaBenefit;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.graphbuilder.math.Expression;
import com.graphbuilder.math.ExpressionParseException;
import com.graphbuilder.math.ExpressionTree;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * instance a product obj 
 */
public abstract class InsuranceObj extends BaseBean{
	public static final String TAG = "InsuranceObj";
	/** java反射解析动态jar包 START*/
	Pattern pattern = null;
	/**
	 * pattern and matcher are instance fields that operateDollor, operFn and replaceVar each
	 * overwrite on every call, so they carry nothing from one call to the next.
	 */
	Matcher matcher = null;
	/**
	 * Set by dynamicLoad in init(); invoke() looks methods up on this class and calls them on a
	 * fresh instance, and returns null when it is null.
	 */
	Class<?> clazz = null;
	
	/** java反射解析动态jar包 END*/
	
	private HashMap<String, String> midPara = new HashMap<String, String>();
	/**
	 * Supplies the age, sex and profession used to preselect controllers, to pick the AgeSet table
	 * row and to convert negative period values.
	 */
	protected InsuredPerson insuredPerson;
	
	/***所有区域利益节点集合*/
	protected List<PolicyNodeMeta> areaBenefitList; 
	
	/** 所有伞式批注关联(雨伞条款)利益节点集合 */
	protected List<PolicyNodeMeta> umbrellaBenefitList; 
	
	protected ProductDatainfo product;
	
	protected PolicyData policyData;
	
	/**CP计算方式，true为保费、false为保额*/
	boolean cPCalculateMode;
	
	/**所有控制器字段名*/
	private String[] GLOBAL_Rate_Facts_Name = null;
	
	/** 方便在录入界面中的获取所有的控制器*/
	private List<EController> listControllers = new ArrayList<EController>();
	/** 方便在录入界面中设置和获取控制器的索引值*/
	private List<Integer> listControllersSeletedIndexs = new ArrayList<Integer>();
	
	/**
	 * Every node lookup in this class goes through this object; it stays null when the
	 * constructor's load throws, because that exception is only logged.
	 */
	protected PolicyProtoType policyProtoType;
	
	/**
	 * One list per controller level, holding that level's offsets as strings, appended from the
	 * last level back to the first.
	 */
	private List<List<String>> listOffsets = new ArrayList<List<String>>();
	
	/**
	 * Keyed by the level index as a string; value[i] is the column offset that level contributes
	 * when item i is selected, so the offsets of all selected items add up to the rate column.
	 */
	private HashMap<String, int[]> listOffsetsMap = new HashMap<String, int[]>();
	
	/**
	 * Number of items in each rate controller, indexed by level.
	 */
	private int[] sizeController = null;

	/**
	 * For each level, one 0/1 flag per item telling whether some positive rate lies under that
	 * item given the selections of the levels above.
	 */
	private HashMap<Integer, int[]> ctrlEnableMap = new HashMap<Integer, int[]>();
	
	/**
	 * Built from the DecimalDigits node in initDefault, and used to format numbers in benefit text
	 * and to round the values returned by getInitCoverage and getInitPreminum.
	 */
	private DecimalFormat dFormat;
	
	/**
	 * Created in init(); it serializes values substituted into expressions and parses engine
	 * results, so init() must run before any expression is evaluated.
	 */
	private Gson gson;
	
	/**
	 * Raw GetRateMethod text such as "GetRate(AgeSet,PaymentPeriod,CoveragePeriod)"; the first
	 * argument names the Y-axis controller and the rest name the column controllers. When there is
	 * no rate table, getRateA parses this text as a fixed number.
	 */
	private String strGetRateMethod;
	
	/**CPUnitValue,只负责保存对应缓存*/
	private double cUnitValue ,pUnitValue;
	
	/**当前Y轴对应的费率表行*/
	protected double[] rateRow;
	
	/**
	 * Row of the rate table that rateRow was taken from.
	 */
	protected int yRateIndex;
	
	/**
	 * When non-null, initData calls getDataRateRow instead of reading the RateTable node.
	 */
	protected PolicyNodeMeta nodeData = null;
	
	protected File dataFile = null;
	
	/**产品利益详细条款URL*/
	protected String chapterURL;
	
	/**详细投保规则url*/
	protected String purchaseRuleURL;
	
	/**保单条款URL*/
	protected String policyTermURL;
	
	/**产品目录图片URL*/
	protected String[] catloguePictureURL;
	
	/**
	 * Calls the abstract getJsonByLocal while the subclass is still being constructed, so the
	 * subclass's own field initializers have not yet run when that hook executes.
	 */
	public InsuranceObj(InsuredPerson insuredPerson, ProductDatainfo product) {
		try {
			this.insuredPerson = insuredPerson;
			this.product = product;
			this.policyData = new PolicyData();
			
			String jsonStr = getJsonByLocal(String.valueOf(product.Id));
			
			policyProtoType = new PolicyProtoType(jsonStr);
			
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
	}
	
	/**
	 * 功能：验证是否合法，
	 * 描述：只有必须字段节点都存在的状态下返回true。
	 * @return
	 */
	public boolean validate(){
		boolean result = false;
		// Besides checking, this method assigns coverageNode, premiumNode, carNode, sexSetNode,
		// the default nodes, the linked-coverage node and the base-coverage node, which
		// initDefault, initData and the rate code all read, so it has to run before init().
		coverageNode  = policyProtoType.getNodeByFieldName("Coverage");
		premiumNode = policyProtoType.getNodeByFieldName("Premium");
		
		PolicyNodeMeta piAgeNode  = policyProtoType.getNodeByFieldName("PIAge");
		PolicyNodeMeta piSexNode  = policyProtoType.getNodeByFieldName("PISex");
		carNode = policyProtoType.getNodeByFieldName("OccupationSet");
		sexSetNode = policyProtoType.getNodeByFieldName("SexSet");
		coverageDefaultNode = policyProtoType.getNodeByFieldName("DefaultCoverage");
		premiumDefaultNode = policyProtoType.getNodeByFieldName("DefaultPremium");
		coverageUseAnotherFieldname = policyProtoType.getNodeByFieldName("CoverageUseAnotherFieldName");
		nodeRateTableBaseCoverage = policyProtoType.getNodeByFieldName("RateTableBaseCoverage");
		
		// PIAge and PISex are always required. Missing Coverage or Premium nodes fail the check
		// only when getRateTblEnabled() is true, and it is true when no RateTblEnabled node
		// exists.
		if(piAgeNode == null){
			ILog.e(TAG, "piAge节点不存在");
		}else if(piSexNode == null){
			ILog.e(TAG, "piSex节点不存在");
		}else if(coverageNode == null || premiumNode == null){
			if(getRateTblEnabled()){
				ILog.e(TAG, "保额或者保费节点不存在");
			}else{
				result = true;
			}
		}else {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 初始化资源，包括：<br>
	 * 1、费率表，由于每次计算保障，费率表都是没变的（除非切换了保障期或保障期间，<br>
	 * 有控制的属性改变），所以一次性读取到field中，<br>
	 * 2、初始化出所需读取的节点、内省需要调用的Method。<br>
	 * 3、计数器<br>
	 * 4、其他非属性信息。
	 * 
	 */
	public void init(){
		// The benefit lists are created before initData fills them; gson and initDefault come
		// first because initData evaluates expressions and uses the unit values that initDefault
		// reads.
		areaBenefitList = new ArrayList<PolicyNodeMeta>();
		umbrellaBenefitList = new ArrayList<PolicyNodeMeta>();
		String jarPath = "";
		clazz = dynamicLoad(jarPath);
		
		gson = new GsonBuilder().create();
		
		initDefault();
		
		initData();
	}
	
	/**
	 * Exceptions are printed and swallowed, so a failure partway through leaves the later settings
	 * (unit values, sex and occupation preselection) at their previous values.
	 */
	private void initDefault(){
		try {
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("DecimalDigits");
			int dig = 0;
			if(pnm != null){
				dig = ((EInt)pnm.getEBTValue()).getValue();
			}
				
			// DecimalDigits 2 gives the pattern "0.00"; 0 or a missing node gives "0", which
			// rounds to whole numbers.
			String reg = dig == 0 ? "0" : "0.";
			
			for(int i=0;i<dig;i++){
				reg += "0";
			}
			
			dFormat = new DecimalFormat(reg);
			
			pnm = policyProtoType.getNodeByFieldName("CUnitValue");
			if(pnm != null){
				cUnitValue	 = ((EDouble)pnm.getEBTValue()).getValue();
			}
			
			pnm = policyProtoType.getNodeByFieldName("PUnitValue");
			if(pnm != null){
				pUnitValue =  ((EDouble)pnm.getEBTValue()).getValue();
			}
			
			// Controller items are doubles and are compared after a cast to int against the
			// insured person's sex parsed from its string; the first match is selected, and if
			// nothing matches the existing index stays.
			if(sexSetNode != null){
				EController ecSex = (EController) sexSetNode.getEBTValue();
				for(int i=0; i<ecSex.getItems().length; i++){
					if(Integer.parseInt(insuredPerson.sex) == (int)ecSex.getItems()[i]){
						ecSex.setSelectedIndex(i);
						break;
					}
				}
			}

			// Same first-match selection for the occupation controller, using the insured person's
			// profession code.
			if(carNode != null) {
				EController ecCar = (EController) carNode.getEBTValue();
				for(int i=0; i<ecCar.getItems().length; i++){
					if(insuredPerson.profession == (int)ecCar.getItems()[i]){
						ecCar.setSelectedIndex(i);
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void initData(){
		try {
			// With no CPCalculateMode node the mode stays false, so premium is the input and
			// coverage is derived from it.
			EBoolean bNode = (EBoolean) getNodeValue("CPCalculateMode");
			if(bNode != null){/** false保额、ture保费*/
				cPCalculateMode = bNode.getValue();
			}
			
			// A coverage of exactly 0 is replaced by the default first; initCoverageNodeValue then
			// runs, so a linked controller's value overrides that default.
			if(coverageNode != null){
				if(((EDouble)coverageNode.getEBTValue()).getValue() == 0.00){
					((EDouble)coverageNode.getEBTValue()).setValue(defaultCoverage);
				}
				initCoverageNodeValue();
			}
			
			if(premiumNode != null){
				if(((EDouble)premiumNode.getEBTValue()).getValue() == 0.00){
					((EDouble)premiumNode.getEBTValue()).setValue(defaultPremium);
				}
			}
			
			// A missing DefaultCoverage or DefaultPremium node gives 0.00.
			defaultCoverage = coverageDefaultNode == null ? 0.00 : ((EDouble)coverageDefaultNode.getEBTValue()).getValue();
			defaultPremium = premiumDefaultNode == null ? 0.00 : ((EDouble)premiumDefaultNode.getEBTValue()).getValue();
			
			/**对区域利益节点和伞式批注节点进行筛选，并按照sortNo排序*/
			List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
			// Because of the else-if, a node that counts as both kinds goes only into the area
			// list; nodes of any other type are ignored.
			for(int i=0; i<allNodes.size(); i++){
				if(ConfigData.isAreabenefit(allNodes.get(i).geteDataType())){
					areaBenefitList.add(allNodes.get(i));
				}else if(ConfigData.isUmbrellaBenefit(allNodes.get(i).geteDataType())){
					umbrellaBenefitList.add(allNodes.get(i));					
				}
			}
			// Collections.sort is stable, so nodes with equal sortNo keep their prototype order;
			// the first area benefit's max insured age is later used for zero-valued periods.
			Collections.sort(areaBenefitList,new Comparator<PolicyNodeMeta>()
			{
				public int compare(PolicyNodeMeta lhs, PolicyNodeMeta rhs) {
					
					Integer sortLeft = ((EAreaBenefit)lhs.getEBTValue()).getSortNo();
					Integer sortRight = ((EAreaBenefit)rhs.getEBTValue()).getSortNo();

					return sortLeft.compareTo(sortRight);
				}
			});
			
			Collections.sort(umbrellaBenefitList,new Comparator<PolicyNodeMeta>()
			{
				public int compare(PolicyNodeMeta lhs, PolicyNodeMeta rhs) {
					
					Integer sortLeft = ((EUmbrellaBenefit)lhs.getEBTValue()).getSortNo();
					Integer sortRight = ((EUmbrellaBenefit)rhs.getEBTValue()).getSortNo();

					return sortLeft.compareTo(sortRight);
				}
			});
			
			String[] rateArgs = null;
			/**根据控制字段获取控制字段的选择索引值的索引值；*/
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("GetRateMethod");
			if (pnm != null) {
				strGetRateMethod = ((EString) pnm.getEBTValue()).getValue();
				
				String flag = "GetRate(";
				if (!DataValidation.isEmpty(strGetRateMethod)) {
					if (strGetRateMethod.contains(flag)) {
						// Example: "GetRate(AgeSet,PaymentPeriod,CoveragePeriod)" becomes
						// "AgeSet,PaymentPeriod,CoveragePeriod", giving rateArgs[0] "AgeSet" for
						// the row and GLOBAL_Rate_Facts_Name [PaymentPeriod, CoveragePeriod]. The
						// parts are not trimmed, and every ")" in the text is removed.
						String rValue = strGetRateMethod.replace(flag, "").replace(")", "");
						rateArgs = rValue.split(",");
						
						GLOBAL_Rate_Facts_Name = new String[rateArgs.length - 1];
						System.arraycopy(rateArgs, 1,
								GLOBAL_Rate_Facts_Name, 0, rateArgs.length - 1);
						
						int parasLength = GLOBAL_Rate_Facts_Name.length;
						
						sizeController = new int[parasLength];

						// These are cleared so that re-running initData rebuilds the controller
						// list, the selected indexes and the offsets.
						listControllers.clear();
						listControllersSeletedIndexs.clear();
						listOffsetsMap.clear();
						
						/**1、构造控制器*/
						EController ec;
						// Each named field must exist and hold an EController; otherwise the cast
						// or null access throws, is printed by the outer catch, and the rest of
						// initData is skipped.
						for (int i = 0; i < parasLength; i++) {
							ec = (EController)policyProtoType.getNodeByFieldName(GLOBAL_Rate_Facts_Name[i]).getEBTValue();
							listControllersSeletedIndexs.add(ec.getSelectedIndex());
							listControllers.add(ec);
							sizeController[i] = ec.getItems().length;
						}
						/**2、根据控制器的items计算偏移量，得到偏移量数组*/
						int[] offset = new int[sizeController[parasLength-1]];
						List<String> list = new ArrayList<String>();
						for (int j = 0; j < offset.length; j++) {
							offset[j] = j;
							list.add(offset[j]+"");
						}
						listOffsetsMap.put((parasLength-1)+"", offset);
						listOffsets.add(list);
						
						// Mixed-radix strides: with sizes [3,4,5], level 2 gets 0..4, level 1 gets
						// 0,5,10,15 (stride 5), and level 0 gets 0,20,40 (stride 20). Selection
						// (1,2,3) then maps to column 20+10+3=33 of a 60-column row.
						int ii = 1;
						for (int j = parasLength-2; j >= 0; j--) {
							ii *= sizeController[j+1];
							int[] offs = new int[sizeController[j]];
							List<String> list1 = new ArrayList<String>();
							for (int i = 0; i < sizeController[j]; i++) {
								offs[i] = i * ii;
								
								list1.add(offs[i]+"");
							}
							listOffsets.add(list1);
							listOffsetsMap.put(j+"", offs);
						}
					}
				}
			}
			
			//根据控制器选择的选项来获取费率表上Y轴坐标
			yRateIndex = (rateArgs == null) ? 0 : getYRateIndex(rateArgs[0]);
			
			// If the RateTable node is missing, rateRow keeps whatever it held before (null on the
			// first run).
			if(nodeData == null){
				double[][] tableRates = initRateTable();
				if (tableRates != null) {
					rateRow = tableRates[yRateIndex];
				}
			}else{
				getDataRateRow();
			}

			//根据计数器以及费率表，来判断每个控制器该设置哪个选择
			if (rateArgs != null) {
				// Level -1 means every level from 0 down to the last is recomputed.
				JudgeControllersEnable(-1);
			}
			
			// If the current selection's rate is not positive, the selection search starts at the
			// last, fastest-varying level.
			int faceLevel = listControllers.size()-1;
			if(getRateMain()<=0 && faceLevel >= 0){
				jumpToEnable2(faceLevel);
			}
			
			// Coverage or premium is derived from the final rate before the TempVar formulas run,
			// so those formulas see the updated amounts.
			updateCoverageOrPremium();
			initMidMeth();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 当CP选中前面控制器时，面临xrateindex可能发生变化的问题：<br>
     * 如果直接读费率表可能出现是第一个元素的情况，因此调用该方法进行排除。
	 * @return
	 */
	private int getNot0Index(){
		// Returns the index of the first nonzero entry in rateRow, or 0 when every entry is zero.
		int index = 0;
		
		for(int i=0;i<rateRow.length;i++){
			if(rateRow[i] != 0){
				index = i;
				break;
			}
		}
		
		return index;
	}	
	
	/**
	 * 求多组字符串的笛卡尔积，各层之间以"+"连接
	 * @param dimvalue
	 * @param result
	 * @param layer
	 * @param curstring
	 */
    private void runDescartes(
    		List<List<String>> dimvalue,
    		List<String> result,
    		int layer,
    		String curstring) {   
    	// Builds every combination that takes one item per layer, joining items with "+":
    	// [["0","5"],["1","2"]] yields "0+1","0+2","5+1","5+2". An empty layer is skipped without
    	// adding a separator, but an empty last layer adds curstring as it is, with its trailing
    	// "+".
    	if(layer < dimvalue.size() - 1){ 
    		if(dimvalue.get(layer).size() == 0){ 
    			runDescartes(dimvalue, result, layer + 1,curstring); 
    		} else { 
    			for(int i = 0; i < dimvalue.get(layer).size(); i++){ 
    				runDescartes(dimvalue, result, layer + 1, curstring + dimvalue.get(layer).get(i) + "+"); 
    			} 
    		} 
    	} else if (layer == dimvalue.size()-1){ 
    		if(dimvalue.get(layer).size() == 0){ 
    			result.add(curstring);
    		} else { 
    			for(int i = 0; i < dimvalue.get(layer).size(); i++){ 
    				result.add(curstring + dimvalue.get(layer).get(i));
    			} 
    		} 
    	} 
    }
    
    /**
     * 递归判断某一层控制器各选项是否可选（其下存在大于0的费率）
     * @param faceLevel
     * @param topOffset
     * @return
     */
	private boolean JudgeControlEnable(int faceLevel, int topOffset) {
		// At the last level an item is enabled when rateRow at topOffset plus its offset is
		// positive; at a higher level an item is enabled when any item below it is enabled. Each
		// visited level's flags are stored in ctrlEnableMap and pushed to its controller, and the
		// return value tells whether any item of the level was enabled.
		boolean enable = false;
		
		if (faceLevel == GLOBAL_Rate_Facts_Name.length - 1) {
			
			EController ec = listControllers.get(faceLevel);
			
			int[] enableArr = new int[ec.getItems().length];
			for (int i = 0; i < ec.getItems().length; i++){
				int iOffset = topOffset + listOffsetsMap.get(faceLevel+"")[i];
				// With no rate row the method returns false at the first item and stores no flags.
				if(rateRow == null){
					return false;
				}
				
				// rateRow must have at least as many columns as the product of all controller
				// sizes, or this index runs past the row and throws.
				if (rateRow[iOffset] > 0) {
					enableArr[i] = 1;
					enable = true;
				} else {
					enableArr[i] = 0;
				}

			}
			
			ctrlEnableMap.remove(faceLevel);
			ctrlEnableMap.put(faceLevel, enableArr);			
			ec.setEnabled(enableArr);
			
			return enable;
		} 
		else {
			EController ec = listControllers.get(faceLevel);
              
			int[] enableArr = new int[ec.getItems().length];
			for (int i = 0; i < ec.getItems().length; i++) {
				//循环所有子节点的偏移量值
				int tOffset = topOffset + listOffsetsMap.get(faceLevel+"")[i];
				
				boolean childEnable = JudgeControlEnable(faceLevel+1, tOffset);
				if(childEnable){
					enableArr[i] = 1;
					enable = true;
				}else{
					enableArr[i] = 0;
				}
			}
			ec.setEnabled(enableArr);

			ctrlEnableMap.remove(faceLevel);
			ctrlEnableMap.put(faceLevel, enableArr);
			
			return enable;
		}
		
	}
	
	/**使用手动初始化*/
	private double[][] initRateTable() {
		// Returns the whole table held by the RateTable node, or null when the node or its value
		// is missing; the load time is logged at error level.
		long t1 = System.currentTimeMillis();
		PolicyNodeMeta table = policyProtoType.getNodeByFieldName("RateTable");
		double[][] value = null;
		if(table != null && table.getEBTValue() != null){
			value = ((EDoubleTable)table.getEBTValue()).getValue();
			
			long t2 = System.currentTimeMillis();
			
			ILog.e(TAG, "initRateTable()--初始化费率表所用时间:" + (t2-t1) + "ms");
		}else{
			value = null;
		}
		 
		return value;
	}
	
	/**
	 * 获取Y轴坐标
	 * @param rateYStr YRate所关联的字段名
	 * @return
	 */
	private int getYRateIndex(String rateYStr) {
		// For AgeSet the row is the insured age minus the first item: age 35 with items starting
		// at 18 gives row 17. For OccupationSet the row is the selected index; any other name, or
		// a missing node, gives row 0.
		int yIndex = 0;
		PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(rateYStr);
		if(pnm != null) {
			EController yNode = (EController)pnm.getEBTValue();
			if(yNode != null) {
				double[] items = yNode.getItems();
				if(rateYStr.equalsIgnoreCase("AgeSet"))//按被保人年龄相对第一个选项的差值得到Y轴
					yIndex = (int) (insuredPerson.age - items[0]);
				else if(rateYStr.equalsIgnoreCase("OccupationSet"))//根据OccupationSet自行匹配Y轴
					yIndex = yNode.getSelectedIndex();
			}
		}
		return yIndex;
	}

	/**
	 * 通过索引值数组和偏移量数组获取X轴上的索引
	 * @return
	 */
	private int getXRateIndex() {
		// Adds the offsets of every selected item; with one controller the selected index is
		// itself the column, and with none the loop does nothing and the column is 0.
		int xRateIndex = 0;
		int parasLength = listControllers.size();
		
		if(parasLength != 1){
			int[] selectedIndexs = new int[parasLength];
			EController ec;
			int selectedIndex;
			for (int i = 0; i < parasLength; i++) {
				ec = listControllers.get(i);
				selectedIndex = ec.getSelectedIndex();
				selectedIndexs[i] = selectedIndex;
			}
			
			for(int i=0;i<parasLength;i++){
				xRateIndex += listOffsetsMap.get(i+"")[selectedIndexs[i]];
			}
		}else{
			EController ec = listControllers.get(0);
			xRateIndex = ec.getSelectedIndex();
		}

		return xRateIndex;
	}
	
	/**
	 * 从listControllers集合中比较fieldName，找到索引值
	 * @param fieldName
	 * @return
	 */
	private int getCurrLevel(String fieldName){
		// Case-sensitive match; a name that is not a rate controller returns 0, the same as the
		// first level.
		int faceLevel = 0;
		
		for(int i=0;i<GLOBAL_Rate_Facts_Name.length;i++){
			if(GLOBAL_Rate_Facts_Name[i].equals(fieldName)){
				faceLevel = i;
				break;
			}
		}
		
		return faceLevel;
	}
	
	private void initMidMeth(){
		// TempVar holds "name=expr;name=expr" statements; CR and LF are stripped first. Results go
		// into midPara in order, so a later statement can use an earlier one as $name$, and
		// clearing midPara first drops the results of the previous run.
		PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("TempVar");
		if(pnm != null){
			String methods = ((EString)pnm.getEBTValue()).getValue();
			
			String[] methArray = filterSpeCharacters(methods).split(";");

			midPara.clear();
			
			for(int i=0; i<methArray.length; i++){
				String meth = methArray[i];
				String key = meth.split("=")[0];
				// A statement without "=" throws here, outside the try, which ends the whole
				// method; only the part after the first "=" is used.
				String expression = meth.split("=")[1];
				
				try {
					String result = operateMidExpression(expression);
					
					midPara.put(key, result);
				} catch (Exception e) {
					ILog.e(TAG, "出错的表达式:" + expression);
					ILog.e(TAG, e);
				}
			}
		}
	}
	
	private String operateMidExpression(String expression) throws Exception{
		// Order matters: $ references and <field> values must become literal text before the
		// F-function and engine steps receive their argument strings. The result is that of the
		// last !...! call, or null when the text has none.
		String tmp = operateDollor(expression);
		String resultExpression = replaceVar(tmp);
		String operFN = operFn(resultExpression);
		/**解析是否有引擎方法需要调用*/
		String tmpResult = operEngineStrs(operFN);
		return tmpResult;
	}
	
	private String operaExpression(String expression) throws Exception{
		// Same pipeline as operateMidExpression, used for benefit text and benefit data.
		String tmp = operateDollor(expression);
		String resultExpression = replaceVar(tmp);
		String operFN = operFn(resultExpression);
		/**解析是否有引擎方法需要调用*/
		String dd = operEngineStrs(operFN);
		return dd;
	}
	
	private String operateDollor(String expression){
		// Each $name$ becomes the Gson JSON of the stored midPara string, so it arrives quoted
		// (convertStringToJava later strips the quotes); an unknown name becomes the text null.
		pattern = Pattern.compile("\\$(.*?)\\$");
		matcher = pattern.matcher(expression);
		
		while(matcher.find()){
			String tmp = matcher.group(1);
			Object result = midPara.get(tmp);
			expression = expression.replace(matcher.group(0), gson.toJson(result));
		}
		
		return expression;
	}
	
	private String operFn(String expression) throws Exception{
		// For n from 1 to 9 the pattern "Fn(.*?)Fn" lazily matches the shortest span, and its
		// trimmed content goes to invoke. Because F1 is handled before F2, an F2 call whose
		// arguments contain an F1 block receives the F1 result already inlined. A null result is
		// replaced with an empty string.
		String tmp = "(.*?)";
		String f = "F";
		/**解析F函数*/
		StringBuffer sb = new StringBuffer();
		for(int i=1; i<=9; i++){
			sb.append(f).append(i).append(tmp).append(f).append(i);
			pattern = Pattern.compile(sb.toString());

			matcher = pattern.matcher(expression);
			
			while(matcher.find()){
				/**执行对应的java函数*/
				String arr = invoke(matcher.group(1).trim());
				String s = matcher.group(0);
				
				if(arr == null) arr = "";
				
				expression = expression.replace(s , arr);
			}
			sb.setLength(0);
		}
		
		return expression;
	}
	
	/**得到主险费率*/
	private double getRateMain(){
		// The B formula is used whenever a RateTableBaseCoverage node exists.
		return nodeRateTableBaseCoverage == null ? getRateA() : getRateB();
	}
	
	/**A类型的费率*/
    private double getRateA(){
    	// Any exception, such as a column past the row's end or a GetRate(...) text that is not a
    	// number, is printed and gives a rate of 0.
    	double result = 0;
    	int xRateIndex = 0;
		try {
    		xRateIndex = getXRateIndex();
    		
	    	if(rateRow != null){
	    		result = rateRow[xRateIndex];
			} else if(strGetRateMethod != null) {
				result = Double.parseDouble(strGetRateMethod);
			}
    		
		} catch (Exception e) {
    		e.printStackTrace();
		}
    	
    	ILog.d(TAG, "当前yRateIndex："+yRateIndex+"当前xRateIndex："+xRateIndex+"=====费率是: " + result);
    	
		return result;
    }
    
    /**B类型的费率（基于费率表基准保额）*/
    private double getRateB(){
    	// Columns come in pairs: a base rate at 2x and a per-unit increment at 2x+1. Example: base
    	// coverage 10000, coverage 30000, cUnitValue 10000, pair (50, 20) gives 50 +
    	// 20000/10000*20 = 90. The coverage difference is truncated to int, and a null row or any
    	// exception gives 0.
    	double result = 0;
    	try {
    		int xRateIndex = 0;
    		
	    	if(rateRow != null){
	    		double tmp = ((EDouble)nodeRateTableBaseCoverage.getEBTValue()).getValue();
	    		
	    		int jiange = (int) (((EDouble)coverageNode.getEBTValue()).getValue() - tmp);
	    		
	    		int parasLength = listControllers.size();
	    		
	    		int[] selectedIndexs = new int[parasLength];
				EController ec;
				int selectedIndex;
				for (int i = 0; i < parasLength; i++) {
					ec = listControllers.get(i);
					selectedIndex = ec.getSelectedIndex();
					selectedIndexs[i] = selectedIndex;
				}
				
				for(int i=0;i<parasLength;i++){
					xRateIndex += listOffsetsMap.get(i+"")[selectedIndexs[i]];
				}
				
				xRateIndex *= 2;
				double result1 = rateRow[xRateIndex];
				
				double result2 = rateRow[xRateIndex+1];
				
				result = result1 + jiange/cUnitValue * result2;
				
				ILog.d(TAG, "当前yRateIndex："+yRateIndex+"当前索引1："+result1);
	    	}
		} catch (Exception e) {
    		ILog.e(TAG, e);
		}
    	
		return result;
    }
    
    private String replaceVar(String expression){
		// Each <name> is replaced with text from the prototype: Coverage, PIAge and Premium are
		// compared on the full token, the rest on the inner name, and the first rule that applies
		// wins. Matching runs over the original text while replacements accumulate in a copy, and
		// String.replace swaps every occurrence of a token at once.
		String replacedExpression = expression;
		pattern = Pattern.compile("<(.*?)>");
		matcher = pattern.matcher(expression);
		while(matcher.find()){
			String tmp = "";
			
			String m0 = matcher.group(0);
			String m1 = matcher.group(1);
			/**判断所传入的变量是节点还是控制器*/
			if (m0.equalsIgnoreCase("<Coverage>")) {
				tmp = ((EDouble) coverageNode.getEBTValue()).getValue() + "";
			} else if (m0.equalsIgnoreCase("<PIAge>")) {
				tmp = (double) insuredPerson.age + "";
			} else if (m0.equalsIgnoreCase("<Premium>")) {
				// A missing Premium node gives "0".
				tmp = premiumNode == null ? "0" : ((EDouble) premiumNode
						.getEBTValue()).getValue() + "";
			}  else if (m1.equalsIgnoreCase("PaymentPeriod")) {
				PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
				double value = ((EController) pnm.getEBTValue()).getSelectedValue();
				// Payment periods are converted to years before substitution; see
				// getPaymentPeriodValue.
				tmp = getPaymentPeriodValue(value) + "";
			} else if (m1.equalsIgnoreCase("CoveragePeriod")) {
				PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
				double value = ((EController) pnm.getEBTValue()).getSelectedValue();
				value = getCoveragePeriodValue(value);
				tmp = value + "";
			} else if (m1.contains("Abs_")) {//根据保障条款年龄计算年龄
				PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
				double value = ((EController) pnm.getEBTValue()).getSelectedValue();
				value = getABSValue(value);
				tmp = value + "";
			} else if (m1.contains("IntCtrlOption")) {
				PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
				double value = ((EController) pnm.getEBTValue()).getSelectedValue();
				tmp = value + "";
			} else if (m1.contains("DoubleCtrlOption")) {
				PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
				double value = ((EController) pnm.getEBTValue()).getSelectedValue();
				tmp = value + "";
			} else {
				PolicyNodeMeta pnm;
				
				/**判断控制器*/
				if ((pnm = policyProtoType.getNodeByFieldName(m1)) != null) {
					if(ConfigData.isControllerAll(m1)){
						pnm = policyProtoType.getNodeByFieldName(m1);
						tmp = ((EController) pnm.getEBTValue()).getSelectedValue() + "";
					}else{
						pnm.getEBTValue();
						tmp = pnm.getResultString();
					}
				}else{
					continue;
				}
				
			}
			replacedExpression = replacedExpression.replace(m0, tmp);
		}
		return replacedExpression;
	}
    
    /** 根据保险条款年龄算出真实所得年龄值*/
    private double getABSValue(double value){
    	// Positive values pass through. Zero becomes the first area benefit's max insured age, or
    	// 105 when there are none. A negative value is added to the insured age and made positive:
    	// age 30 with -60 gives 30.
    	if(value>0){
    		value = value;
    	}else if(value == 0){
    		if(areaBenefitList.size() > 0){
        		value = ((EAreaBenefit)areaBenefitList.get(0).getEBTValue()).getMaxInsuredAge();
        	}else{
        		value = 105;
        	}
    	}else{
    		value = Math.abs(insuredPerson.age + value);
    	}
    	return value;
    }
    
    /**
     * These node fields are assigned only in validate(); defaultCoverage and defaultPremium are
     * set in initData and updateCoverageOrPremium.
     */
    private PolicyNodeMeta nodeRateTableBaseCoverage;
	private PolicyNodeMeta coverageNode; 
	private PolicyNodeMeta premiumNode;
	private PolicyNodeMeta carNode;
	private PolicyNodeMeta sexSetNode;
	private double defaultCoverage;
	private double defaultPremium;
	private PolicyNodeMeta coverageDefaultNode;
	private PolicyNodeMeta premiumDefaultNode;
	private PolicyNodeMeta coverageUseAnotherFieldname;
	
	private void initCoverageNodeValue(){
		// The linked field name is stored in angle brackets, for example "<Units>", which are
		// stripped before lookup; coverage becomes that controller's selected value, or 0 when no
		// such node exists.
		if(coverageUseAnotherFieldname != null){
			String aFieldName = ((EString)coverageUseAnotherFieldname.getEBTValue()).getValue().replace("<", "").replace(">", "");
			PolicyNodeMeta another = policyProtoType.getNodeByFieldName(aFieldName);
			double d = 0;
			if(another != null){
				EController ec = (EController)another.getEBTValue();
				d = ec.getSelectedValue();
			}
			((EDouble)coverageNode.getEBTValue()).setValue(d);
		}	
	}
    
    /**根据保障期间值得到实际值*/
    private double getCoveragePeriodValue(double value){
    	/**首先判断正负*/
    	if(value>0){
    		value = value;
    	}else if(value == 0){
    		/**终*/
    		if(areaBenefitList.size() > 0){
        		// Zero stands for whole-life cover: the first area benefit's max insured age, or
        		// 105 when there are none.
        		value = ((EAreaBenefit)areaBenefitList.get(0).getEBTValue()).getMaxInsuredAge();
        	}else{
        		value = 105;
        	}
    	}else{
    		// A negative value is added to the insured age and made positive: age 40 with -70
    		// gives 30.
    		value = Math.abs(insuredPerson.age + value);
    	}
    	return value;
    }
    
    /**根据缴费期值得到实际值*/
    private double getPaymentPeriodValue(double value){
    	/**首先判断正负*/
    	if(value>0){
    		value = value;
    	}else if(value == 0){
    		// Zero counts as a one-year payment. A negative -N means payment up to age N and
    		// becomes N minus the insured age: age 30 with -60 gives 30 years.
    		value = 1;
    	}else{
    		/**负值为缴至的岁数，换算为缴费年数*/
    		value = Math.abs(value) - insuredPerson.age;
    	}
    	return value;
    }
    
	/**
	 * 	对文字描述部分进行转换，并格式化。
	 * @param str
	 * @return
	 * @throws Exception 
	 */
	private String operateBenifitDesc(String str) throws Exception{
		// Each !...! span, bangs included, goes through operaExpression, is evaluated as
		// arithmetic and formatted with dFormat. When a class is loaded and the span holds no "_e"
		// call, "!<Coverage>*2!" with coverage 30000 becomes "30000.0*2", then 60000, shown as
		// "60000.00" with two decimal digits.
		Pattern pattern = Pattern.compile("!(.*?)!");
		Matcher matcher = pattern.matcher(str);
		while (matcher.find()) {
			String tmp = matcher.group(0);
			
			String ep = operaExpression(tmp);
			double result = convertStringToJava(ep);
			
			str = str.replace(tmp, dFormat.format(result));
		}
		
		return str;
	}
	
	private String operEngineStrs(String expression) throws Exception {
		// Every span is invoked but only the last result is returned; a text with no span returns
		// null.
		Pattern pattern = Pattern.compile("!(.*?)!");
		Matcher matcher = pattern.matcher(expression);
		String result = null;
		while (matcher.find()) {
			String engine = matcher.group(1);
			
			result = invoke(engine);
		}
		
		return result;
	}
	
	private String invoke(String str) throws Exception {
		// Only text containing "_e" is treated as a call "name(args)"; other text comes back
		// unchanged. The result is converted to JSON by Gson, and on any failure the error is
		// logged and the input string is returned as it was.
		if(clazz == null || DataValidation.isEmpty(str)){
			return null;
		}
		
		if(str.contains("_e")){
			String methodName = "";
			try {
				// "name(a,b)" gives methodName "name" and paras "a,b" after dropping the first and
				// last characters; text with no "(" throws and is logged.
				int f = str.indexOf("(");
				methodName = str.substring(0, str.indexOf("("));
				
				String paras = str.substring(f);
				
				if(paras.length() >= 2){
					paras = paras.substring(1, paras.length() - 1);
				}
				
				Object[] args = operParasStr(paras);
				/** 为构造函数matchArgs赋值*/
				Class[] css = new Class[args.length];

				for (int i = 0; i < args.length; i++) {
					String type = args[i].getClass().getSimpleName();
					if (type.equals("Double")) {
						css[i] = double.class;
					} else if (type.equals("double[]")) {
						css[i] = double[].class;
					} else if(type.equals("Object[]")){
						Object[] oo = (Object[])args[i];
						Object[] newO = new Object[oo.length];
						for(int j=0; j < oo.length; j++) {
							// Each pair parsed by Gson is a list of Doubles; only its first two
							// numbers are kept, as a double[2].
							ArrayList<?> list = (ArrayList<?>) oo[j];
							double[] dd = { (Double) list.get(0),
									(Double) list.get(1) };
							newO[j] = dd;
						}
						/** 为循环中使用到的目标构造函数赋值 */
						args[i] = newO;
						css[i] = Object[].class;
					}else if(type.equals("Boolean")){
						css[i] = boolean.class;
					}
				}

				Method m = clazz.getMethod(methodName, css);
				// 得到调用后的返回值:为json字符串
				str = gson.toJson(m.invoke(clazz.newInstance(), args));
			} catch (Exception e) {
				ILog.e(TAG, "引擎方法名: " + methodName + " 调用出错");
				ILog.e(TAG, e);
			}
		}
		
		return str;
	}
	
	/**
	 * 转换参数字符串为obect[]
	 * @param paraStr
	 * @return
	 */
	private Object[] operParasStr(String paraStr){
		// The double-bracket pass must run first, or the single-bracket pattern would take
		// "[[1,2]". Example: "[[1,2],[3,4]],[5,6],true,2*3" becomes "D_A,S_A,true,2*3" and yields
		// {Object[] of two lists, double[]{5,6}, true, 6.0}. Placeholders are filled back in the
		// order they were found.
		Pattern pattern = Pattern.compile("\\[\\[(.*?)\\]\\]");
		Matcher matcher = pattern.matcher(paraStr);
		List<Object[]> listD = new ArrayList<Object[]>();
		while (matcher.find()) {
			String tmpD = matcher.group(0);
			Object[] oo = gson.fromJson(tmpD, Object[].class);
			listD.add(oo);
			paraStr = paraStr.replace(tmpD, "D_A");
		}
		
		Pattern patternA = Pattern.compile("\\[(.*?)\\]");
		Matcher matcherA = patternA.matcher(paraStr);
		List<double[]> listA = new ArrayList<double[]>();
		while (matcherA.find()) {
			String tmpQA = matcherA.group(0);
			String tmpA = matcherA.group(1);
			listA.add(parseDoubleStr(tmpA));
			paraStr = paraStr.replace(tmpQA, "S_A");
		}
		
		String[] paras = paraStr.split(",");
		Object[] oo = new Object[paras.length];
		
		int j = -1;
		int d = -1;
		for(int i=0; i<paras.length; i++){
			if(paras[i].equals("S_A")){
				j += 1;
				oo[i] = listA.get(j);
			}else if(paras[i].contains("D_A")){
				d += 1;
				oo[i] = listD.get(d);
			}else if(paras[i].trim().equals("false")){
				oo[i] = false;
			}else if(paras[i].trim().equals("true")){
				oo[i] = true;
			}else{
				String ex = paras[i].toString();
				double ee = convertStringToJava(ex);
				oo[i] = ee;
			}
		}
		
		return oo;
	}
	
	/**
	 * 将形如 3+4 6*(2+7/9)等纯数字类字符串转为数字
	 * @param varStr
	 * @return
	 */
	private double convertStringToJava(String varStr){
		// Null gives 0. Double quotes left by Gson serialization are removed, then the text is
		// parsed and evaluated with no variables or functions; a parse error propagates to the
		// caller.
		double result = 0;
		if(varStr == null){
			result = 0;
		}else{
			if(varStr.contains("\"")){
				varStr = varStr.replaceAll("\"", "");
			}
			Expression ep = ExpressionTree.parse(varStr);
			result = ep.eval(null, null);
		}
		
		return result;
	}
	
	private double[] parseDoubleStr(String doubleStr){
		// Blank entries stay 0.0: "1,,3" gives [1.0, 0.0, 3.0].
		String[] single = doubleStr.split(",");
		
		double[] da = new double[single.length];
		for(int i=0; i<single.length; i++){
			if(single[i].trim() != null && single[i].trim().length() >0){
				da[i] = convertStringToJava(single[i].trim());
			}
		}
		
		return da;
	}
	
	private String filterSpeCharacters(String str){
		// Null or empty input is returned unchanged; otherwise every CR and LF is removed.
		if(!DataValidation.isEmpty(str)){
			str = str.replace("\r", "");
			str = str.replace("\n", "");
		}
		
		return str;
	}
	
	/**
	 * 获取利益数据
	 * @param fieldName
	 * @return 利益数据数组；如果无法获取到利益数据则返回null;
	 */
	public synchronized Object[] getBenefitData(String fieldName){
		// Only area-benefit nodes produce data. Their expression is either exactly a $name$
		// reference to a TempVar result or a general expression, and both must yield a JSON array
		// of number pairs, each becoming a double[2]. Any other node type, an unknown field or a
		// missing TempVar result gives null.
		Object[] os;
		try {
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
			if(ConfigData.isAreabenefit(pnm.geteDataType())){
				EAreaBenefit eb = (EAreaBenefit)pnm.getEBTValue();
				
				String expression = eb.getExpression();
				
				Object[] result;
				if(expression.matches("\\$(.*?)\\$")){
					String dd = midPara.get(expression.replace("$", ""));
					result = gson.fromJson(dd, Object[].class);

					os = new Object[result.length];
					for(int i=0;i<result.length;i++){
						List<?> list = (List<?>) result[i];
						double[] ddd = {(Double) list.get(0), (Double) list.get(1)};
						os[i] = ddd;
					}
					return os;
				}else{
					String tmp = operaExpression(expression);
					result = gson.fromJson(tmp, Object[].class);

					os = new Object[result.length];
					for(int i=0;i<result.length;i++){
						List<?> list = (List<?>) result[i];
						double[] ddd = {(Double) list.get(0), (Double) list.get(1)};
						os[i] = ddd;
					}
					
					return os;
				}
			}
		} catch (Exception e) {
			ILog.e(TAG, "报错利益名称::" + fieldName);
			ILog.e(TAG, e);
		}
		
		return null;
	}
	
	/**
	 * 获取利益描述文字
	 * @param fieldName
	 * @return
	 */
	public synchronized String getDictation(String fieldName){
		// Area and umbrella benefits have their !...! spans computed; other node types give "". If
		// processing throws, the raw dictation is returned, and parse errors log the failing index
		// and description.
		String dic = "";
		try {
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
			if(ConfigData.isAreabenefit(pnm.geteDataType())){
				EAreaBenefit eb = (EAreaBenefit)pnm.getEBTValue();
				dic = eb.getDictation();

				if(!DataValidation.isEmpty(dic)){
					dic = operateBenifitDesc(dic);
				}
			}else if(ConfigData.isUmbrellaBenefit(pnm.geteDataType())){
				EUmbrellaBenefit eb = (EUmbrellaBenefit)pnm.getEBTValue();
				dic = eb.getDictation();

				if(!DataValidation.isEmpty(dic)){
					dic = operateBenifitDesc(dic);
				}
			}
			
		} catch (Exception e) {
			if (e instanceof ExpressionParseException) {
				ExpressionParseException ee = (ExpressionParseException) e;
				ILog.e(TAG, "参数索引：" +  ee.getIndex() + "\n详细信息："
						+ ee.getDescription());
			}

			e.printStackTrace();
		}

		return dic;
	}
	
	/**
	 * 获取条款文本
	 * @param fieldName
	 * @return
	 */
	public synchronized String getTermText(String fieldName){
		// Works like getDictation on the term text; if processing throws, the unprocessed term
		// text is returned.
		String desc = "";
		try {
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
			if(ConfigData.isAreabenefit(pnm.geteDataType())){
				EAreaBenefit eb = (EAreaBenefit)pnm.getEBTValue();
				desc = eb.getTermText();
				
				if(!DataValidation.isEmpty(desc)){
					desc = operateBenifitDesc(desc);
				}
			}else if(ConfigData.isUmbrellaBenefit(pnm.geteDataType())){//获取伞式批注的条款描述
				EUmbrellaBenefit eb = (EUmbrellaBenefit)pnm.getEBTValue();
				desc = eb.getTermText();
				
				if(!DataValidation.isEmpty(desc)){
					desc = operateBenifitDesc(desc);
				}
			}
		} catch (Exception e) {
			ILog.e(TAG, "FieldName=========== " + fieldName + "=====" + e.getMessage());
			e.printStackTrace();
		}
		
		return desc;
	}
	
	/** 获取所有控制节点并排序*/
	public List<PolicyNodeMeta> getControllerNode(){
		// A new list is built on each call and sorted by display weight; the sort is stable, so
		// equal weights keep their prototype order.
		List<PolicyNodeMeta> list = new ArrayList<PolicyNodeMeta>();
		try {
			List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
			for (int i = 0; i < policyProtoType.getPNMList().size(); i++) {
				/**筛选Controller型节点*/
				if (ConfigData.isController(allNodes.get(i).geteDataType())) {
					list.add(allNodes.get(i));
				}		
			}
			
			Collections.sort(list, new Comparator<PolicyNodeMeta>()
			{
				@Override
				public int compare(PolicyNodeMeta lhs, PolicyNodeMeta rhs) {
					Integer sortLeft = ((EController)lhs.getEBTValue()).getDisplayWeight();
					Integer sortRight = ((EController)rhs.getEBTValue()).getDisplayWeight();
					return sortLeft.compareTo(sortRight);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return list;
	}
	
	/**
	 * 获取筛选排序后的 区域利益列表
	 * @return
	 */
	public List<PolicyNodeMeta> getAreaBenefitList(){
		// Returns the internal list itself, so changes made by the caller affect this object.
		return areaBenefitList;
	}
	
	/**
	 * 获取筛选排序后的 伞式批注列表
	 * @return
	 */
	public List<PolicyNodeMeta> getUmbrellaBenefitList(){
		return umbrellaBenefitList;
	}
	
	/**
	 * 计算所有的控制器的controllerEable值，以方便设置控制器是否可选；<br>
	 * 
	 * @param currLevel
	 */
	private void JudgeControllersEnable(int currLevel) {
		// A change at level k can only affect the levels below it, so recalculation starts at k+1.
		// The loop must go in ascending order: the recursion at a level leaves deeper arrays
		// computed for its last item, and each later iteration rewrites them using the real
		// selections above.
		int faceLevel = currLevel + 1;

		/**循环计算所有控制器的选取值情况*/
		for (int i = faceLevel; i < GLOBAL_Rate_Facts_Name.length; i++) {
			//找到当前controller的父系controller是哪些，并且算出总的偏移量
			setControllerEnable(i);
		}
		
		printControllerEnableState();
	}
	
	/**
	 * 根据父系的索引得到父系偏移量，并依此得出总的偏移量
	 * @param faceLevel
	 */
	private void setControllerEnable(int faceLevel) {
		
		// The top offset is the sum of the offsets selected at all levels above this one.
		int topOffset = getTopOffset(faceLevel);
		
		JudgeControlEnable(faceLevel, topOffset);
	}
	
	/**
	 * 当前费率不可用时，自动跳到该层控制器中费率可用的选项
	 * @param faceLevel
	 */
	private void jumpToEnable2(int faceLevel){

		// First scans from the current item toward lower indexes when AutoSelLogic is "L",
		// otherwise toward higher ones, and stops at the first positive rate. Failing that, it
		// selects the first enabled item from ctrlEnableMap and then tries the level above through
		// jumpPre. If the rate is still not positive, the original index at this level is
		// restored.
		if (faceLevel < listControllers.size()) {
			EController e = listControllers.get(faceLevel);
			int tmp = e.getSelectedIndex();
			int length = e.getItems().length;
			
			/**根据自动选择值来得到循环的方向上*/
			String selLogic = e.getAutoSelLogic();
			if("L".equals(selLogic)){
				for(int i=tmp-1; i>=0; i--){
					e.setSelectedIndex(i);
					if(getRateMain()>0){
						return;
					}
				}
			}else{
				for (int i = tmp + 1; i < length; i++) {
					e.setSelectedIndex(i);
					if (getRateMain() > 0) {
						return;
					}
				}
			}
			
			int[] cache = ctrlEnableMap.get(Integer.valueOf(faceLevel));
			if (cache != null) {
				for (int i = 0; i < cache.length; i++) {
					if (cache[i] > 0) {
						int index = i;
						e.setSelectedIndex(index);
						break;
					}
				}
			}
			double rate = getRateMain();
			if (rate <= 0.0D) {
				rate = jumpPre(faceLevel - 1);
			}
			
			if (rate <= 0.0D) {
				e.setSelectedIndex(tmp);
			}
		}
	}

	private double jumpPre(int faceLevel){
		double rate = 0.0D;

		// Returns 0 for a level out of range, and never changes a controller named SexSet.
		if ((faceLevel < 0) || (faceLevel >= listControllers.size()) || ("SexSet".equalsIgnoreCase(GLOBAL_Rate_Facts_Name[faceLevel]))) {
			return 0.0D;
		}

		// Only the first enabled item of this level is tried. After recomputing the levels below
		// it, at most the first enabled item of the next level is tried as well, so this is not a
		// full search.
		int[] cache = ctrlEnableMap.get(Integer.valueOf(faceLevel));
		EController e = listControllers.get(faceLevel);

		if (cache != null) {
			for (int i = 0; i < cache.length; i++) {
				if (cache[i] > 0) {
					int index = i;
					e.setSelectedIndex(index);

					JudgeControllersEnable(faceLevel);

					rate = getRateMain();
					if (rate > 0.0D) {
						return rate;
					}

					int i1 = faceLevel + 1;

					int[] cache1 = ctrlEnableMap.get(Integer.valueOf(i1));
					// i1 is a valid level here because the caller passes a level one above a level
					// that exists.
					EController e1 = listControllers.get(i1);
					if (cache1 == null) {
						break;
					}
					for (int j = 0; j < cache1.length; j++) {
						if (cache1[j] > 0) {
							index = j;
							e1.setSelectedIndex(index);
							rate = getRateMain();
							if (rate <= 0.0D) {
								break;
							}
							return rate;
						}
					}

					break;
				}

			}

		}

		return rate;
	}
	
	private void updateCoverageOrPremium(){
		// In premium mode, premium = coverage × rate / cUnitValue, unless a base-coverage table or
		// linked coverage field exists, in which case the rate is the premium itself; for example
		// 100000 × 12.5 / 1000 = 1250.00. The other mode gives coverage = premium × rate /
		// pUnitValue. Results are rounded half-up to 2 places from the exact binary value, and are
		// also stored as the default amounts.
		double currRate = getRateMain();
    	if(cPCalculateMode){
    		double p = 0.0;
    		if(nodeRateTableBaseCoverage == null && coverageUseAnotherFieldname == null){
    			p = ((EDouble)coverageNode.getEBTValue()).getValue() * currRate / cUnitValue;
    		}else{
    			p = currRate;
    		}
    		
    		BigDecimal bd = new BigDecimal(p);    
    		double df =   bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    		
    		if(premiumNode != null){
    			((EDouble)premiumNode.getEBTValue()).setValue(df);
    			defaultPremium = df;
    		}
    	}else{
    		double coverage = ((EDouble)premiumNode.getEBTValue()).getValue() * currRate /pUnitValue;
    		
    		BigDecimal bd = new BigDecimal(coverage);    
    		double df =   bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    		if(coverageNode != null){
    			((EDouble)coverageNode.getEBTValue()).setValue(df);
    			defaultCoverage = df;
    		}
    	}
	}

	/**
	 * With sizes [3,4,5] and selections 1 and 2 at levels 0 and 1, the top offset for level 2 is
	 * 20+10 = 30.
	 */
	private int getTopOffset(int faceLevel){
		int result = 0;
		EController ec;
		int selectedIndex;
		for (int i = 0; i < faceLevel; i++) {
			ec = listControllers.get(i);
			selectedIndex = ec.getSelectedIndex();
			result += listOffsetsMap.get(i+"")[selectedIndex];
		}
		
		return result;
	}
	
	public Object getNodeValue(String fieldName){
		// Returns the raw value object, or null for an empty name, a missing prototype or an
		// unknown field.
		if(!DataValidation.isEmpty(fieldName) && policyProtoType != null){
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
			if(pnm != null){
				return pnm.getEBTValue();
			}
		}
		return null;
	}

	public double getCoverage(){
		// Returns 0 when no Coverage node was found by validate().
		return coverageNode == null? 0 : ((EDouble)coverageNode.getEBTValue()).getValue();
	}
	
	public double getPremium(){
		return premiumNode== null? 0 : ((EDouble)premiumNode.getEBTValue()).getValue();
	}
	
	/**返回格式化后的double值*/
	public double[] getInitCoverage(){
		// Returns [default, min, max, step]. Min and max are multiples of CUnitValue, so unit
		// 10000 with min 1, max 50 and step 1 gives 10000, 500000 and 10000; each value is rounded
		// by formatting and parsed back. After an exception, the entries not yet filled stay 0.
		double unitValue = 0d;
		int min = 0;
		int max = 0;
		double step = 0d;
		
		double[] result = new double[4];
		
		try {
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("CUnitValue");
			if(pnm != null){
				unitValue = ((EDouble)pnm.getEBTValue()).getValue();
			}
			pnm = policyProtoType.getNodeByFieldName("CMultipleMin");

			if(pnm != null){
				min = ((EInt)pnm.getEBTValue()).getValue();
			}
			pnm = policyProtoType.getNodeByFieldName("CMultipleMax");
			if(pnm != null){
				max = ((EInt)pnm.getEBTValue()).getValue();
			}
			pnm = policyProtoType.getNodeByFieldName("CMultipleStep");
			if(pnm != null){
				step = ((EDouble)pnm.getEBTValue()).getValue();
			}
			/**返回设置默认值*/
			pnm = policyProtoType.getNodeByFieldName("DecimalDigits");

			double defaultValue = Double.parseDouble(dFormat.format(defaultCoverage).trim());
			double minValue = Double.parseDouble(dFormat.format(min * unitValue).trim());
			double maxValue = Double.parseDouble(dFormat.format(max * unitValue).trim());
			double stepValue = Double.parseDouble(dFormat.format(step * unitValue).trim());
			
			result[0] = defaultValue;
			result[1] = minValue;
			result[2] = maxValue;
			result[3] = stepValue;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// 返回格式化后的double值
		return result;
	}

	public double[] getInitPreminum(){
		// Same as getInitCoverage, but with the P nodes and defaultPremium.
		double unitValue = 0d;
		int min = 0;
		int max = 0;
		double step = 0d;
		
		double[] result = new double[4];
		try {
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("PUnitValue");
			if(pnm != null){
				unitValue = ((EDouble)pnm.getEBTValue()).getValue();
			}
			pnm = policyProtoType.getNodeByFieldName("PMultipleMin");
			if(pnm != null){
				min = ((EInt)pnm.getEBTValue()).getValue();
			}
			pnm = policyProtoType.getNodeByFieldName("PMultipleMax");
			if(pnm != null){
				max = ((EInt)pnm.getEBTValue()).getValue();
			}
			pnm = policyProtoType.getNodeByFieldName("PMultipleStep");
			if(pnm != null){
				step = ((EDouble)pnm.getEBTValue()).getValue();
			}
			/**返回设置默认值*/
			pnm = policyProtoType.getNodeByFieldName("DecimalDigits");
			
			double defaultValue = Double.parseDouble(dFormat.format(defaultPremium).trim());
			double minValue = Double.parseDouble(dFormat.format(min * unitValue).trim());
			double maxValue = Double.parseDouble(dFormat.format(max * unitValue).trim());
			double stepValue = Double.parseDouble(dFormat.format(step * unitValue).trim());
			
			result[0] = defaultValue;
			result[1] = minValue;
			result[2] = maxValue;
			result[3] = stepValue;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// 返回格式化后的double值
		return result;
	}
	
	public boolean getCKeyboardAllowed(){
	    // False when the node is missing or does not hold a boolean.
	    try {
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("CKeyboardAllowed");
			if(pnm != null){
				return ((EBoolean)pnm.getEBTValue()).getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	public boolean getPKeyboardAllowed(){
		try {
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("PKeyboardAllowed");
			if(pnm != null){
				return ((EBoolean)pnm.getEBTValue()).getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean[] getPInputMaxAndMinAllowed(){
		// Index 0 is the lower-limit flag and index 1 the upper. Both default to true; if the
		// lower node is missing the exception stops the method before the upper one is read.
		boolean[] result = new boolean[] {true, true};
	    try {
			result[0] = ((EBoolean)policyProtoType.getNodeByFieldName("PLowerLimitedAuto").getEBTValue()).getValue();
			result[1] = ((EBoolean)policyProtoType.getNodeByFieldName("PUpperLimitedAuto").getEBTValue()).getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public boolean[] getCInputMaxAndMinAllowed(){
		boolean[] result = new boolean[] {true, true};
	    try {
			result[0] = ((EBoolean)policyProtoType.getNodeByFieldName("CLowerLimitedAuto").getEBTValue()).getValue();
			result[1] = ((EBoolean)policyProtoType.getNodeByFieldName("CUpperLimitedAuto").getEBTValue()).getValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

	public boolean isDisCoverage() {
		// True when coverage is entered directly rather than taken from a linked controller.
		return coverageUseAnotherFieldname == null ? true:false;
	}
	
	  /**判断list中是否存在Value值，返回index*/
	private int getListIndex(List<String> list ,String value){
		// Returns the first index whose string equals value, or -1 when there is none or either
		// argument is null.
		if(list == null || value == null){
			return -1;
		}
		for(int i=0;i<list.size();i++){
			if(value.equals(list.get(i))){
				return i;
			}
		}
		return -1;
	}
	
	protected boolean isInController(String fieldName) {
		boolean inController = false;

		for (int i = 0; i < GLOBAL_Rate_Facts_Name.length; i++) {
			if (GLOBAL_Rate_Facts_Name[i].equals(fieldName)) {
				inController = true;
				break;
			}

		}

		return inController;
	}
	
	/**
	 * 根据控制器字段名找到对应的索引值；<br>
	 * 如果找不到对应的控制器返回-1。
	 * @param fieldName
	 * @return
	 */
	protected int getControllerIndex(String fieldName){
		// Unlike getCurrLevel, which returns 0, an unknown name gives -1.
		int index = -1;
		for (int i = 0; i < GLOBAL_Rate_Facts_Name.length; i++) {
			if (GLOBAL_Rate_Facts_Name[i].equals(fieldName)) {
				index = i;
				break;
			}
		}
		
		return index;
	}
	
	protected void print(Object[] args){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<args.length;i++){
			String tmp = gson.toJson(args[i]);
			sb.append(tmp);
		}
		
		ILog.d(TAG, "输出object[]::::::::::::::" + sb.toString());
	}

	/**
	 * 输出所有控制器的可用性
	 * @return
	 */
	public HashMap<Integer, int[]> printControllerEnableState(){
		// Returns the live map, not a copy.
		ILog.d(TAG, "--------控制器状态值---------:" + gson.toJson(ctrlEnableMap));
		return ctrlEnableMap;
	}
	
	
	
	private String getJsonStr(String path){
		// Reads the whole file in 1 KB chunks and decodes it as UTF-8; a file that cannot be
		// opened, or a read error, gives "".
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
	    try
	    {
	    	FileInputStream fis;
	    	try {
	    		fis = new FileInputStream(new File(path));
			} catch (Exception e1) {
				e1.printStackTrace();
				return "";
			}
	      int length;
	      byte[] buffer = new byte[1024];
	      while ((length = fis.read(buffer)) != -1) {
	        bos.write(buffer, 0, length);
	      }
	      bos.close();
	      fis.close();

	      return new String(bos.toByteArray(), "UTF-8");
	    } catch (Exception ex) {
	      ex.printStackTrace();
	    }
	    return "";
	}

	/**
	 * 按字段名设置控制器的选中索引，并重新计算费率、保额或保费
	 * @param fieldName
	 * @param selectedIndex
	 */
	public synchronized void setControllerSelectedIndexByFieldName(String fieldName, int selectedIndex){
		// Null names, unknown fields and out-of-range indexes are ignored (out-of-range ones are
		// logged). The sequence is: select, update the linked coverage, recompute the levels
		// below, search from the last level if the rate is not positive, derive coverage or
		// premium, then rerun TempVar.
		if(fieldName != null && selectedIndex >=0){
			PolicyNodeMeta node = policyProtoType.getNodeByFieldName(fieldName);
			if(node != null){
				EController c = (EController)node.getEBTValue();
				if(selectedIndex < c.getItems().length && selectedIndex >= 0){
					c.setSelectedIndex(selectedIndex);
					// 根据控制器字段名对保额字段的关联赋值
					if(coverageUseAnotherFieldname != null){
						EString es = (EString)coverageUseAnotherFieldname.getEBTValue();
						String fName = es.getValue().replace("<", "").replace(">", "");
						// Case-insensitive comparison against the linked field name without its
						// angle brackets.
						if(fieldName.equalsIgnoreCase(fName)){
							((EDouble)(coverageNode.getEBTValue())).setValue(c.getSelectedValue());
						}
					}
					// A field outside the rate controllers maps to level 0, so every level from 1
					// down is recomputed.
					int currLevel = getCurrLevel(fieldName);
					JudgeControllersEnable(currLevel);
					
					int faceLevel = currLevel + 1;
					if(getRateMain()<=0){
						jumpToEnable2(listControllers.size() - 1);
					}
					
					updateCoverageOrPremium();
					initMidMeth();
				}else{
					ILog.d(TAG, "--当前赋值索引为:" + selectedIndex + "---赋值超出"+fieldName+"节点的范围--");
				}
			}
		}
	}
	
	/** 设置保额*/
	public synchronized void setCoverage(double coverage){
		// In premium mode the premium is recomputed; unlike updateCoverageOrPremium, this does not
		// check for a linked coverage field and does not change defaultPremium. In the other mode
		// only the coverage is stored. TempVar results are refreshed in both cases.
		if(coverageNode != null){
			((EDouble)coverageNode.getEBTValue()).setValue(coverage);

			if(cPCalculateMode){
				double currRate = getRateMain();
	    		double p = 0.0;
	    		if(nodeRateTableBaseCoverage == null){
	    			p = ((EDouble)coverageNode.getEBTValue()).getValue() * currRate / cUnitValue;
	    		}else{
	    			p = currRate;
	    		}
	    		
	    		BigDecimal bd = new BigDecimal(p);    
	    		double df =   bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				if(premiumNode != null){
					((EDouble)premiumNode.getEBTValue()).setValue(df);
				}
			}
			initMidMeth();
		}
	}
	
	/** 设置保费*/
	public synchronized void setPremium(double premium){
		// In coverage mode, coverage = premium × rate / pUnitValue, or rate × pUnitValue when a
		// base-coverage table exists; for example 1250 × 80 / 1000 = 100.00. TempVar results are
		// refreshed afterward.
		if(premiumNode != null){
			((EDouble)premiumNode.getEBTValue()).setValue(premium);
			
			if(!cPCalculateMode){
				double currRate = getRateMain();
				double coverage = 0.0d;
				if(nodeRateTableBaseCoverage == null){
					coverage = ((EDouble)premiumNode.getEBTValue()).getValue() * currRate / pUnitValue;
				}else{
					coverage = currRate * pUnitValue;
				}
	    		BigDecimal bd = new BigDecimal(coverage);    
	    		double df =   bd.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
				if(coverageNode != null){
					((EDouble)coverageNode.getEBTValue()).setValue(df);
				}
			}
			initMidMeth();
		}
	}
	
	/**
	 * 获取所有附件利益节点的值
	 * @return
	 */
	public List<EBenefitAttachment> getEBenefitAttachments(){
		// Attachment values are returned in prototype order; an exception ends the scan and
		// returns what was collected so far.
		List<EBenefitAttachment> list = new ArrayList<EBenefitAttachment>();
		List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
		
		try {
			for(int i= 0; i<allNodes.size(); i++){
				if(ConfigData.isEBenefitAttachment(allNodes.get(i).geteDataType())){
					PolicyNodeMeta pnm = allNodes.get(i);
					EBenefitAttachment ea = (EBenefitAttachment) pnm.getEBTValue();
					
					list.add(ea);
				}
			}
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		
		return list;
	}
	
	/**
	 * @return
	 */
	public String getPolicyTermQRURL(){
		// Case-insensitive scan over all nodes; when several match, the last one wins, and no
		// match gives "".
		String result = "";
		List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
		try {
			EString eString = null;
			for(PolicyNodeMeta node : allNodes){
				if(node != null){
					String fName = node.getFieldName();
					if("PolicyTermQRURL".equalsIgnoreCase(fName)){
						eString = (EString) node.getEBTValue();
						result = eString.getValue();
					}
				}
			}
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		
		return result;
	}
	
	public InsuredPerson getInsuredPerson(){
		return insuredPerson;
	}

	public ProductDatainfo getProduct(){
		return product;
	}
	
	public PolicyProtoType getPolicyProtoType(){
		return policyProtoType;
	}
	
	public boolean getRateTblEnabled(){
		// Defaults to true when no RateTblEnabled node exists; the last matching node wins.
		boolean result = true;
		List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
		try {
			EBoolean eb = null;
			for(PolicyNodeMeta node : allNodes){
				if(node != null){
					String fName = node.getFieldName();
					if("RateTblEnabled".equalsIgnoreCase(fName)){
						eb = (EBoolean)node.getEBTValue();
						result = eb.getValue();
					}
				}
			}
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return result;
	}
	
	/**获取节点说明*/
	public String getNodeInstruct(){
		// Returns the NodeInstruct text, or "" when it is absent.
		String result = "";
		List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
		try {
			EString eString = null;
			for(PolicyNodeMeta node : allNodes){
				if(node != null){
					String fName = node.getFieldName();
					if("NodeInstruct".equalsIgnoreCase(fName)){
						eString = (EString) node.getEBTValue();
						result = eString.getValue();
					}
				}
			}
		} catch (Exception e) {
			ILog.e(TAG, e);
		}
		return result;
	}
	/**拼接区域利益条款文本*/
	public String getEAreaBenefitTerms(){
		// The term texts are joined in prototype order with no separator; a node whose JSON fails
		// to parse is printed, logged and left out.
		List<PolicyNodeMeta> list = policyProtoType.getNodesByEDataType(ConfigData.NODE_TYPE_EAREABENEFIT_2);
		String terms = "";
		for(PolicyNodeMeta policyNodeMeta :list){
			String value = policyNodeMeta.getValueJsonStr();
			try {
				JSONObject objV = new JSONObject(value.replaceAll("\r\n", "\\r\\n")).getJSONObject("value");
				terms += objV.getString("termText");
			} catch (JSONException e) {
				System.out.println(value);
				ILog.e(TAG, e);
			}
		}
		return terms;
	}
	
	public String getNodeJsonValue(String fieldName){
		// Returns the node's JSON text, or null for an empty name, a missing prototype or an
		// unknown field.
		if(!DataValidation.isEmpty(fieldName) && policyProtoType != null){
			PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
			if(pnm != null){
				return pnm.getValueJsonStr();
			}
		}
		return null;
	}
	
	public boolean isFenshu(){
		// The inverse of isDisCoverage.
		boolean result = false;
		
		if(!isDisCoverage()){
			result = true;
		}
		
		return result;
	}
	
	/**
	 * 提供额外赋值字段给子类
	 * @return
	 */
	public PolicyNodeMeta getCoverageUseAnotherFieldname() {
		return coverageUseAnotherFieldname;
	}
	/**
	 * 界面是否显示保额信息
	 * @return
	 */
	public boolean getCoverageDIF(){
		// False unless a CoverageDIF node holds true.
		boolean result = false;
		List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
		try {
			EBoolean eb = null;
			for(PolicyNodeMeta node : allNodes){
				if(node != null){
					String fName = node.getFieldName();
					if("CoverageDIF".equalsIgnoreCase(fName)){
						eb = (EBoolean)node.getEBTValue();
						result = eb.getValue();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	/**
	 * 界面是否显示保费信息
	 * @return
	 */
	public boolean getPremiumDIF(){
		// False unless a PremiumDIF node holds true.
		boolean result = false;
		List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
		try {
			EBoolean eb = null;
			for(PolicyNodeMeta node : allNodes){
				if(node != null){
					String fName = node.getFieldName();
					if("PremiumDIF".equalsIgnoreCase(fName)){
						eb = (EBoolean)node.getEBTValue();
						result = eb.getValue();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public double[] getCPUnitValue(){
		// Values cached by initDefault; both are 0 until init() has run.
		double[] d = {cUnitValue, pUnitValue};
		return d;
	}

	public String[] getCPUnitStr(){
		// An entry stays null when its CUnit or PUnit node is missing.
		String[] d = new String[2];
		PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("CUnit");
		if(pnm != null){
			d[0] = ((EString)pnm.getEBTValue()).getValue();
		}
		pnm = policyProtoType.getNodeByFieldName("PUnit");
		if(pnm != null){
			d[1] = ((EString)pnm.getEBTValue()).getValue();
		}
		return d;
	}

	/**
	 * Called by init(); a null result makes every engine call resolve to null.
	 */
	protected abstract Class<?> dynamicLoad(String jarPath);
	
	public abstract String[] getPictureURL();

	/**
	 * Runs in place of the RateTable lookup when nodeData is set, so it is where rateRow gets its
	 * value in that case.
	 */
	public abstract void getDataRateRow();
	
	public abstract String getRuleURL();
	
	public abstract String getTermURL();
	
	public abstract String getListURL();
	
	/**
	 * Called from the constructor with the product id as a string; its result is parsed into
	 * policyProtoType.
	 */
	protected abstract String getJsonByLocal(String productId);
	
	public abstract File getDataLocal();
	
}
