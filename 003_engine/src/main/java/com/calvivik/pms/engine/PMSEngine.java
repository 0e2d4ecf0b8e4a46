/*
 * Evaluates rule checks as boolean predicates: numeric comparisons chosen by an operator string
 * from Operation, and membership tests over string arrays. e_Proportion and e_Multiple derive a
 * value and then pass it to e_FixedValueCompare. e_Exist, e_NotExist and e_DependentOn build on
 * isExist, and e_Select counts the output of intersection. The class holds no fields, so its
 * methods can be called in any order.
 */
package com.calvivik.pms.engine;

import java.util.ArrayList;
import java.util.List;

public class PMSEngine {

    /**
     * An operator that matches no case leaves the result false, and a null operator makes the
     * String switch throw NullPointerException.
     */
    public boolean e_FixedValueCompare(double targetValue, double referenceValue, String operate) {
        boolean result = false;
        switch (operate) {
            case Operation.greaterThan:
                result = (targetValue >= referenceValue) ? true : false;
                break;
            case Operation.greater:
                result = (targetValue > referenceValue) ? true : false;
                break;
            case Operation.equal:
                result = (targetValue == referenceValue) ? true : false;
                break;
            case Operation.lessThan:
                result = (targetValue <= referenceValue) ? true : false;
                break;
            case Operation.less:
                result = (targetValue < referenceValue) ? true : false;
                break;
            // "<>" means "not equal"
            case "<>":
                result = (targetValue == referenceValue) ? false : true;
                break;
        }

        return result;
    }

    /**
     * Counts every matching pair, so duplicates add up; targetArrays {a,a} with rangeArray {a}
     * gives 2, which passes only when num is at least 2.
     */
    public boolean e_Select(String[] targetArrays, String[] rangeArray, int num) {
        String[] tempVs = intersection(targetArrays, rangeArray);
        int tempNum = tempVs.length;
        return tempNum <= num;
    }

    public boolean e_Proportion(double molecular, double denominator, double value, String operate) {

        // A zero denominator yields Infinity or NaN rather than throwing; for example, 3/4 = 0.75
        // is compared against value.
        double parm1 = molecular / denominator;

        double parm2 = value;

        return e_FixedValueCompare(parm1, parm2, operate);

    }

    /**
     * Fails only when dependentValue is present and dependentByValue is absent; if dependentValue
     * is missing, the rule holds vacuously.
     */
    public boolean e_DependentOn(String[] rangeArray, String dependentValue, String dependentByValue) {
        boolean result = true;
        boolean isExist = e_Exist(rangeArray, new String[]{dependentValue});
        if (isExist) {
            boolean isDependentByExist = e_Exist(rangeArray, new String[]{dependentByValue});
            if (!isDependentByExist) {
                result = false;
            }
        }
        return result;
    }

    public boolean e_Multiple(double targetValue, double referenceValue, double multiple, String operate) {
        // For example, a referenceValue of 10 with a multiple of 1.5 gives 15, which is then
        // compared against targetValue.
        double tempValue = referenceValue * multiple;
        return e_FixedValueCompare(targetValue, tempValue, operate);
    }

    /**
     * Requires all targets to be present and stops at the first missing one; an empty targentValue
     * returns true.
     */
    public boolean e_Exist(String[] rangeArray, String[] targentValue) {
        boolean result = true;
        for (String i : targentValue) {
            if (!isExist(rangeArray, i)) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Returns true only when none of the targets are present, and also returns true for an empty
     * targentValue.
     */
    public boolean e_NotExist(String[] rangeArray, String[] targentValue) {
        boolean result = true;
        for (String i : targentValue) {
            if (isExist(rangeArray, i)) {
                result = false;
                break;
            }
        }
        return result;
    }

    public boolean isExist(double[] rangeArray, double targentValue) {
        boolean found = false;
        for (double i : rangeArray) {
            if (i == targentValue) {
                found = true;
                break;
            }
        }
        return found;
    }

    public boolean isExist(String[] rangeArray, String targentValue) {
        boolean found = false;
        for (String i : rangeArray) {
            // Calls equals on each range element, so any null element in rangeArray throws
            // NullPointerException.
            if (i.equals(targentValue)) {
                found = true;
                break;
            }
        }
        return found;
    }

    public Double[] intersection(double[] targetArrays, double[] rangeArray) {
        List<Double> list = new ArrayList<Double>();

        for (int i = 0; i < targetArrays.length; i++) {
            for (int j = 0; j < rangeArray.length; j++) {
                // Every matching pair adds an entry, so output order follows targetArrays and
                // duplicates multiply: {a,b} with {a,a} gives {a,a}.
                if (targetArrays[i] == rangeArray[j]) {
                    list.add(targetArrays[i]);
                }
            }
        }
        Double[] array = new Double[list.size()];
        list.toArray(array);
        return array;
    }

    public String[] intersection(String[] targetArrays, String[] rangeArray) {
        List<String> list = new ArrayList<String>();

        for (int i = 0; i < targetArrays.length; i++) {
            for (int j = 0; j < rangeArray.length; j++) {
                if (targetArrays[i].equals(rangeArray[j])) {
                    list.add(targetArrays[i]);
                }
            }
        }
        String[] array = new String[list.size()];
        list.toArray(array);
        return array;
    }


}
