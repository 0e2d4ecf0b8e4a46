/*
 * Resolves named models of a plan into ModelInfo objects by decoding the strings a PlanDetailInfo
 * maps them to. An instance keeps the plan and its model map. getValueByModelName reads the text
 * before the first '_' of the mapped value as a ModelTypeEnum constant and sends V, N and Q to the
 * matching static resolver. The static parsers build model-to-node or node-to-model maps from JSON
 * holding parallel "key" and "value" arrays, pairing entries by index.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.ida.ebtservice.bean.enums.ModelTypeEnum;
import com.calvivik.ida.utils.ILog;
import com.calvivik.ida.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 模型辅助类
 */
public class ModelMap {
    /**
     * Kept because N-type lookups read node values from the plan, not just from the map.
     */
    private PlanDetailInfo planInfo;
    /**
     * Values look like "V_a,b" or "N_sex(1,2)": a type prefix, then a node name or a value list,
     * optionally in brackets.
     */
    private HashMap<String, String> modelMaps;

    /**
     * A null plan fails here, so later lookups can rely on planInfo being set.
     */
    public ModelMap(PlanDetailInfo info) throws Exception {
        this.planInfo = info;
        if (info == null) {
            throw new Exception("model初始化错误");
        } else {
            this.modelMaps = info.getModelMap();
        }
    }

    /**
     * Loops over the length of "key", so a shorter "value" array makes getString throw. A later
     * duplicate key overwrites an earlier one. With a non-empty modelPre, only keys containing it
     * anywhere are kept.
     */
    public static HashMap<String, String> parseModelToNodeMaps(String modelInfoStr, String modelPre) throws Exception {
        HashMap<String, String> tModelMaps = new HashMap<String, String>();
        if (StringUtils.isNullOrEmpty(modelInfoStr)) {
            throw new Exception("model初始化错误");
        } else {
            JSONObject obj = new JSONObject(modelInfoStr);
            JSONArray modelNames = obj.getJSONArray("key");
            JSONArray nodeNames = obj.getJSONArray("value");

            if (StringUtils.isNullOrEmpty(modelPre)) {
                for (int i = 0; i < modelNames.length(); i++) {
                    String nodeName = nodeNames.getString(i);
                    String modelName = modelNames.getString(i);
                    tModelMaps.put(modelName, nodeName);
                }
            } else {
                for (int i = 0; i < modelNames.length(); i++) {
                    String nodeName = nodeNames.getString(i);
                    String modelName = modelNames.getString(i);
                    if (modelName.contains(modelPre)) {
                        tModelMaps.put(modelName, nodeName);
                    }
                }
            }
        }

        return tModelMaps;
    }

    /**
     * Inverts the pairs: the node name (value text before the first '(') becomes the key. For
     * example "N_sex(1,2)" gives key "N_sex". Only model names starting with modelPre count, empty
     * values are skipped, and the first model seen for a node wins.
     */
    public static HashMap<String, String> parseNodeToModelMapsByModelPre(String modelInfoStr, String modelPre) throws Exception {
        HashMap<String, String> tModelMaps = new HashMap<String, String>();
        if (StringUtils.isNullOrEmpty(modelInfoStr)) {
            throw new Exception("model初始化错误");
        } else {
            JSONObject obj = new JSONObject(modelInfoStr);
            JSONArray modelNames = obj.getJSONArray("key");
            JSONArray nodeNames = obj.getJSONArray("value");

            for (int i = 0; i < modelNames.length(); i++) {
                String nodeNameStr = nodeNames.getString(i);
                if (!StringUtils.isNullOrEmpty(nodeNameStr)) {
                    String nodeName = nodeNameStr.split("\\(")[0];
                    String modelName = modelNames.getString(i);
                    if (modelName.indexOf(modelPre) == 0) {
                        if (!tModelMaps.containsKey(nodeName)) {
                            tModelMaps.put(nodeName, modelName);
                        }
                    }
                }
            }
        }

        return tModelMaps;
    }

    /**
     * 根据模型名称，获取到模型对应的值
     */
    public ModelInfo getValueByModelName(String modelName) {
        ModelInfo model = null;
        String mapValue = this.modelMaps.get(modelName);
        // Unmapped names give null. A prefix matching no ModelTypeEnum constant makes valueOf
        // throw IllegalArgumentException.
        if (mapValue == null) {
            model = null;
        } else {
            ModelTypeEnum type = ModelTypeEnum.valueOf(mapValue.split("_")[0]);
            // The plan overload of the N resolver is used so that plain node names can be read
            // from the plan. Any constant not listed here leaves the result null.
            switch (type) {
                case V:
                    model = ModelMap.getValueByModelName_V(this.modelMaps, modelName);
                    break;
                case N:
                    model = ModelMap.getValueByModelName_N(this.planInfo, modelName);
                    break;
                case Q:
                    model = ModelMap.getValueByModelName_Q(modelName);
                    break;
            }
        }
        return model;
    }

    /**
     * 直接根据模型名称，获取到模型的值
     */
    public static ModelInfo getValueByModelName_V(HashMap<String, String> modelMap, String modelName) {
        // The model name must contain '_' or indexing [1] throws. Only the part between the first
        // and second '_' is used.
        ModelInfo model = new ModelInfo();
        model.setType(ModelTypeEnum.V);


        String mapValue = modelMap.get(modelName);
        if (StringUtils.isNullOrEmpty(mapValue)) {
            model = null;
        } else {
            String[] modelArray = modelName.split("_");
            model.setNoPreModelName(modelArray[1]);
            String mapValues[] = null;
            String[] mapVs = mapValue.split("_");

            // With no '_' in the value, mapValues stays null. Example: "V_(x,y)" gives "(x,y)",
            // which splits on '(' into "" and "x,y)".
            if (mapVs != null && mapVs.length > 1) {
                mapValue = mapVs[1];

                //0_(一般恶性肿瘤,乳腺癌)
                if (mapValue.indexOf("(") >= 0) {
                    String[] mapss = mapValue.split("\\(");
                    if (mapss.length > 1) {
                        String tempVs2 = mapss[1];
                        // Drops the last character, taken to be the closing bracket, so "x,y)"
                        // becomes "x,y" and then ["x","y"]. Without a '(' the value is split on
                        // commas as it is.
                        tempVs2 = tempVs2.substring(0, tempVs2.length() - 1);
                        mapValues = tempVs2.split(",");
                    }
                } else {
                    mapValues = mapValue.split(",");
                }

            }
            model.setMapValues(mapValues);
        }
        return model;
    }

    /**
     * 根据节点名，和对应的模型，反向获取到节点的值
     */
    public static ModelInfo getValueByModelName_N(HashMap<String, String> modelMap, String modelName) {
        // Works only from the raw map: a bracketed body sets the node name and mapValues. For
        // example "N_sex(1,2)" gives node "sex" and values ["1","2"]. A body without brackets
        // leaves nodeName null.
        ModelInfo model = new ModelInfo();
        if (modelMap == null) {
            model = null;
        } else {
            model.setType(ModelTypeEnum.N);
            String mapNodeName = modelMap.get(modelName);
            if (mapNodeName == null) {
                model = null;
            } else {
                String[] mapVs = mapNodeName.split("_");
                // A value without '_' throws ArrayIndexOutOfBoundsException here.
                String noPreNodeName = mapVs[1];
                String nodeName = null;
                String[] modelArray = modelName.split("_");
                model.setNoPreModelName(modelArray[1]);

                if (noPreNodeName.indexOf("(") >= 0) {
                    String[] mapVss = noPreNodeName.split("\\(");
                    nodeName = mapVss[0];
                    String tempVs2 = mapVss[1];
                    tempVs2 = tempVs2.substring(0, tempVs2.length() - 1);
                    String[] mapValues = tempVs2.split(",");
                    model.setMapValues(mapValues);
                }
                model.setNodeName(nodeName);
            }
        }
        return model;
    }


    /**
     * 根据主档案和NCI模型，得到对应档案节点模型的值
     */
    public static ModelInfo getValueByModelName_N(PlanDetailInfo planInfo, String modelName) {
        ModelInfo model = new ModelInfo();
        // A null map gives null. An unmapped model name also gives null.
        HashMap<String, String> modelMap = planInfo.getModelMap();
        if (modelMap == null) {
            model = null;
        } else {
            model.setType(ModelTypeEnum.N);
            String mapNodeName = modelMap.get(modelName);
            if (mapNodeName == null) {
                model = null;
            } else {
                String noPreNodeName = mapNodeName.split("_")[1];
                String nodeName = null;
                model.setNoPreModelName(modelName.split("_")[1]);

                //对应档案存在括号，说明需要进行节点映射匹配
                if (noPreNodeName.indexOf("(") >= 0) {
                    String[] mapVss = noPreNodeName.split("\\(");
                    nodeName = mapVss[0];
                    String tempVs2 = mapVss[1];
                    String masV = tempVs2.substring(0, tempVs2.length() - 1);
                    String[] mapValues = masV.split(",");
                    model.setMapValues(mapValues);
                } else {
                    // Without brackets, the body is a field name whose current value is read from
                    // the plan.
                    nodeName = noPreNodeName;
                    String nodeObj = planInfo.getNodeValueByFieldName(nodeName);
                    if (!StringUtils.isNullOrEmpty(nodeObj)) {

                        // These two models hold JSON node values. setNodeValue runs before
                        // parsing, so the raw value stays on the model even if the JSON or its
                        // "mapValue" field fails to parse and the error is only logged.
                        if (modelName.equals("NCIModel_HealthNotify") || modelName.equals("NCIModel_FinancilNotify")) {
                            String nodeV = nodeObj.toString();
                            // 告知类节点的值为 JSON，映射值取自其 mapValue 字段
                            try {
                                model.setNodeValue(nodeV);
                                JSONObject obj = new JSONObject(nodeV);
                                String mapValue = obj.getString("mapValue");
                                String[] mapValues = ModelMap.parseToArray(mapValue);
                                model.setMapValues(mapValues);
                            } catch (Exception e) {
                                ILog.e("ModelMap", e);
                            }
                        } else {
                            String nodeV = nodeObj.toString();
                            model.setNodeValue(nodeV);
                        }
                    }
                }
                model.setNodeName(nodeName);
            }
        }

        return model;
    }

    /**
     * 转换成数组，去掉头尾括号后的数组
     */
    private static String[] parseToArray(String noPreMapVs) {
        // Outer brackets are removed only when '(' is the first character and the first ')' is the
        // last. "(a,b)" gives ["a","b"], while "(a)(b)" is split unchanged into ["(a)(b)"].
        String masV = noPreMapVs;
        if (!(noPreMapVs.indexOf('(') == 0 && noPreMapVs.indexOf(')') == noPreMapVs.length() - 1)) {
        } else {
            //去掉前后括号
            masV = noPreMapVs.substring(1, noPreMapVs.length() - 1);
        }
        String[] mapValues = masV.split(",");
        return mapValues;
    }

    /**
     * 问卷类型返回值 getValueByModelName_Q
     */
    public static ModelInfo getValueByModelName_Q(String modelName) {
        // Returns null, so Q-typed models resolve to null through getValueByModelName.
        return null;
    }


    /**
     * 取得model对应的值
     */
    public static final List<MapEntry> Mapping(PlanDetailInfo pInfo, List<MapEntry> mapEntryList) {
        // A null plan or entry list gives null before any entry is read.
        if (pInfo == null || mapEntryList == null) {
            return null;
        } else {
            List<MapEntry> targetMapList = new ArrayList<>();

            for (MapEntry mapEntry :
                    mapEntryList) {
                MapEntry entry = new MapEntry();
                String modelName = mapEntry.getKey();
                if (!StringUtils.isNullOrEmpty(modelName)) {
                    // The entry key is the model name's text after the first '_'. A name without
                    // '_' throws here. Empty names add an entry with no key.
                    String nciFieldName = modelName.split("_")[1];
                    entry.setKey(nciFieldName);

                    if (!StringUtils.isNullOrEmpty(mapEntry.getValue())) {
                    }
                }
                targetMapList.add(entry);
            }


        }
        return null;
    }
}
