/*
 * Builds a per-product calculator for premium, coverage and benefit figures from a locally stored
 * policy JSON. The constructor parses the JSON into a PolicyProtoType, validate caches the shared
 * nodes such as Coverage and Premium, and init loads units, defaults, the rate row and the
 * selector offsets. The rate row is picked by the insured person's row index, and a column is
 * picked by a mixed-radix offset built from every rate controller's selected index. Selector
 * changes and coverage or premium edits recompute the other amount and refresh temporary
 * variables. Benefit text and tables come from expressions whose variables are substituted before
 * engine methods are invoked by reflection.
 */
package com.calvivik.util.android;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.calvivik.ConfigData;
import com.calvivik.DataValidation;
import com.calvivik.Log.ELog;
import com.calvivik.Log.LogFactory;
import com.calvivik.datatype.android.EAreaBenefit;
import com.calvivik.datatype.android.EBenefitAttachment;
import com.calvivik.datatype.android.EBoolean;
import com.calvivik.datatype.android.EController;
import com.calvivik.datatype.android.EDouble;
import com.calvivik.datatype.android.EDoubleTable;
import com.calvivik.datatype.android.EInt;
import com.calvivik.datatype.android.EString;
import com.calvivik.datatype.android.EUmbrellaBenefit;
import com.calvivik.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.graphbuilder.math.Expression;
import com.graphbuilder.math.ExpressionParseException;
import com.graphbuilder.math.ExpressionTree;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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

/**
 * 利用步骤： 1.先获取PolicyNodeMeta类的List，即PNMList集合.(包括可以获取Coverage,Premium,PIAge,PISex节点)
 * 2.本类维护供逻辑扩展用的多个产品共用的通用节点的引用，如Coverage、Premium等.
 * (即policyProtoType中找不到指定的元素，就默认不需要该类处理的逻辑) 3.本类维护一份费率表。(没有的为空)
 * 4.利用api给Coverage或者Premium赋值，同时更新计算后的保费或者保额.
 * 5.对于控制器的数据,需要保存对于节点中选择的index或者value
 */
public class InsuranceObj {
    public static final String TAG = "InsuranceObj";
    private InsuredPerson insuredPerson;
    private ProductDatainfo product;
    private PolicyData policyData;
    private PolicyProtoType policyProtoType;
    /**
     * Cached by validate from the prototype by field name; each stays null when the product JSON
     * has no such node or validate has not run.
     */
    private PolicyNodeMeta coverageNode;
    private PolicyNodeMeta premiumNode;
    /**
     * Holds the OccupationSet controller; initDefault uses it to preselect the item equal to the
     * insured person's profession.
     */
    private PolicyNodeMeta carNode;
    private PolicyNodeMeta sexSetNode;
    private PolicyNodeMeta coverageDefaultNode;
    private PolicyNodeMeta premiumDefaultNode;
    /**
     * Its string value names another controller in angle brackets; when this node exists, coverage
     * follows that controller's selected value instead of being entered.
     */
    private PolicyNodeMeta coverageUseAnotherFieldname;
    /**
     * When present, getRateMain switches to the two-column base-coverage lookup in getRateB, and
     * the derived premium becomes the rate itself.
     */
    private PolicyNodeMeta nodeRateTableBaseCoverage;
    private String[] catloguePictureURL;//产品电子保单配图（摘要页处）

    /**
     * True means premium is derived from coverage; false means coverage is derived from premium.
     * It is read from the CPCalculateMode node in initData and stays false without it.
     */
    boolean cPCalculateMode;// 是否一"保费计算保额"还是"保额计算保费"
    /**
     * Coverage unit in premium = coverage × rate ÷ cUnitValue, e.g. 100000 × 2.5 ÷ 1000 = 250; it
     * stays 0 when no CUnitValue node exists.
     */
    private double cUnitValue;
    /**
     * Premium unit in coverage = premium × rate ÷ pUnitValue; it stays 0 when no PUnitValue node
     * exists.
     */
    private double pUnitValue;
    private String policyTermURL; //条款URL
    private String purchaseRuleURL;//投保规则URL
    private String chapterURL;//目录URL
    /**
     * Raw GetRateMethod text such as GetRate(AgeSet,SexSet,PaymentPeriod): the first argument
     * names the row selector and the rest name the rate controllers in level order. getRateA also
     * parses it as a plain number when no rate row exists.
     */
    private String strGetRateMethod;
    /**
     * Start from the DefaultCoverage and DefaultPremium nodes; updateCoverageOrPremium then
     * overwrites the derived one with its rounded value, and getInitCoverage and getInitPreminum
     * report them.
     */
    private double defaultCoverage;
    private double defaultPremium;
    /**
     * One row of the rate table for yRateIndex, taken from the JSON RateTable or from SQLite;
     * while null, getRateA falls back to strGetRateMethod and JudgeControlEnable reports nothing
     * enabled.
     */
    private double[] rateRow;
    /**
     * Row index into the rate table, computed once in initData from the first GetRate argument.
     */
    private int yRateIndex;
    /**
     * Created in init and filled and sorted in initData; null until init runs, and the period
     * converters read its first entry.
     */
    private List<PolicyNodeMeta> areaBenefitList;
    private List<PolicyNodeMeta> umbrellaBenefitList;
    /**
     * Created in init; operateDollor, invoke, print and the benefit getters use it, so those paths
     * need init first.
     */
    private Gson gson;
    /**
     * Built in initDefault from DecimalDigits and used to round benefit text and the default,
     * minimum, maximum and step values.
     */
    private DecimalFormat dFormat;
    private ELog eLog;

    /**
     * Any exception is printed and leaves the object partly built, for example with
     * policyProtoType still null, and validate must still be called before init.
     */
    public InsuranceObj(InsuredPerson insuredPerson, ProductDatainfo product) {
        try {
            eLog = LogFactory.createLog(TAG);
            eLog.i("产品Id:" + product.ProductId);
            this.insuredPerson = insuredPerson;
            this.product = product;
            // Created before getJsonByLocal runs, which would also create one if it were missing.
            policyData = new PolicyData();

            // An empty string is passed on when reading fails, and the PolicyProtoType constructor
            // receives it.
            String jsonStr = getJsonByLocal();//本地加载JSon结构
            // 初始化所有的策略节点
            policyProtoType = new PolicyProtoType(jsonStr);

            // 初始化存储数据的SQLite
            if ((nodeData = policyProtoType.getNodeByFieldName("RateTableDBUrl")) != null) {
                // Runs only when a RateTableDBUrl node exists; the non-null nodeData later makes
                // initData read the rate row from SQLite instead of the JSON RateTable.
                dm = DatabaseManager.getInstance();
                dataFile = getDataLocal(); // 本地获取存储SQLite
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * isNet is ignored; the call delegates to the two-argument constructor.
     */
    @Deprecated
    public InsuranceObj(InsuredPerson insuredPerson, ProductDatainfo product,
                        boolean isNet) {
        this(insuredPerson, product);
    }

    /**
     * 获取通用节点并校验必要节点是否存在
     *
     * @return 校验是否通过
     */
    public boolean validate() {
        // Must run before init: it assigns coverageNode, premiumNode, sexSetNode, carNode and the
        // default, linked and base-coverage nodes that initDefault, initData and the setters read.
        boolean result = false;
        coverageNode = policyProtoType.getNodeByFieldName("Coverage");
        premiumNode = policyProtoType.getNodeByFieldName("Premium");
        PolicyNodeMeta piAgeNode = policyProtoType.getNodeByFieldName("PIAge");
        PolicyNodeMeta piSexNode = policyProtoType.getNodeByFieldName("PISex");
        carNode = policyProtoType.getNodeByFieldName("OccupationSet");
        sexSetNode = policyProtoType.getNodeByFieldName("SexSet");
        coverageDefaultNode = policyProtoType.getNodeByFieldName("DefaultCoverage");
        premiumDefaultNode = policyProtoType.getNodeByFieldName("DefaultPremium");
        coverageUseAnotherFieldname = policyProtoType.getNodeByFieldName("CoverageUseAnotherFieldName");
        nodeRateTableBaseCoverage = policyProtoType.getNodeByFieldName("RateTableBaseCoverage");
        // Checks in order: a missing PIAge or PISex fails outright; with both Coverage and Premium
        // present it passes; otherwise it passes only when RateTblEnabled is false, since
        // getRateTblEnabled returns true when that node is absent.
        if (piAgeNode == null) {
            eLog.w("piAge节点不存在");
        } else if (piSexNode == null) {
            eLog.w("piSex节点不存在");
        } else if (coverageNode != null && premiumNode != null) {
            result = true;
        } else if (!getRateTblEnabled()) {
            result = true;
        } else {
            eLog.w("保额或者保费节点不存在");
        }
        return result;
    }

    // 数据库操作SQLite的管理类
    private DatabaseManager dm;
    // 临时保存 RateTableDBUrl 的节点
    private PolicyNodeMeta nodeData;
    // 存储数据的文件
    private File dataFile;
    /**
     * Rate controller names from GetRateMethod after its first argument; array position is the
     * controller's level. It stays null when GetRateMethod has no GetRate( call, and the level
     * helpers loop over it.
     */
    private String[] GLOBAL_Rate_Facts_Name = null;// 策略所需的控制器个数
    /**
     * Holds the controllers in the same order as GLOBAL_Rate_Facts_Name, so list index equals
     * level.
     */
    private List<EController> listControllers = new ArrayList<>(); // 所有

    // 控制器当前选中的索引值
    private List<Integer> listControllersSeletedIndexs = new ArrayList<>();
    // 查询数据是关键的字段，（number转string的数组字符串）
    private List<List<String>> listOffsets = new ArrayList<List<String>>();
    // 为了算法更改为动态，所以采用map来存储关键字段的一些跟子字段的必然联系
    private HashMap<String, int[]> listOffsetsMap = new HashMap<String, int[]>();

    /**
     * Item count per level; level j's offset step is the product of the item counts of all deeper
     * levels.
     */
    private int[] sizeController = null; // 存储各个控制器的items的长度
    // 各级控制器选项的可用状态
    private HashMap<Integer, int[]> ctrlEnableMap = new HashMap<Integer, int[]>();

    /**
     * 获取行上不为零的索引号,提供给UI层使用，用来设置新的行时控制器的串联问题
     */
    private int getNot0Index() {
        // Returns the first index whose rate is non-zero, and 0 both when entry 0 is non-zero and
        // when every entry is zero; rateRow must be non-null.
        int index = 0;
        for (int i = 0; i < rateRow.length; i++) {
            if (rateRow[i] != 0) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * 一个笛卡尔积公式，算法采用了递归
     */
    private void runDescartes(List<List<String>> dimvalue, List<String> result,
                              int layer, String curstring) {

        // Adds every combination of one entry per layer, joined with '+', to result; an empty
        // layer is skipped instead of emptying the product. E.g. [[a,b],[c]] from layer 0 with ""
        // gives a+c and b+c, while [[a],[]] gives a+ and an empty dimvalue adds nothing.
        if (layer < dimvalue.size() - 1) // 第一个递归调用
        {
            if (dimvalue.get(layer).size() == 0) {
                runDescartes(dimvalue, result, layer + 1, curstring);
            } else {
                for (int i = 0; i < dimvalue.get(layer).size(); i++) {
                    runDescartes(dimvalue, result, layer + 1,
                            curstring + dimvalue.get(layer).get(i) + "+");
                }
            }
        } else if (layer == dimvalue.size() - 1)// 笛卡尔积递归算法的结束条件
        {
            if (dimvalue.get(layer).size() == 0) {
                result.add(curstring);
            } else {
                for (int i = 0; i < dimvalue.get(layer).size(); i++) {
                    result.add(curstring + dimvalue.get(layer).get(i));
                }
            }
        }

    }

    /**
     * faceLevel objectValue一个控制器
     * 【遍历子控制器的items是否都有一个可以走的费率，涉及children的线路】
     *
     * @param faceLevel
     * @param topOffset
     * @return boolean
     */
    private boolean JudgeControlEnable(int faceLevel, int topOffset) {
        // Marks which items at faceLevel lead to at least one positive rate: at the last level an
        // item is enabled when rateRow at topOffset plus its offset is above 0, higher up when any
        // child item is. Each level's array of 1 and 0 goes into ctrlEnableMap and the controller.
        // Recursion overwrites deeper levels' entries, so JudgeControllersEnable calls levels in
        // ascending order, letting each level's own call write last.
        boolean enable = false;
        if (faceLevel == (GLOBAL_Rate_Facts_Name.length - 1)) {
            EController ec = listControllers.get(faceLevel);
            int[] enableArr = new int[ec.getItems().length];
            for (int i = 0; i < ec.getItems().length; i++) {
                // With item counts [2,3], level 0 offsets are 0 and 3 and level 1 offsets are 0, 1
                // and 2, so level 0 item 1 with level 1 item 2 reads rateRow[5].
                int iOffset = topOffset
                        + listOffsetsMap.get(String.valueOf(faceLevel))[i];
                // A null row returns before ctrlEnableMap or the controller is updated, and every
                // parent item above it is then marked 0.
                if (rateRow == null)
                    return false;//如果费率行为null，直接false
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

        } else {
            EController ec = listControllers.get(faceLevel);
            int[] enableArr = new int[ec.getItems().length];
            for (int i = 0; i < ec.getItems().length; i++) {
                int tOffset = topOffset
                        + listOffsetsMap.get(String.valueOf(faceLevel))[i];
                boolean childEnable = JudgeControlEnable(faceLevel + 1, tOffset);
                if (childEnable) {
                    enableArr[i] = 1;
                    enable = true;
                } else {
                    enableArr[i] = 0;
                }
            }
            ec.setEnabled(enableArr);
            ctrlEnableMap.remove(faceLevel);
            ctrlEnableMap.put(faceLevel, enableArr);
            return enable;
        }
    }

    /**
     * 初始化费率表
     */
    private double[][] initRateTable() {
        // Returns the whole RateTable matrix from the JSON node and logs the time taken, or
        // returns null when the node or its value is missing.
        long t1 = System.currentTimeMillis();
        PolicyNodeMeta table = policyProtoType
                .getNodeByFieldName("RateTable");
        double[][] value = null;
        if (table != null && table.getEBTValue() != null) {
            value = ((EDoubleTable) table.getEBTValue()).getValue();
            long t2 = System.currentTimeMillis();
            eLog.e("initRateTable()--初始化费率表所用时间:" + (t2 - t1) + "ms");
        }
        return value;
    }

    /**
     * 获取费率表的Y轴索引
     *
     * @return
     */
    private int getYRateIndex(String rateYStr) {
        // For AgeSet the row is the insured age minus the first listed age, e.g. age 35 with items
        // starting at 18 gives row 17; for OccupationSet it is the selected occupation index. Any
        // other selector name, a missing node or a null value gives row 0.
        int yIndex = 0;
        PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(rateYStr);
        if (pnm != null) {
            EController yNode = (EController) pnm.getEBTValue();
            if (yNode != null) {
                double[] items = yNode.getItems();
                if (rateYStr.equalsIgnoreCase("AgeSet")) { // 年龄按与首项的差值定位
                    yIndex = (int) (insuredPerson.age - items[0]);
                } else if (rateYStr.equalsIgnoreCase("OccupationSet")) { // 职业
                    yIndex = yNode.getSelectedIndex();
                }
            }
        }

        return yIndex;
    }

    /**
     * 查询费率表所需的X轴索引
     */
    private int getXRateIndex() {

        // Sums each level's offset for its selected index into one column; e.g. item counts [2,3]
        // with selections [1,2] give 3 + 2 = 5. With no controllers the loops do nothing and 0 is
        // returned.
        int xRateIndex = 0;
        int parasLength = listControllers.size();
        // A single controller's offsets are 0 to n−1, so its selected index already is the column.
        if (parasLength == 1) {

            xRateIndex = listControllers.get(0).getSelectedIndex(); // 只有一个控制器时直接取其选中索引
            return xRateIndex;
        } else {

            int[] selectedIndexs = new int[parasLength]; // 记录各个控制器当前选中的索引值
            for (int i = 0; i < parasLength; i++) {
                EController ec = listControllers.get(i);
                int selectedIndex = ec.getSelectedIndex();
                selectedIndexs[i] = selectedIndex;
            }
            for (int i = 0; i < parasLength; i++) {
                xRateIndex = xRateIndex
                        + listOffsetsMap.get(String.valueOf(i))[selectedIndexs[i]];
            }
            return xRateIndex;
        }
    }

    /**
     * 获取控制器所在的级别
     *
     * @param fieldName
     * @return
     */
    private int getCurrLevel(String fieldName) {
        // Returns the level of fieldName among the rate controllers, and 0 when it is not one, so
        // a non-rate controller is handled like level 0.
        int faceLevel = 0;
        for (int i = 0; i < GLOBAL_Rate_Facts_Name.length; i++) {
            if (GLOBAL_Rate_Facts_Name[i].equals(fieldName)) {
                faceLevel = i;
                break;
            }
        }
        return faceLevel;
    }

    // 表达式解析、引擎调用及中间变量
    Pattern pattern = null;
    /**
     * Shared regex state reused by operateDollor, operFn and replaceVar rather than kept local;
     * the public entry points that reach them are synchronized on this object.
     */
    Matcher matcher = null;
    /**
     * Engine class returned by dynamicLoad; while it is null, invoke returns null for every call.
     */
    Class<?> clazz = null;
    /**
     * Maps each temporary variable name to its JSON result; initMidMeth rebuilds it, and
     * operateDollor and getBenefitData read it.
     */
    private HashMap<String, String> midPara = new HashMap<String, String>();
    /**
     * Passed to EBTReadFile to decode the product JSON; field initializers run before the
     * constructor body, so it is set in time.
     */
    private String uniqueAdviceStr = EBTGetAdviceInfo.getUid();

    /**
     * 初始化中间变量
     */
    private void initMidMeth() {
        // Evaluates the TempVar node, a ';'-separated list of name=expression entries with line
        // breaks removed, in order, so a later entry can read an earlier one as $name$. A failing
        // expression is logged and its name left out of midPara.
        PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("TempVar");
        if (pnm != null) {
            String methods = ((EString) pnm.getEBTValue()).getValue();
            methods = filterSpeCharacters(methods);
            String[] methArray = methods.split(";");
            // Cleared first so values from an earlier selection or amount do not survive.
            midPara.clear();
            for (int i = 0; i < methArray.length; i++) {
                String meth = methArray[i];
                String key = meth.split("=")[0];
                String expression = meth.split("=")[1];
                try {
                    String result = operateMidExpression(expression);
                    midPara.put(key, result);
                } catch (Exception e) {
                    eLog.d("出错的表达式:" + expression);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 处理中间变量两次解析 [FN]#?表达式
     *
     * @param expression
     * @return
     * @throws Exception
     */
    private String operateMidExpression(String expression) throws Exception {
        // Four passes in order: $var$ substitution, <field> substitution, F1 to F9 engine calls,
        // then the !engine! call whose result is returned.
        String tmp = operateDollor(expression); // 解析
        String resultExpression = replaceVar(tmp);
        String operFN = operFn(resultExpression);
        String dd = operEngineStrs(operFN);
        return dd;
    }

    /**
     * 第一次解析处操作
     *
     * @param expression
     * @return
     * @throws Exception
     */
    private String operaExpression(String expression) throws Exception {
        // Same four passes as operateMidExpression; used for benefit tables and for !…! fragments
        // in descriptions.
        String
                tmp = operateDollor(expression);
        String resultExpression = replaceVar(tmp);
        String operFN = operFn(resultExpression);
        String dd = operEngineStrs(operFN);
        return dd;
    }

    /**
     * $
     * <p/>
     * $包裹的为中间变量，替换成临时变量的值
     */
    private String operateDollor(String expression) {
        // Replaces each $name$ with the Gson JSON of its midPara value, and an unknown name
        // becomes null. Because the stored values are strings, $rate$ holding 1.5 becomes "1.5"
        // with quotes, which convertStringToJava strips and operParasStr tolerates.
        pattern = Pattern.compile("\\$(.*?)\\$");
        matcher = pattern.matcher(expression);
        while (matcher.find()) {
            String tmp = matcher.group(1);
            Object result = midPara.get(tmp);
            expression = expression.replace(matcher.group(0), gson.toJson(result));
        }
        return expression;
    }

    /**
     * 以F开始，步骤：1、F格式操作完成后，直接填充想要的值，否则 2、F格式操作完成后为表达式 3、再算术格式操作
     *
     * @throws Exception
     */
    private String operFn(String expression) throws Exception {
        // For n from 1 to 9 in turn, each Fn…Fn span is replaced by the result of invoking its
        // trimmed inner text, so F1 spans are resolved before an F2 span that wraps them. The
        // non-greedy group pairs each Fn with the nearest following Fn.
        String tmp = "(.*?)";
        String f = "F";
        StringBuffer sb = new StringBuffer();
        for (int i = 1; i <= 9; i++) {
            sb.append(f);
            sb.append(i);
            sb.append(tmp);
            sb.append(f);
            sb.append(i);
            pattern = Pattern.compile(sb.toString());
            matcher = pattern.matcher(expression);
            while (matcher.find()) {
                String arr = invoke(((matcher.group(1))).trim());
                expression = expression.replace(matcher.group(0), arr);
            }
            // Reset so the next pass builds only the next number's pattern.
            sb.setLength(0);
        }
        return expression;

    }

    /**
     * 查询当前费率：有基准保额节点时按基准保额算法计算，否则直接查费率行
     *
     * @return index索引查询到的费率
     */
    private double getRateMain() {
        return (nodeRateTableBaseCoverage == null) ? getRateA() : getRateB();
    }

    /**
     * 基础算法
     *
     * @return
     */
    private double getRateA() {
        // Reads rateRow at the combined column; with no row loaded it parses strGetRateMethod, so
        // a plain numeric GetRateMethod acts as a fixed rate while GetRate(...) text fails to
        // parse. Any exception, such as a column beyond the row, yields 0, which callers treat as
        // no rate.
        double result = 0;
        int xRateIndex = 0;
        try {
            // 首先一定去查 费率行
            xRateIndex = getXRateIndex();
            if (rateRow != null) {
                result = rateRow[xRateIndex];
            } else {
                // 查不到去取 GetRate(xxxxxx)
                if (strGetRateMethod != null) {
                    result = Double.parseDouble(strGetRateMethod);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        eLog.d("当前yRateIndex：" + yRateIndex + "当前xRateIndex：" + xRateIndex
                + "=====费率是: " + result);
        return result;
    }

    /**
     * The row holds two columns per combination, a base rate and an increment per coverage unit:
     * result = base + (coverage − base coverage) ÷ cUnitValue × increment. E.g. base coverage
     * 100000, coverage 150000, cUnitValue 10000 and columns 200 and 8 give 200 + 5 × 8 = 240. The
     * coverage difference is truncated to int first.
     */
    private double getRateB() {
        double result = 0;
        try {
            int xRateIndex = 0;
            if (rateRow != null) {
                double tmp = ((EDouble) nodeRateTableBaseCoverage.getEBTValue())
                        .getValue();
                // 计算 保额-基准保额
                int jiange = (int) (((EDouble) coverageNode.getEBTValue())
                        .getValue() - tmp);
                // 查询序列
                int parasLength = listControllers.size();
                int[] selectedIndexs = new int[parasLength]; // 记录各个控制器当前选中的索引值
                for (int i = 0; i < parasLength; i++) {
                    EController ec = listControllers.get(i);
                    int selectedIndex = ec.getSelectedIndex();
                    selectedIndexs[i] = selectedIndex;
                }
                for (int i = 0; i < parasLength; i++) {
                    //  如果已经有值了，就取出来再加上一个偏移量
                    xRateIndex = xRateIndex
                            + listOffsetsMap.get(String.valueOf(i))[selectedIndexs[i]];
                }
                // 解析2列的返回值
                xRateIndex = xRateIndex * 2;
                // The combination index was doubled so it points at the first of its two columns,
                // e.g. combination 3 reads columns 6 and 7.
                double result1 = rateRow[xRateIndex];
                double result2 = rateRow[xRateIndex + 1];
                result = result1 + jiange / cUnitValue * result2;
                eLog.d("当前yRateIndex：" + yRateIndex + "当前索引1：" + result1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 替换变量
     */
    private String replaceVar(String expression) {
        // Replaces each <name> with a number as text: Coverage, PIAge and Premium come from the
        // cached nodes and the insured person, and a missing Premium node gives 0. The matcher
        // keeps scanning the original text, and replace changes every occurrence of a tag at once,
        // so repeated tags stay consistent.
        pattern = Pattern.compile("<(.*?)>");
        matcher = pattern.matcher(expression);
        while (matcher.find()) {
            String m0 = matcher.group(0);
            String m1 = matcher.group(1);
            String tmp = "";
            if (m0.equalsIgnoreCase("<Coverage>")) {
                tmp = ((EDouble) coverageNode.getEBTValue()).getValue() + "";
            } else if (m0.equalsIgnoreCase("<PIAge>")) {
                tmp = (double) insuredPerson.age + "";
            } else if (m0.equalsIgnoreCase("<Premium>")) {
                tmp = premiumNode == null ? "0"
                        : ((EDouble) premiumNode.getEBTValue()).getValue() + "";
            } else if (m1.equalsIgnoreCase("PaymentPeriod")) {
                PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
                double value = ((EController) pnm.getEBTValue())
                        .getSelectedValue();
                value = getPaymentPeriodValue(value);
                tmp = value + "";
            } else if (m1.equalsIgnoreCase("CoveragePeriod")) {
                PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
                double value = ((EController) pnm.getEBTValue())
                        .getSelectedValue();
                value = getCoveragePeriodValue(value);
                tmp = value + "";
            } else if (m1.contains("Abs_")) {
                PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
                double value = ((EController) pnm.getEBTValue())
                        .getSelectedValue();
                value = getABSValue(value);
                tmp = value + "";
            } else if (m1.contains("IntCtrlOption")) {
                PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
                double value = ((EController) pnm.getEBTValue())
                        .getSelectedValue();
                tmp = value + "";
            } else if (m1.contains("DoubleCtrlOption")) {
                PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
                double value = ((EController) pnm.getEBTValue())
                        .getSelectedValue();
                tmp = value + "";
            } else {
                // Any other name: a generic controller gives its selected value, any other node
                // gives its result string.
                PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(m1);
                if (pnm == null) {
                    // An unknown name is left in the text unchanged.
                    continue;
                }
                if (ConfigData.isControllerAll(m1)) { // 通用控制器
                    pnm = policyProtoType.getNodeByFieldName(m1);
                    tmp = ((EController) pnm.getEBTValue()).getSelectedValue()
                            + "";
                } else {
                    pnm.getEBTValue();
                    tmp = pnm.getResultString();
                }
            }
            expression = expression.replace(m0, tmp);
        }
        return expression;
    }

    /**
     * 大于0直接使用；为0取最大投保年龄（无则105）；小于0取与被保人年龄之和的绝对值
     */
    private double getABSValue(double value) {
        // Positive values are kept; 0 gives the first area benefit's max insured age or 105; a
        // negative value gives |age + value|, e.g. −60 at age 35 gives 25. areaBenefitList must
        // already be created by init.
        if (!(value > 0)) {
            if (value == 0) {
                if (areaBenefitList.size() > 0) {
                    value = ((EAreaBenefit) areaBenefitList.get(0).getEBTValue())
                            .getMaxInsuredAge();
                } else {
                    value = 105.0;
                }
            } else {
                value = Math.abs(insuredPerson.age + value);
            }
        }
        return value;
    }

    //保额取自其他控制器的选中值
    private void initCoverageNodeValue() {
        // Strips the angle brackets from the configured name, e.g. <Amount> becomes Amount, and
        // copies that controller's selected value into coverage; a missing controller sets
        // coverage to 0.
        if (coverageUseAnotherFieldname != null) {
            String aFieldName = ((EString) coverageUseAnotherFieldname.getEBTValue()).getValue().replace("<", "").replace(">", "");
            PolicyNodeMeta another = policyProtoType.getNodeByFieldName(aFieldName);
            double d = 0;
            if (another != null) {
                EController ec = (EController) another.getEBTValue();
                d = ec.getSelectedValue();
            }
            ((EDouble) coverageNode.getEBTValue()).setValue(d);
        }
    }


    /**
     * 保障期间
     * 1.大于0直接使用
     * 2.为0保障到终身，取产品的最大投保年龄（无则105）
     * 3.小于0取与被保人年龄之和的绝对值
     *
     * @param value 欲处理的值
     * @return double
     */
    private double getCoveragePeriodValue(double value) {
        // E.g. −70 at age 30 gives |30 − 70| = 40, while 20 stays 20; the 0 case needs
        // areaBenefitList from init.
        if (!(value > 0)) {
            if (value != 0) {
                value = Math.abs(insuredPerson.age + value);

            } else {
                if (areaBenefitList.size() > 0) {
                    value = ((EAreaBenefit) areaBenefitList.get(0).getEBTValue())
                            .getMaxInsuredAge();
                } else {
                    value = 105.0;
                }
            }
        }

        return value;
    }

    /**
     * 交费期间：大于0直接使用；为0按1处理；小于0表示交至某岁，换算成年数
     *
     * @param value 传入值
     * @return double
     */
    private double getPaymentPeriodValue(double value) {
        // E.g. −60 at age 35 gives 60 − 35 = 25; with no absolute value around the result, −30 at
        // age 35 gives −5.
        if (!(value > 0)) {
            if (value == 0) {
                value = 1;
            } else {
                value = Math.abs(value) - insuredPerson.age;
            }
        }
        return value;
    }

    /**
     * 利益描述
     */
    private String operateBenifitDesc(String str) throws Exception {
        // Evaluates each !…! fragment, marks included, through operaExpression, evaluates the
        // returned text as arithmetic and writes it back through dFormat. E.g. a fragment
        // returning 1234.5 with two decimal digits becomes 1234.50.
        Pattern pattern = Pattern.compile("!(.*?)!");
        Matcher matcher = pattern.matcher(str);
        while (matcher.find()) {
            String tmp = matcher.group(0);
            // 调用
            String ep = operaExpression(tmp);
            double result = convertStringToJava(ep);
            str = str.replace(tmp, dFormat.format(result));
        }
        return str;
    }

    /**
     * !
     * <p/>
     * !包裹的为引擎方法,参数为表达式或变量
     */
    private String operEngineStrs(String expression) throws Exception {
        // Invokes every !…! span but returns only the last result; text with no such span returns
        // null, and text outside the spans is discarded.
        Pattern pattern = Pattern.compile("!(.*?)!");
        Matcher matcher = pattern.matcher(expression);
        String result = null;
        while (matcher.find()) {
            String engine = matcher.group(1);
            result = invoke(engine);
        }
        return result;
    }

    /**
     * MARK： 反射调用引擎
     *
     * @throws Exception
     */
    private String invoke(String str) throws Exception {
        // Returns null with no engine class or empty text, and returns str unchanged when it lacks
        // _e or when the reflective call fails.
        if (clazz == null || DataValidation.isEmpty(str)) {
            return null;
        }
        // Only text containing _e is treated as an engine call of the form name(args).
        if (str.contains("_e")) {
            String methodName = "";
            try {
                int f = str.indexOf("(");
                methodName = str.substring(0, str.indexOf("("));
                String ss = str.substring(f);
                // Strips the outer parentheses, e.g. Sum_e(1,[2,3]) gives method Sum_e with
                // argument text 1,[2,3].
                if (ss.length() >= 2) {
                    ss = ss.substring(1, ss.length() - 1);
                }
                Object[] args = operParasStr(ss);
                // Parameter types come from the parsed values: Double maps to double, double[] to
                // double[], Boolean to boolean, and a nested list to Object[] whose elements
                // become double[2] pairs from the first two numbers. getMethod needs an engine
                // method declared with exactly these types.
                Class<?>[] css = new Class[args.length];
                // 按参数的实际类型确定方法签名
                for (int i = 0; i < args.length; i++) {
                    String
                            type = args[i].getClass().getSimpleName();
                    if (type.equals("Double")) {//表达式
                        css[i] = double.class;
                    } else if (type.equals("double[]")) {
                        css[i] = double[].class;
                    } else if (type.equals("Object[]")) {//二维数组，转换成double[2]的数组
                        Object[] oo = (Object[]) args[i];
                        Object[] newO = new Object[oo.length];
                        for (int j = 0; j < oo.length; j++) {
                            @SuppressWarnings("unchecked")
                            ArrayList<Double> list = (ArrayList<Double>) oo[j];
                            double[] dd = new double[2];
                            dd[0] = list.get(0);
                            dd[1] = list.get(1);
                            newO[j] = dd;
                        }
                        args[i] = newO;
                        css[i] = Object[].class;

                    } else if (type.equals("Boolean")) {
                        css[i] = boolean.class;
                    }
                }
                Method m = clazz.getMethod(methodName, css);
                // A new engine instance is created for each call through its no-argument
                // constructor, and the result is returned as Gson JSON, e.g. a double 2.5 becomes
                // 2.5.
                str = gson.toJson(m.invoke(clazz.newInstance(), args));
                return str;
            } catch (Exception e) {

                eLog.e("引擎方法名: " + methodName + " 调用出错");
                e.printStackTrace();

            }
        }

        return str;
    }

    /**
     * 解析出的字符串转参数
     */
    private Object[] operParasStr(String paraStr) {
        // 去除双层[[,]]包含内容
        Pattern pattern = Pattern.compile("\\[\\[(.*?)\\]\\]");
        // Each [[…]] group is parsed by Gson into an Object[] of lists and replaced by D_A; this
        // pass runs first because the single-bracket pattern would otherwise match inside nested
        // brackets.
        Matcher matcher = pattern.matcher(paraStr);
        List<Object[]> listD = new ArrayList<Object[]>();
        while (matcher.find()) {
            String tmpD = matcher.group(0);
            Object[]
                    oo = gson.fromJson(tmpD, Object[].class);
            listD.add(oo);
            paraStr = paraStr.replace(tmpD, "D_A");
        }

        // 去除单层[，]组合内容
        Pattern patternA = Pattern.compile("\\[(.*?)\\]");
        Matcher matcherA = patternA.matcher(paraStr);
        List<double[]> listA = new ArrayList<double[]>();
        // Each remaining [...] list becomes a double[] through parseDoubleStr and is replaced by
        // S_A, so its inner commas no longer split arguments.
        while (matcherA.find()) {
            String tmpQA = matcherA.group(0);
            String tmpA = matcherA.group(1);
            listA.add(parseDoubleStr(tmpA));
            paraStr = paraStr.replace(tmpQA, "S_A");
        }

        // Arguments split on commas and placeholders are restored in order of appearance, e.g.
        // 2,S_A,D_A,true gives 2.0, the first list, the first nested array and true; anything else
        // is evaluated as arithmetic.
        String[] paras = paraStr.split(",");
        Object[] oo = new Object[paras.length];
        int j = -1;
        int d = -1;
        for (int i = 0; i < paras.length; i++) {
            if (paras[i].equals("S_A")) {
                j++;
                oo[i] = listA.get(j);
            } else if (paras[i].contains("D_A")) {
                d++;
                oo[i] = listD.get(d);
            } else if (paras[i].trim().equals("false")) {
                oo[i] = false;
            } else if (paras[i].trim().equals("true")) {
                oo[i] = true;
            } else { // 单个值处理
                String ex = paras[i].toString();
                double ee = convertStringToJava(ex);
                oo[i] = ee;
            }
        }
        return oo;
    }

    /**
     * 计算表达式的值
     *
     */
    private double convertStringToJava(String varStr) {
        // Strips every double quote, then parses with ExpressionTree and evaluates without a
        // variable or function map; null input gives 0.
        if (varStr == null) {
            return 0;
        }
        varStr = varStr.contains("\"") ? varStr.replaceAll("\"", "")
                : varStr;
        Expression ep = ExpressionTree.parse(varStr);
        double result = ep.eval(null, null);
        return result;
    }

    /**
     * 解析出double
     *
     * @param doubleStr
     * @return
     */
    private double[] parseDoubleStr(String doubleStr) {
        // Blank entries stay 0, e.g. "1, ,3" gives [1.0, 0.0, 3.0]; other entries are evaluated as
        // arithmetic.
        String[] single = doubleStr.split(",");
        double[] da = new double[single.length];
        for (int i = 0; i < single.length; i++) {
            if ((single[i].trim() != null) && single[i].trim().length() > 0) {
                da[i] = convertStringToJava(single[i].trim());
            }
        }
        return da;
    }

    /**
     * 动态加载Class jar
     */
    private Class<?> dynamicLoad() {
        // Copies the engine jar from assets on first use, then loads the engine class through a
        // DexClassLoader writing optimized output to the private dex directory. The parent is the
        // system class loader's parent, so lookups skip the system loader itself. A load failure
        // is printed and null returned, which disables every engine call in invoke.
        File engineFile = getEngineFile();
        if (!engineFile.exists()) {
            copyEngine();
        }
        Class<?> libProviderClazz = null;
        final File optimizedDexOutputPath; // 解压缩dex存储的目录
        optimizedDexOutputPath = ContextUtil.getInstance().getDir("dex",
                Context.MODE_PRIVATE);
        DexClassLoader loader = new DexClassLoader(
                engineFile.getAbsolutePath(), // dexPath
                optimizedDexOutputPath.getAbsolutePath(), // optimizedDirectory
                null, // libraryPath
                ClassLoader.getSystemClassLoader().getParent() // parent
        );
        try {
            libProviderClazz = loader
                    .loadClass("com.calvivik.core.android.engine.EBTEngine"); // 加载Jar内部的类
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return libProviderClazz;
    }

    /**
     * 引擎jar在应用私有目录中的位置
     */
    private File getEngineFile() {
        // copyEngine and dynamicLoad share this path, so the existence check finds the copied jar.
        return new File(ContextUtil.getInstance().getDir("engine",
                Context.MODE_PRIVATE), "engine_dex.jar");
    }

    /**
     * 将jar 拷贝到指定目录
     */
    private void copyEngine() {

        // Copies in 1024-byte chunks; done is set only after both streams close, so any
        // IOException deletes the partial file and the next dynamicLoad copies again. closeQuietly
        // covers the failure paths, as on success both streams are already closed.
        InputStream in = null;
        FileOutputStream fos = null;
        File desc = getEngineFile();
        boolean done = false;
        try {
            in = ContextUtil.getInstance().getResources().getAssets()
                    .open("engine_dex.jar");
            fos = new FileOutputStream(desc);
            byte[] buffer = new byte[1024];
            int len;
            do {
                len = in.read(buffer);
                if (len == -1) {
                    break;
                }
                fos.write(buffer, 0, len);
            } while (true);
            fos.flush();
            fos.close();
            in.close();
            done = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(fos);
            FileUtils.closeQuietly(in);
            if (!done) {
                desc.delete();
            }
        }

    }

    /**
     * 去除特殊字符
     *
     * @return
     */
    private String filterSpeCharacters(String str) {
        // Removes carriage returns and line feeds so multi-line TempVar text splits cleanly on
        // ';'; empty input is returned unchanged.
        if (!DataValidation.isEmpty(str)) {
            str = str.replace("\r", "");
            str = str.replace("\n", "");
        }
        return str;
    }

    /**
     * 初始化利益列表、计算引擎、默认值及费率数据
     */
    public void init() {
        // Order matters: the lists must exist before initData fills them, the engine class and
        // gson before any expression runs, and initDefault's format and units before initData
        // computes amounts. validate must have run earlier for the cached nodes.
        areaBenefitList = new ArrayList<PolicyNodeMeta>();
        umbrellaBenefitList = new ArrayList<PolicyNodeMeta>();

        clazz = dynamicLoad();
        gson = new GsonBuilder().create();
        initDefault(); //初始化默认值

        initData();
    }

    /**
     * 默认值信息
     */
    private void initDefault() {
        try {
        	/*data format with digict*/
            PolicyNodeMeta pnm = policyProtoType
                    .getNodeByFieldName("DecimalDigits");
            int dig = 0;
            if (pnm != null) {
                dig = ((EInt) pnm.getEBTValue()).getValue();
            }
            // 12.44
            String reg = (dig == 0 ? "0" : "0.");
            for (int i = 0; i < dig; i++) {
                reg += "0";
            }
            dFormat = new DecimalFormat(reg);
        	/*unit value*/
            pnm = policyProtoType.getNodeByFieldName("CUnitValue");
            // Both units stay 0 when their nodes are absent, and updateCoverageOrPremium divides
            // by them.
            if (pnm != null) {
                cUnitValue = ((EDouble) pnm.getEBTValue()).getValue();
            }
            pnm = policyProtoType.getNodeByFieldName("PUnitValue");
            if (pnm != null) {
                pUnitValue = ((EDouble) pnm.getEBTValue()).getValue();
            }

            // Preselects the SexSet item equal to the insured person's numeric sex and the
            // OccupationSet item equal to the profession; no match keeps the controller's own
            // selection. Both steps share one try, so a non-numeric sex also skips the occupation
            // step.
            if (sexSetNode != null) {
                EController ecSex = ((EController) sexSetNode.getEBTValue());
                for (int j = 0; j < ecSex.getItems().length; j++) {
                    if (Integer.parseInt(insuredPerson.sex) == (int) ecSex.getItems()[j]) {//性别
                        ecSex.setSelectedIndex(j);
                        break;
                    }
                }
            }
            if (carNode != null) {
                EController ecCar = (EController) carNode.getEBTValue();
                for (int j = 0; j < ecCar.getItems().length; j++) {
                    if (insuredPerson.profession == (int) ecCar
                            .getItems()[j]) {//职业选择
                        ecCar.setSelectedIndex(j);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            eLog.e(e.getMessage());
        }
    }

    private void initData() {
        try {
        	/*是否保费算保额*/
            EBoolean bNode = (EBoolean) getNodeValue("CPCalculateMode");
            // getNodeValue gives the node's value object; without the node the mode stays false.
            if (bNode != null) {
                cPCalculateMode = bNode.getValue();
            }

            defaultCoverage = (coverageDefaultNode == null) ? 0
                    : ((EDouble) coverageDefaultNode.getEBTValue()).getValue();
            defaultPremium = (premiumDefaultNode == null) ? 0
                    : ((EDouble) premiumDefaultNode.getEBTValue()).getValue();

            //保额节点初始化
            if (coverageNode != null) {
                double d = ((EDouble) coverageNode.getEBTValue()).getValue();
                // Only a zero coverage takes the default, so an amount already in the JSON is
                // kept; a controller-linked coverage then replaces both.
                if (d == 0) {
                    ((EDouble) coverageNode.getEBTValue())
                            .setValue(defaultCoverage);
                }
                //若保额是根据其他控制器取值的，初始化保额数据
                initCoverageNodeValue();
            }
            //保费节点初始化
            if (premiumNode != null) {
                double d = ((EDouble) premiumNode.getEBTValue()).getValue();
                if (d == 0) {
                    ((EDouble) premiumNode.getEBTValue())
                            .setValue(defaultPremium);
                }
            }

            List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
            for (int i = 0; i < allNodes.size(); i++) {
                // Splits nodes by data type into area and umbrella benefits; each list is then
                // sorted by sort number ascending.
                if (ConfigData.isAreabenefit(allNodes.get(i).geteDataType())) {

                    areaBenefitList.add(allNodes.get(i));

                } else if (ConfigData.isUmbrellaBenefit(allNodes.get(i)
                        .geteDataType())) {
                    umbrellaBenefitList.add(allNodes.get(i));
                }
            }
            // 对集合进行排序
            Collections.sort(areaBenefitList, new Comparator<PolicyNodeMeta>() {
                @Override
                public int compare(PolicyNodeMeta lhs, PolicyNodeMeta rhs) {
                    Integer sortLeft = ((EAreaBenefit) lhs.getEBTValue())
                            .getSortNo();
                    Integer sortRight = ((EAreaBenefit) rhs.getEBTValue())
                            .getSortNo();
                    return sortLeft.compareTo(sortRight);
                }
            });

            // An unboxed null sort number would throw here and skip the rest of initData through
            // the outer catch.
            Collections.sort(umbrellaBenefitList,
                    new Comparator<PolicyNodeMeta>() {
                        @Override
                        public int compare(PolicyNodeMeta lhs,
                                           PolicyNodeMeta rhs) {
                            Integer sortLeft = ((EUmbrellaBenefit) lhs
                                    .getEBTValue()).getSortNo();
                            Integer sortRight = ((EUmbrellaBenefit) rhs
                                    .getEBTValue()).getSortNo();
                            return sortLeft.compareTo(sortRight);
                        }
                    });

            // 自动算法
            PolicyNodeMeta pnm = policyProtoType
                    .getNodeByFieldName("GetRateMethod");

            String[] rateArgs = null;
            if (pnm != null) {
                strGetRateMethod = ((EString) pnm.getEBTValue()).getValue();
                // Parses GetRate(a,b,c): removing GetRate( and every ) leaves a,b,c; a picks the
                // rate row and b and c become the rate controllers in level order.
                String fs = "GetRate(";
                if (!DataValidation.isEmpty(strGetRateMethod)
                        && strGetRateMethod.contains(fs)) {
                    String rValue = strGetRateMethod.replace(fs, "").replace(
                            ")", "");
                    rateArgs = rValue.split(",");
                    GLOBAL_Rate_Facts_Name = new String[rateArgs.length - 1];
                    System.arraycopy(rateArgs, 1, GLOBAL_Rate_Facts_Name, 0,
                            rateArgs.length - 1);
                    int parasLength = GLOBAL_Rate_Facts_Name.length;
                    sizeController = new int[parasLength];
                    // 确保是全新的列表
                    listControllers.clear();
                    // Cleared so a repeated initData builds fresh controller lists and offsets.
                    listControllersSeletedIndexs.clear();
                    listOffsetsMap.clear();

                    for (int i = 0; i < parasLength; i++) {
                        // Every named controller must exist in the prototype; otherwise the null
                        // node throws and the outer catch skips the rest of initData.
                        EController ec = (EController) policyProtoType
                                .getNodeByFieldName(GLOBAL_Rate_Facts_Name[i])
                                .getEBTValue();
                        listControllersSeletedIndexs.add(ec.getSelectedIndex());
                        listControllers.add(ec);
                        sizeController[i] = ec.getItems().length;
                    }
                    // Offsets are mixed-radix place values: the last level uses 0 to n−1 and each
                    // higher level steps by the product of all deeper item counts. E.g. counts
                    // [2,3,4] give level 2 offsets 0 to 3, level 1 offsets 0, 4 and 8, and level 0
                    // offsets 0 and 12.
                    int[] offset = new int[sizeController[parasLength - 1]]; // 最后一个控制器的偏移量
                    List<String> list = new ArrayList<String>(); // 偏移量对应的字符串
                    for (int j = 0; j < offset.length; j++) {
                        offset[j] = j; // 最后一个控制器的内容（选择项）
                        list.add(String.valueOf(offset[j]));
                    }

                    listOffsetsMap.put(String.valueOf(parasLength - 1), offset);
                    // listOffsets receives these lists from the last level upward, opposite to
                    // level order.
                    listOffsets.add(list);
                    int ii = 1;
                    // ii accumulates the product of item counts of all levels below j, so with
                    // counts [2,3,4] it is 4 at j = 1 and 12 at j = 0.
                    for (int j = parasLength - 2; j >= 0; j--) {
                        ii = ii * sizeController[j + 1]; // 下级所有控制器选项数的乘积
                        int[] offs = new int[sizeController[j]];
                        List<String> list1 = new ArrayList<String>();
                        for (int i = 0; i < sizeController[j]; i++) {
                            offs[i] = i * ii;
                            list1.add(String.valueOf(offs[i]));
                        }
                        listOffsets.add(list1);
                        listOffsetsMap.put(String.valueOf(j), offs);

                    }

                }
            }
            // The row index uses the selector state after initDefault has preselected sex and
            // occupation.
            yRateIndex = (rateArgs == null) ? 0 : getYRateIndex(rateArgs[0]);
            // Without a RateTableDBUrl node the row comes from the JSON matrix, otherwise from
            // SQLite for the same yRateIndex.
            if (nodeData == null) {
                // 初始化费率
                double[][] tableRates = initRateTable();
                if (tableRates != null) {
                    rateRow = tableRates[yRateIndex];
                }
            } else {
                // 从SQLite读取费率行
                getDataRateRow();
            }

            if (rateArgs != null) {
                // Passing −1 makes JudgeControllersEnable start at level 0 and compute
                // availability for every level.
                JudgeControllersEnable(-1); //判断控制器的可用性
            }
            //获取levels所有控制器
            int faceLevel = (listControllers.size() - 1);

            // rate--费率--
            double rate = getRateMain();
            // faceLevel is −1 when there are no rate controllers; otherwise a non-positive
            // starting rate triggers a search from the deepest level.
            if (rate <= 0 && faceLevel >= 0) {
                jumpToEnable2(faceLevel); //跳转到可用值
            }
            // Amounts are computed before the temporary variables because those expressions may
            // read <Coverage> and <Premium>.
            updateCoverageOrPremium(); //更新保费或者保额
            initMidMeth(); //初始化中间变量
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 判断控制器所有enable
     *
     * @param currLevel
     */
    private void JudgeControllersEnable(int currLevel) {
        // Recomputes availability for every level below currLevel in ascending order, then logs
        // the map; a level's own options depend only on its parents, so passing the changed level
        // refreshes its children. GLOBAL_Rate_Facts_Name must exist, which needs a GetRate(
        // method.
        int faceLevel = currLevel + 1;
        for (int i = faceLevel; i < GLOBAL_Rate_Facts_Name.length; i++) {
            setControllerEnable(i);
        }

        printControllerEnableState();
    }

    /**
     * 设置控制器levels可用
     *
     * @param faceLevel
     */
    private void setControllerEnable(int faceLevel) {
        // The parents' selected offsets give the base column, so only combinations under the
        // current parent selections are checked.
        int topOffset = getTopOffset(faceLevel); // 求出已知的偏移量（上级的偏移量）
        JudgeControlEnable(faceLevel, topOffset);

    }


    /**
     * Auto switch
     */
    private void jumpToEnable2(int faceLevel) {
        // Moves the given level's selection toward lower indexes when its auto-select logic is L,
        // otherwise toward higher ones, stopping at the first positive rate. Failing that it takes
        // the first enabled item from ctrlEnableMap, then tries the parent level through jumpPre,
        // and with still no rate restores the original index.
        if (faceLevel < listControllers.size()) {
            EController e = listControllers.get(faceLevel);
            int tmp = e.getSelectedIndex();
            int length = e.getItems().length;
            String selLogic = e.getAutoSelLogic();
            if ("L".equals(selLogic)) {
                for (int i = tmp - 1; i >= 0; i--) {
                    e.setSelectedIndex(i);
                    if (getRateMain() > 0) {
                        return;
                    }
                }

            } else {
                for (int i = tmp + 1; i < length; i++) {
                    e.setSelectedIndex(i);
                    if (getRateMain() > 0) {
                        return;
                    }
                }
            }
            // 选中缓存中第一个可用的选项
            int[] cache = ctrlEnableMap.get(faceLevel);
            if (cache != null) {
                for (int i = 0; i < cache.length; i++) {
                    if (cache[i] > 0) {
                        int index = i;
                        e.setSelectedIndex(index);
                        break;
                    }
                }

            }
            // jumpPre with faceLevel − 1 below 0 does nothing and returns 0.
            double rate = getRateMain();
            if (rate <= 0) {
                rate = jumpPre(faceLevel - 1); //后退一级找费率
            }
            if (rate <= 0) {
                e.setSelectedIndex(tmp);//最后无法费率，则要初始值
            }

        }
    }

    /**
     * Jump
     *
     * @return 在上一级控制器中找费率
     */
    private double jumpPre(int faceLevel) {
        // Works one level back, doing nothing when that level is out of range or is SexSet: it
        // selects the level's first enabled item, refreshes the levels below and returns a
        // positive rate. Otherwise it tries only the first enabled item of the next level, then
        // stops and returns the last non-positive rate.
        double rate = 0;
        if (faceLevel >= 0
                && faceLevel < listControllers.size()
                && !"SexSet".equalsIgnoreCase(GLOBAL_Rate_Facts_Name[faceLevel])) {// 边界
            int[] cache = ctrlEnableMap.get(faceLevel);
            EController e = listControllers.get(faceLevel);
            if (cache != null) {
                for (int i = 0; i < cache.length; i++) {
                    if (cache[i] > 0) {
                        int index = i;
                        e.setSelectedIndex(index);
                        JudgeControllersEnable(faceLevel);
                        rate = getRateMain();
                        if (rate > 0) {
                            return rate;
                        }
                        // 手动调整到
                        int i1 = faceLevel + 1;
                        // faceLevel + 1 is always an existing level here, since this method is
                        // only reached from a deeper level.
                        int[] cache1 = ctrlEnableMap.get(i1);
                        EController e1 = listControllers.get(i1);// 二级控制器
                        if (cache1 != null) {
                            for (int j = 0; j < cache1.length; j++) {
                                if (cache1[j] > 0) {
                                    index = j;
                                    e1.setSelectedIndex(index);
                                    rate = getRateMain();
                                    if (rate > 0) {// 找到费率
                                        return rate;
                                    } else {
                                        break;
                                    }
                                }
                            }
                        }
                        break;
                    }
                }

            }
        }
        return rate;
    }

    /**
     * 按当前费率更新保费或者保额
     */
    private void updateCoverageOrPremium() {
        // Premium-from-coverage mode computes coverage × rate ÷ cUnitValue, e.g. 50000 × 3.2 ÷
        // 1000 = 160.00; with a base-coverage node or a controller-linked coverage the rate
        // already is the premium. The result also becomes the default reported by getInitPreminum.
        double currRate = getRateMain();
        if (cPCalculateMode) {
            double	p;
            if (nodeRateTableBaseCoverage == null && coverageUseAnotherFieldname == null) {
                p = ((EDouble) coverageNode.getEBTValue()).getValue() * currRate / cUnitValue;
            } else {
                p = currRate;
            }
            // new BigDecimal(p) uses p's exact binary value, so 0.125 rounds half-up to 0.13 while
            // 1.005, stored slightly below, rounds to 1.0.
            double df = new BigDecimal(p).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
            if (premiumNode != null) {
                ((EDouble) premiumNode.getEBTValue()).setValue(df);
                defaultPremium = df;
            }
        } else {
            double coverage = ((EDouble) premiumNode.getEBTValue()).getValue()
                    * currRate / pUnitValue;
            double df = new BigDecimal(coverage).setScale(2,
                    BigDecimal.ROUND_HALF_UP).doubleValue();
            if (coverageNode != null) {
                ((EDouble) coverageNode.getEBTValue()).setValue(df);
                defaultCoverage = df;
            }
        }

    }

    /**
     * 获取顶层偏移量
     *
     * @param faceLevel
     * @return
     */
    private int getTopOffset(int faceLevel) {
        // Sums the selected offsets of every level above faceLevel, and level 0 gets 0; e.g.
        // counts [2,3,4] with level 0 at item 1 and level 1 at item 2 give 12 + 8 = 20 for level
        // 2.
        int result = 0;
        for (int i = 0; i < faceLevel; i++) { // 所有上级之和
            EController ec = listControllers.get(i);
            int selectedIndex = ec.getSelectedIndex();
            result += listOffsetsMap.get(String.valueOf(i))[selectedIndex];
        }
        return result;

    }

    /**
     * 通过字段名获取节点的值
     *
     * @param fieldName
     * @return
     */
    public Object getNodeValue(String fieldName) {
        // Returns the node's value object, or null for an empty name, a prototype that was never
        // built, or an unknown field.
        if (!DataValidation.isEmpty(fieldName) && policyProtoType != null) {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
            if (pnm != null) {
                return pnm.getEBTValue();
            }
        }
        return null;
    }

    /**
     * Resolves the path from company and product ids on each call and keeps it in the field; on
     * failure the previous value, null at first, is returned.
     */
    public String getTermURL() {
        try {
            policyTermURL = EBTFilePathHelper.getTermFileName(String.valueOf(product.CompanyId), String.valueOf(product.ProductId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return policyTermURL;
    }

    /**
     * Same scheme as getTermURL for the chapter list file.
     */
    public String getListURL() {
        try {
            chapterURL = EBTFilePathHelper.getListFileName(String.valueOf(product.CompanyId), String.valueOf(product.ProductId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return chapterURL;
    }

    /**
     * Same scheme as getTermURL for the purchase rule file.
     */
    public String getRuleURL() {
        try {
            purchaseRuleURL = EBTFilePathHelper.getRuleFileName(String.valueOf(product.CompanyId), String.valueOf(product.ProductId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return purchaseRuleURL;
    }

    /**
     * Same scheme as getTermURL for the summary picture file names.
     */
    public String[] getPictureURL() {
        try {
            catloguePictureURL = EBTFilePathHelper.getPictureFileNames(String.valueOf(product.CompanyId), String.valueOf(product.ProductId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return catloguePictureURL;
    }

    /**
     * Returns 0 when validate found no Coverage node or has not run.
     */
    public double getCoverage() {
        return (coverageNode == null) ? 0 : ((EDouble) coverageNode.getEBTValue()).getValue();
    }

    /**
     * Returns 0 when validate found no Premium node or has not run.
     */
    public double getPremium() {
        return (premiumNode == null) ? 0 : ((EDouble) premiumNode.getEBTValue()).getValue();
    }

    /**
     * 保额的默认值、最小值、最大值、步长
     *
     * @return
     */
    public double[] getInitCoverage() {
        // Returns default, min, max and step, each a multiple from CMultipleMin, CMultipleMax or
        // CMultipleStep times CUnitValue rounded through dFormat; e.g. unit 10000, min 1, max 50,
        // step 1 and no decimals give 10000, 500000 and 10000. Any failure leaves the remaining
        // entries 0, and dFormat needs init first.
        double unitValue = 0;
        int min = 0;
        int max = 0;
        double step = 0;
        double[] result = new double[4];
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("CUnitValue");
            if (pnm != null) {
                unitValue = ((EDouble) pnm.getEBTValue()).getValue();
            }
            pnm = policyProtoType.getNodeByFieldName("CMultipleMin");
            if (pnm != null) {
                min = ((EInt) pnm.getEBTValue()).getValue();
            }
            pnm = policyProtoType.getNodeByFieldName("CMultipleMax");
            if (pnm != null) {
                max = ((EInt) pnm.getEBTValue()).getValue();
            }
            pnm = policyProtoType.getNodeByFieldName("CMultipleStep");
            if (pnm != null) {
                step = ((EDouble) pnm.getEBTValue()).getValue();
            }
            policyProtoType.getNodeByFieldName("DecimalDigits");
            double defaultValue = Double.parseDouble(dFormat.format(defaultCoverage).trim());
            double minValue = Double.parseDouble(dFormat.format(min * unitValue).trim());
            double maxValue = Double.parseDouble(dFormat.format(max * unitValue).trim());
            double stepValue = Double.parseDouble(dFormat.format(step * unitValue).trim());
            // A controller-linked coverage reports defaultCoverage times the unit without rounding
            // instead of the formatted default.
            result[0] = coverageUseAnotherFieldname != null ? defaultCoverage * unitValue : defaultValue;
            result[1] = minValue;
            result[2] = maxValue;
            result[3] = stepValue;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 保费的默认值、最小值、最大值、步长
     *
     * @return
     */
    public double[] getInitPreminum() {
        // Same scheme as getInitCoverage using the P-prefixed nodes and PUnitValue; the default is
        // always the rounded defaultPremium.
        double unitValue = 0;
        int min = 0;
        int max = 0;
        double step = 0;
        double[] result = new double[4];
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("PUnitValue");
            if (pnm != null) {
                unitValue = ((EDouble) pnm.getEBTValue()).getValue();
            }
            pnm = policyProtoType.getNodeByFieldName("PMultipleMin");
            if (pnm != null) {
                min = ((EInt) pnm.getEBTValue()).getValue();
            }
            pnm = policyProtoType.getNodeByFieldName("PMultipleMax");
            if (pnm != null) {
                max = ((EInt) pnm.getEBTValue()).getValue();
            }
            pnm = policyProtoType.getNodeByFieldName("PMultipleStep");
            if (pnm != null) {
                step = ((EDouble) pnm.getEBTValue()).getValue();
            }
            policyProtoType.getNodeByFieldName("DecimalDigits");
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
        return result;
    }

    /**
     * False when the node is absent; a value that is not boolean throws, is printed and also gives
     * false.
     */
    public boolean getCKeyboardAllowed() {
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("CKeyboardAllowed");
            if (pnm != null) {
                return ((EBoolean) pnm.getEBTValue()).getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Same rule as getCKeyboardAllowed for the premium keyboard flag.
     */
    public boolean getPKeyboardAllowed() {
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("PKeyboardAllowed");
            if (pnm != null) {
                return ((EBoolean) pnm.getEBTValue()).getValue();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts at {true, true}; a missing node throws inside the try, so a missing lower flag leaves
     * both true and a missing upper flag keeps only that one true.
     */
    public boolean[] getPInputMaxAndMinAllowed() {
        boolean[] result = {true, true};
        try {
            result[0] = ((EBoolean) policyProtoType.getNodeByFieldName("PLowerLimitedAuto").getEBTValue()).getValue();
            result[1] = ((EBoolean) policyProtoType.getNodeByFieldName("PUpperLimitedAuto").getEBTValue()).getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same rule as getPInputMaxAndMinAllowed for the coverage limits.
     */
    public boolean[] getCInputMaxAndMinAllowed() {
        boolean[] result = {true, true};
        try {
            result[0] = ((EBoolean) policyProtoType.getNodeByFieldName("CLowerLimitedAuto").getEBTValue()).getValue();
            result[1] = ((EBoolean) policyProtoType.getNodeByFieldName("CUpperLimitedAuto").getEBTValue()).getValue();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * True when coverage is entered directly rather than copied from another controller; isFenshu
     * returns the opposite.
     */
    public boolean isDisCoverage() {
        return coverageUseAnotherFieldname == null;
    }

    /**
     * Index of the first equal string, or −1 for no match or a null argument.
     */
    private int getListIndex(List<String> list, String value) {
        if (list != null && value != null) {
            for (int i = 0; i < list.size(); i++) {
                if (value.equals(list.get(i))) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Requires GLOBAL_Rate_Facts_Name, which exists only after initData parsed a GetRate method.
     */
    protected boolean isInController(String fieldName) {
        for (int i = 0; i < GLOBAL_Rate_Facts_Name.length; i++) {
            if (GLOBAL_Rate_Facts_Name[i].equals(fieldName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike getCurrLevel, returns −1 for a field that is not a rate controller.
     */
    protected int getControllerIndex(String fieldName) {
        int index = -1;
        for (int i = 0; i < GLOBAL_Rate_Facts_Name.length; i++) {
            if (GLOBAL_Rate_Facts_Name[i].equals(fieldName)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Concatenates the JSON of every element with no separator before logging; needs gson from
     * init.
     */
    protected void print(Object[] args) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            String tmp = gson.toJson(args[i]);
            sb.append(tmp);
        }
        eLog.i("输出object[]::::::::::::::" + sb.toString());
    }

    /**
     * Returns the live map, not a copy, so callers see later availability updates.
     */
    public HashMap<Integer, int[]> printControllerEnableState() {
        eLog.i("--------控制器状态值---------:" + gson.toJson(ctrlEnableMap));
        return ctrlEnableMap;
    }

    /**
     * 读取本地产品JSON
     */
    private String getJsonByLocal() {
        // Reads the encoded product JSON from the path built from company and product ids, decodes
        // it with the device-unique string and writes a copy to the testJson directory; any
        // failure returns an empty string.
        String jsonStr = ""; //传入数据
        if (policyData == null) {
            policyData = new PolicyData();
        }
        try {
            String jsonPath = EBTFilePathHelper.getJsonFileName(String.valueOf(product.CompanyId), String.valueOf(product.ProductId)); //本地生成的文件名称
            EBTFileOption option = new EBTFileOption();
            jsonStr = option.EBTReadFile(jsonPath, uniqueAdviceStr); //对本地文件Json 进行解码解压，返回JSONstring
            writeTestJson(jsonStr, true);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonStr;

    }

    /**
     * The file name is companyId_productId; the directory is created when missing and the file is
     * written only when isTest is true.
     */
    private void writeTestJson(String jsonStr, boolean isTest) {
        String fileName = String.valueOf(product.CompanyId) + "_" + product.ProductId;
        String path = ConfigData.EBT_ROOT_PATH + File.separator + "testJson";
        File ff = new File(path);
        if (!ff.exists()) {
            ff.mkdirs();

        }
        if (isTest) {
            EBTFileWriter.writeFileUTF8(path + File.separator + fileName, jsonStr);
        }
    }

    /**
     * Reads the whole file as UTF-8; an open or read failure returns an empty string, never
     * partial content.
     */
    private String getJsonStr(String path) { // UTF-8
        String jsonStr = "";
        FileInputStream fis;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            fis = new FileInputStream(new File(path));
        } catch (Exception e) {

            e.printStackTrace();
            return jsonStr;
        }
        byte[] buffer = new byte[1024];
        int len;
        try {
            while ((len = fis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
            bos.close();
            fis.close();
            jsonStr = new String(bos.toByteArray(), "UTF-8");
        } catch (Exception e) {

            e.printStackTrace();
            return jsonStr;
        }
        return jsonStr;
    }

    /**
     * 1、先获取控制器，设置索引填充值 2、再更新计算后的保费或者保额（设置coverage或者premium）
     *
     * @param fieldName
     * @param selectedIndex
     */
    public synchronized void setControllerSelectedIndexByFieldName(
            String fieldName, int selectedIndex) {

        // Null names and negative or out-of-range indexes are ignored, and an unknown field
        // changes nothing.
        if (fieldName == null || selectedIndex < 0)
            return;
        PolicyNodeMeta node = policyProtoType.getNodeByFieldName(fieldName);
        if (node != null) {
            EController c = (EController) node.getEBTValue();
            if (selectedIndex >= c.getItems().length || selectedIndex < 0) {
                eLog.w("--当前赋值索引为:" + selectedIndex + "---赋值超出" + fieldName + "节点的范围--");
                return;
            }
            c.setSelectedIndex(selectedIndex);
            // When this controller feeds coverage, its selected value becomes the coverage before
            // the rate is recomputed.
            if (coverageUseAnotherFieldname != null) { // 控制器赋值给保额
                EString es = (EString) coverageUseAnotherFieldname.getEBTValue();
                String fName = es.getValue().replace("<", "").replace(">", "");
                if (fieldName.equalsIgnoreCase(fName)) {
                    ((EDouble) coverageNode.getEBTValue()).setValue(c.getSelectedValue());
                }
            }
            // A non-rate controller maps to level 0, so levels from 1 down are refreshed; the
            // availability pass, the search for a usable rate, the amount update and the temporary
            // variables run in this order because each reads the previous step's state.
            int currLevel = getCurrLevel(fieldName);

            JudgeControllersEnable(currLevel);
            int i = currLevel + 1;
            double rate = getRateMain();
            if (rate <= 0) {//jump to enable
                int faceLevel = listControllers.size() - 1;
                jumpToEnable2(faceLevel);
            }

            updateCoverageOrPremium();
            initMidMeth();
        }
    }

    /**
     * 数据库
     */
    private File getDataLocal() {
        // Builds the rate database File from company and product ids; the file's existence is not
        // checked here.
        String dataPath = EBTFilePathHelper.getRateDbFileName(String.valueOf(product.CompanyId), String.valueOf(product.ProductId)) ;
        File file = null;
        try {
            file = new File(dataPath);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return file;
    }

    /**
     * 更新元素
     *
     * @param coverage
     */
    public synchronized void setCoverage(double coverage) {
        // Stores the coverage and, only in premium-from-coverage mode, recomputes the premium as
        // in updateCoverageOrPremium without changing defaultPremium; temporary variables are
        // refreshed in both modes.
        if (coverageNode != null) {
            ((EDouble) coverageNode.getEBTValue()).setValue(coverage);
            if (cPCalculateMode) {
                double currRate = getRateMain();
                double p;
                // Here only a base-coverage node makes the rate itself the premium; a
                // controller-linked coverage still uses coverage × rate ÷ cUnitValue.
                if (nodeRateTableBaseCoverage == null) {
                    p = ((EDouble) coverageNode.getEBTValue()).getValue()
                            * currRate / cUnitValue;
                } else {
                    p = currRate;
                }
                double df = new BigDecimal(p).setScale(2,
                        BigDecimal.ROUND_HALF_UP).doubleValue();
                if (premiumNode != null) {
                    ((EDouble) premiumNode.getEBTValue()).setValue(df);
                }
            }
            initMidMeth();
        }
    }

    /***
     * 更新元素
     *
     * @param premium
     */
    public synchronized void setPremium(double premium) {
        // Only in coverage-from-premium mode is coverage recomputed and rounded half-up to 2
        // places; e.g. premium 200, rate 500 and pUnitValue 1 give 100000, while with a
        // base-coverage node it is rate × pUnitValue.
        if (premiumNode != null) {
            ((EDouble) premiumNode.getEBTValue()).setValue(premium);
            if (!cPCalculateMode) {// 按保费计算保额
                double currRate = getRateMain();
                double coverage;
                if (nodeRateTableBaseCoverage == null) {
                    coverage = ((EDouble) premiumNode.getEBTValue()).getValue()
                            * currRate / pUnitValue;
                } else {
                    coverage = currRate * pUnitValue;// 直接算出保额
                }
                double df = new BigDecimal(coverage).setScale(2,
                        BigDecimal.ROUND_HALF_UP).doubleValue();

                if (coverageNode != null) {
                    ((EDouble) coverageNode.getEBTValue()).setValue(df);
                }
            }
            initMidMeth();
        }
    }

    /**
     * 通过数据库查询单个费率
     *
     * @param xRateIndex
     * @return
     */
    @Deprecated
    private double getDataRate(int xRateIndex) {
        // Looks up one cell by Line = yRateIndex and Column = xRateIndex, opening and closing the
        // database on each call; without a data file it returns 0.
        if (dataFile != null) {
            double rate = 0;
            try {
                dm.open(dataFile);
                Cursor cu = dm.find("Data", new String[]{"Line", "Column"},
                        new String[]{String.valueOf(yRateIndex),
                                String.valueOf(xRateIndex)},
                        new String[]{"Data"}, null, "1");
                int cIndex = cu.getColumnIndex("Data");
                rate = cu.getDouble(cIndex);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (dm != null) {
                    dm.close();
                }
            }

            return rate;
        } else {
            return 0;
        }
    }

    private void getDataRateRow() {
        // Loads every Data value of row yRateIndex into rateRow sized by the cursor count, indexed
        // by cursor position rather than by the Column value. Without a data file nothing happens
        // and rateRow keeps its value.
        if (dataFile != null) {
            Cursor cu = null;
            try {
                dm.open(dataFile);
                cu = dm.query("Data", new String[]{"Data"}, " Line=? ",
                        new String[]{String.valueOf(yRateIndex)}, null);

                rateRow = new double[cu.getCount()];

                while (cu.moveToNext()) {
                    rateRow[cu.getPosition()] = cu.getDouble(cu
                            .getColumnIndex("Data"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The cursor is closed before the database on every path, including failures.
                if (cu != null) {
                    cu.close();
                }
                if (dm != null) {
                    dm.close();
                }
            }
        }
    }

    /**
     * 通过数据库获取费率表中行不为零的位置
     *
     * @return
     */
    @Deprecated
    private int getRateNot0Index() {
        // Queries the non-zero columns of row yRateIndex; returns 0 without a data file or on any
        // failure.
        int index = 0;
        if (dataFile != null) {
            Cursor cu = null;
            try {
                dm.open(dataFile);
                String sql = "SELECT \"Column\" FROM Data WHERE Line = ? AND Data != 0";
                cu = dm.rawQuery(sql, new String[]{(yRateIndex) + ""});
                int cIndex = cu.getColumnIndex("Data");
                index = cu.getInt(cIndex);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cu != null) {
                    cu.close();
                }
                if (dm != null) {
                    dm.close();
                }
            }
            return index;

        } else {
            return 0;
        }
    }

    /**
     * 获取中间变量数据提供给页面UI
     *
     * @param fieldName
     * @return
     */
    public synchronized Object[] getBenefitData(String fieldName) {
        // For an area benefit returns its table as an Object[] of double[2] pairs, each built from
        // a JSON list of at least two numbers such as [[1,100],[2,200]]. Other node types, unknown
        // fields and failures give null.
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
            if (ConfigData.isAreabenefit(pnm.geteDataType())) {// 费率利益
                EAreaBenefit eb = (EAreaBenefit) pnm.getEBTValue();
                String expression = eb.getExpression();
                // An expression that starts and ends with $ reads the precomputed temporary
                // variable after removing every $; any other expression is evaluated now through
                // operaExpression.
                if (expression.matches("\\$(.*?)\\$")) {
                    String dd = midPara.get(expression.replace("$", ""));
                    Object[] result = gson.fromJson(dd, Object[].class);
                    Object[] os = new Object[result.length];
                    for (int i = 0; i < result.length; i++) {
                        List<Double> list = (List<Double>) result[i];
                        double[] ddd = new double[2];
                        ddd[0] = list.get(0);
                        ddd[1] = list.get(1);
                        os[i] = ddd;
                    }
                    return os;
                } else {
                    String tmp = operaExpression(expression);
                    Object[] result = gson.fromJson(tmp, Object[].class);
                    Object[] os = new Object[result.length];
                    for (int i = 0; i < result.length; i++) {
                        List<Double> list = (List<Double>) result[i];
                        double[] ddd = new double[2];
                        ddd[0] = list.get(0);
                        ddd[1] = list.get(1);
                        os[i] = ddd;
                    }
                    return os;
                }
            }
        } catch (Exception e) {
            eLog.i("报错利益名称::" + fieldName);
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 通过name获取一个Description，如费率利益
     *
     * @param fieldName
     * @return
     */
    public synchronized String getDictation(String fieldName) {
        // Returns an area or umbrella benefit's dictation with each !…! fragment evaluated and
        // formatted; other types and unknown fields give an empty string, and an evaluation
        // failure returns the unevaluated text.
        String dic = "";
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
            if (ConfigData.isAreabenefit(pnm.geteDataType())) {// 计算
                EAreaBenefit eb = (EAreaBenefit) pnm.getEBTValue();
                dic = eb.getDictation();
                if (!DataValidation.isEmpty(dic)) {
                    dic = operateBenifitDesc(dic);
                }

            } else if (ConfigData.isUmbrellaBenefit(pnm.geteDataType())) { // 计算
                EUmbrellaBenefit eb = (EUmbrellaBenefit) pnm.getEBTValue();
                dic = eb.getDictation();
                if (!DataValidation.isEmpty(dic)) {
                    dic = operateBenifitDesc(dic);
                }
            }

        } catch (Exception e) {
            // For a parse failure the parser's index and description are logged before the general
            // error line.
            if (e instanceof ExpressionParseException) {
                ExpressionParseException ee = (ExpressionParseException) e;
                eLog.e("参数索引：" + ee.getIndex() + "\n详细信息："
                        + ee.getDescription());
            }
            Log.e(TAG, "FieldName=========== " + fieldName + "=====" + e.getMessage());
            e.printStackTrace();
        }
        return dic;
    }

    /**
     * 通过name获取一个termText
     *
     * @param fieldName
     * @return
     */
    public synchronized String getTermText(String fieldName) {
        // Same scheme as getDictation for the benefit's term text.
        String desc = "";
        try {
            PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName(fieldName);
            if (ConfigData.isAreabenefit(pnm.geteDataType())) {// 计算
                EAreaBenefit eb = (EAreaBenefit) pnm.getEBTValue();
                desc = eb.getTermText();
                if (!DataValidation.isEmpty(desc)) {
                    desc = operateBenifitDesc(desc);
                }

            } else if (ConfigData.isUmbrellaBenefit(pnm.geteDataType())) { // 计算
                EUmbrellaBenefit eb = (EUmbrellaBenefit) pnm.getEBTValue();
                desc = eb.getTermText();
                if (!DataValidation.isEmpty(desc)) {
                    desc = operateBenifitDesc(desc);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "FieldName=========== " + fieldName + "=====" + e.getMessage());
            e.printStackTrace();
        }
        return desc;
    }

    /**
     * 获取所有控制器节点，按显示权重排序
     */
    public List<PolicyNodeMeta> getControllerNode() {
        // Builds a new list of every controller-type node sorted by display weight ascending; if
        // sorting fails the list is returned unsorted.
        List<PolicyNodeMeta> list = new ArrayList<PolicyNodeMeta>();
        try {
            List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
            for (int i = 0; i < policyProtoType.getPNMList().size(); i++) {
                if (ConfigData.isController(allNodes.get(i).geteDataType())) {
                    list.add(allNodes.get(i));
                }
            }
            // 对集合进行排序
            Collections.sort(list, new Comparator<PolicyNodeMeta>() {
                @Override
                public int compare(PolicyNodeMeta lhs, PolicyNodeMeta rhs) {
                    Integer sortLeft = ((EController) lhs.getEBTValue())
                            .getDisplayWeight();
                    Integer sortRight = ((EController) rhs.getEBTValue())
                            .getDisplayWeight();
                    return sortLeft.compareTo(sortRight);
                }
            });

            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /*
     * getter
     */
    public List<PolicyNodeMeta> getAreaBenefitList() {
        // Null until init runs; returns the live list already sorted by sort number.
        return areaBenefitList;
    }

    public List<PolicyNodeMeta> getUmbrellaBenefitList() {
        return umbrellaBenefitList;
    }

    public boolean isFenshu() {
        return !isDisCoverage();
    }

    /**
     * Collects the values of every benefit-attachment node in prototype order; a failure returns
     * the values gathered so far.
     */
    public List<EBenefitAttachment> getEBenefitAttachments() {
        List<EBenefitAttachment> list = new ArrayList<EBenefitAttachment>();
        List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
        try {
            for (int i = 0; i < allNodes.size(); i++) {
                if (ConfigData.isEBenefitAttachment(allNodes.get(i).geteDataType())) {
                    PolicyNodeMeta pnm = allNodes.get(i);
                    EBenefitAttachment ea = (EBenefitAttachment) pnm.getEBTValue();
                    list.add(ea);
                }
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Compares field names case-insensitively and keeps the last match; returns an empty string
     * without one.
     */
    public String getPolicyTermQRURL() {
        String result = "";
        List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
        try {
            for (PolicyNodeMeta node : allNodes) {
                if (node != null && "PolicyTermQRURL".equalsIgnoreCase(node.getFieldName())) {
                    EString eString = (EString) node.getEBTValue();
                    result = eString.getValue();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public InsuredPerson getInsuredPerson() {
        return insuredPerson;
    }

    public ProductDatainfo getProduct() {
        return product;
    }

    public PolicyProtoType getPolicyProtoType() {
        return policyProtoType;
    }

    /**
     * Returns true when no RateTblEnabled node exists, and validate relies on that to require both
     * Coverage and Premium unless the node is false.
     */
    public boolean getRateTblEnabled() {
        boolean result = true;
        List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
        try {
            for (PolicyNodeMeta node : allNodes) {
                if (node != null && "RateTblEnabled".equalsIgnoreCase(node.getFieldName())) {
                    EBoolean eb = (EBoolean) node.getEBTValue();
                    result = eb.getValue();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same scheme as getPolicyTermQRURL for the NodeInstruct text.
     */
    public String getNodeInstruct() {
        String result = "";
        List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
        try {
            for (PolicyNodeMeta node : allNodes) {
                if (node != null && "NodeInstruct".equalsIgnoreCase(node.getFieldName())) {
                    EString eString = (EString) node.getEBTValue();
                    result = eString.getValue();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public PolicyNodeMeta getCoverageUseAnotherFieldname() {
        return coverageUseAnotherFieldname;
    }

    /**
     * Returns false without a CoverageDIF node; when several match, the last one wins.
     */
    public boolean getCoverageDIF() {
        boolean result = false;
        List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
        try {
            for (PolicyNodeMeta node : allNodes) {
                if (node != null && "CoverageDIF".equalsIgnoreCase(node.getFieldName())) {
                    EBoolean eb = (EBoolean) node.getEBTValue();
                    result = eb.getValue();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same rule as getCoverageDIF for the PremiumDIF flag.
     */
    public boolean getPremiumDIF() {
        boolean result = false;
        List<PolicyNodeMeta> allNodes = policyProtoType.getPNMList();
        try {
            for (PolicyNodeMeta node : allNodes) {
                if (node != null && "PremiumDIF".equalsIgnoreCase(node.getFieldName())) {
                    EBoolean eb = (EBoolean) node.getEBTValue();
                    result = eb.getValue();
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the units loaded in initDefault, both 0 before init or when their nodes are absent.
     */
    public double[] getCPUnitValue() {
        double[] d = {cUnitValue, pUnitValue};
        return d;
    }

    /**
     * Unit labels from the CUnit and PUnit nodes; a missing node leaves its entry null.
     */
    public String[] getCPUnitStr() {
        String[] d = new String[2];
        PolicyNodeMeta pnm = policyProtoType.getNodeByFieldName("CUnit");
        if (pnm != null) {
            d[0] = ((EString) pnm.getEBTValue()).getValue();
        }
        pnm = policyProtoType.getNodeByFieldName("PUnit");
        if (pnm != null) {
            d[1] = ((EString) pnm.getEBTValue()).getValue();
        }
        return d;
    }

}
