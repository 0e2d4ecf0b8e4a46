/*
 * Builds and transforms age-indexed amount schedules: each schedule is an Object[] of double[2]
 * rows holding an age and an amount, one row per whole step from a start age to an end age
 * inclusive. Builder methods create fresh schedules with flat, windowed, cumulative, stepped or
 * compounded amounts. Combinators add, subtract, multiply, cap, cut or rescale them, most of them
 * matching rows by position rather than by age, so operands need the same length and start age.
 * Some operations allocate new rows while many change and return the array they receive, so
 * callers must copy a schedule before reusing it.
 */
package com.calvivik.core.android.engine;

import java.text.DecimalFormat;

public class EBTEngine {

    private DecimalFormat foramt=new DecimalFormat("#.##");

    private static final Integer DEF_SCALE=2;

    public EBTEngine() {

    }


    /**
     * Fills every row with the same amount. Size is (int)(end-start)+1, so start 30 and end 32
     * give rows 30, 31 and 32. A fractional gap is truncated, and end equal to start gives one
     * row. An end two or more below start makes a negative size and throws
     * NegativeArraySizeException. The same size rule holds for the builders below.
     */
    public Object[] _eGetArray(double value,double start,double end){
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        for (int i = 0; i < size; i++) {
            double[] dd={i+start,value};
            result[i]=dd;
        }
        return result;
    }

    /**
     * 阶段给值
     * @param value     对应年金式样每期数额
     * @param start     对应起始年龄
     * @param end       对应结束年龄
     * @param period    对应持续时间
     * @return
     */
    public Object[] _eGetPeriodArray(double value,double start,double end,double period){
        // Only rows whose position i is below period get value; the rest keep Java's default 0.0.
        // With start 30, end 34 and period 2, ages 30 and 31 hold value and ages 32 to 34 hold 0.
        // A period of 2.5 would reach age 32, and a period of 0 or less leaves every row at 0.
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        for (int i = 0; i < result.length; i++) {
            double[] dd=new double[2];
            dd[0]=i+start;
            if(i<period){
                dd[1]=value;
            }
            result[i]=dd;
        }
        return result;
    }


    /**
     * Turns the period schedule into a running total, so the amount freezes once the paying rows
     * end: value 100, period 2 and ages 30 to 33 give 100, 200, 200, 200.
     */
    public Object[] _eGetCumulateItems(double value,double start,double end,double period){
        Object[] result=_eGetPeriodArray(value, start, end, period);

        for (int i = 1; i < result.length; i++) {
            ((double[])result[i])[1]=((double[])result[i])[1]+((double[])result[i-1])[1];
        }
        return result;
    }


    /**
     * Accumulates value only across the window iStart..iEnd, first clamped to the schedule's own
     * ages. Rows before the window become 0, each window row adds value to the row before it, and
     * rows after the window hold its final total. With ages 30 to 35, window 31 to 33 and value
     * 10, the result is 0, 10, 20, 30, 30, 30. If clamping leaves iEnd below iStart, the second
     * pass is skipped and every row keeps the flat value.
     */
    public Object[] _eGetCumulateItemsB(double value,double start,double end,double iStart,double iEnd){
        if(iStart<start){
            iStart=start;
        }
        if(iEnd>end){
            iEnd=end;
        }
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        for (int i = 0; i < result.length; i++) {
            double[] dd={i+start,value};
            result[i]=dd;
        }

        if(!(iEnd-iStart<0)){
            double tmp=0.0;
            for (int i = 0; i < result.length; i++) {
                // The row just before the window has already been zeroed by an earlier iteration,
                // so the first window row starts its total from value alone.
                if(i>=iStart-start && i<=iEnd-start){
                    // 第一项没有前一项可累加
                    double prev=i>0?((double[])result[i-1])[1]:0.0;
                    ((double[])result[i])[1]=((double[])result[i])[1]+prev;
                    tmp=((double[])result[i])[1];
                }else{
                    // tmp still holds the last window total here, because the window rows are
                    // visited first in ascending order.
                    if(i>iEnd-start){
                        ((double[])result[i])[1]=tmp;
                    }else {
                        ((double[])result[i])[1]=0.0;
                    }
                }
            }
        }

        return result;
    }


    /**
     * Running total in place: each amount gets the already-updated amount before it added, so 10,
     * 20, 30 becomes 10, 30, 60. The same array is returned, and arrays of zero or one row come
     * back unchanged.
     */
    public Object[] _eGetCumulateArray(Object[] array){
        for (int i = 1; i < array.length; i++) {
            ((double[])array[i])[1]=((double[])array[i])[1]+((double[])array[i-1])[1];
        }
        return array;
    }

    /**
     * Pairwise product by position, keeping array1's ages. array2's ages are ignored, and it must
     * have at least as many rows as array1. New rows are built, so neither input changes.
     */
    public Object[] _eArrayMulity(Object[] array1,Object[] array2){
        Object[] result=new Object[array1.length];
        for (int i = 0; i < array1.length; i++) {
            double[] dd1=(double[])array1[i];
            double[] dd2=(double[])array2[i];
            result[i]=new double[]{dd1[0],dd1[1]*dd2[1]};
        }
        return result;
    }

    /**
     * Scales every amount into new rows and leaves para1 untouched.
     */
    public Object[] _eArrayMulityValue(Object[] para1,double value){
        Object[] result=new Object[para1.length];
        for (int i = 0; i < para1.length; i++) {
            double[] dd=(double[])para1[i];
            result[i]=new double[]{dd[0],dd[1]*value};
        }
        return result;
    }

    /**
     * Works in place: rows whose age lies between spec's first and last elements inclusive are
     * multiplied by ratio, and every other row is zeroed. Only those two ends of spec are read, so
     * its middle entries have no effect. An empty spec throws ArrayIndexOutOfBoundsException, and
     * a first element above the last zeroes every row.
     */
    public Object[] _eArrayMulityValueOnSpecAge(Object[] arr1,double ratio,double[] spec){
        for (int i = 0;i < arr1.length; i++) {
            if(((double[])arr1[i])[0]>=spec[0] && ((double[])arr1[i])[0]<=spec[spec.length-1]){
                ((double[])arr1[i])[1]=((double[])arr1[i])[1]*ratio;
            }else{
                ((double[])arr1[i])[1]=0;
            }
        }
        return arr1;
    }

    /**
     * 配置式给值
     * @param value             对应配置年龄的对应金额
     * @param start             对应年龄起始
     * @param end               对应年龄结束
     * @param Spec              配置年龄信息
     * @return
     */
    public Object[] _eGetSpecArray(double value,double start,double end,double[] Spec){
        // Puts value only at ages exactly equal (double ==) to an entry of Spec, with all other
        // rows at 0: ages 30 to 35 with Spec {31, 34} give value at 31 and 34. Entries outside the
        // range, or repeated entries, add nothing. A fractional start shifts the ages, so
        // whole-number entries would no longer match.
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        for (int i = 0; i < result.length; i++) {
            double[] dd={i+start,0};
            for (int j = 0; j < Spec.length; j++) {
                if(Spec[j]==dd[0]){
                    dd[1]=value;
                    break;
                }
            }
            result[i]=dd;
        }
        return result;
    }


    /**
     * 数组用法添加
     * 函数参数改为object数组，使用的时候强制转数组类型
     * @param para1
     * @param para2
     * @return
     */
    public Object[] _eArrayAdd2(Object[] para1,Object[] para2){
        // Row-by-row sum into new rows, taking ages from para1; it gives the same result as the
        // two-argument _eArrayAdd. para2 must have at least para1's length.
        Object[] result=new Object[para1.length];
        for (int i = 0; i < result.length; i++) {
            double[] dd={((double[])para1[i])[0],((double[])para1[i])[1]+((double[])para2[i])[1]};
            result[i]=dd;
        }
        return result;
    }

    /**
     * Three-way version of the same positional sum into new rows.
     */
    public Object[] _eArrayAdd3(Object[] para1,Object[] para2,Object[] para3){
        Object[] result=new Object[para1.length];
        for (int i = 0; i < result.length; i++) {
            double[] dd={((double[])para1[i])[0],((double[])para1[i])[1]+((double[])para2[i])[1]+((double[])para3[i])[1]};
            result[i]=dd;
        }
        return result;
    }

    /**
     * Positional difference para1 minus para2 into new rows; negative results are kept as they
     * are.
     */
    public Object[] _eArrayMinus(Object[] para1,Object[] para2){
        Object[] result=new Object[para1.length];
        for (int i = 0; i < para1.length; i++) {
            double[] dd={((double[])para1[i])[0],((double[])para1[i])[1]-((double[])para2[i])[1]};
            result[i]=dd;
        }
        return result;
    }

    /**
     * Unlike the other add methods, this one changes para1's rows in place and returns the same
     * array.
     */
    public Object[] _eArrayAddValue(Object[] para1,double value){
        for (int i = 0; i < para1.length; i++) {
            double[] dd=(double[])para1[i];
            dd[1]=dd[1]+value;
        }
        return para1;
    }

    /**
     * 为信息中截取信息并按照配置的金额给值
     * @param value             给值，对应截取信息起始年龄的金额
     * @param start             对应年龄初始
     * @param end               对应年龄结束
     * @param sIndex            需求信息起始年龄
     * @param bIndex            结束年龄
     * @return
     */
    public Object[] _eGetSegArray(double value,double start,double end,double sIndex,double bIndex){
        // Gives value to the half-open window from sIndex up to but not including bIndex, and 0
        // elsewhere: ages 30 to 35 with sIndex 31 and bIndex 33 set ages 31 and 32. _eGetSegArrayB
        // is the same but includes bIndex, giving 31, 32 and 33.
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        for (int i = 0; i < result.length; i++) {
            double[] dd=new double[2];
            if(i>=sIndex-start && i<bIndex-start){
                dd[0]=i+start;
                dd[1]=value;
                result[i]=dd;
            }else{
                dd[0]=i+start;
                dd[1]=0;
                result[i]=dd;
            }
        }
        return result;
    }

    public Object[] _eGetSegArrayB(double value,double start,double end,double sIndex,double bIndex){
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        for (int i = 0; i < result.length; i++) {
            double[] dd=new double[2];
            if(i>=sIndex-start && i<=bIndex-start){
                dd[0]=i+start;
                dd[1]=value;
                result[i]=dd;
            }else{
                dd[0]=i+start;
                dd[1]=0;
                result[i]=dd;
            }
        }
        return result;
    }

    /**
     * 截取数组按第N个给值,n代表每n年
     * @param para1
     */
    public Object[] _eGetSegArrayPerN(Object[] para1,double n){
        // Works in place, counting rows from 1: a row keeps its amount only when its count is a
        // multiple of n, so n 3 keeps the 3rd, 6th and 9th rows and zeroes the rest. The remainder
        // is taken in double arithmetic, so n 1 keeps every row. n 0 gives NaN, which never equals
        // 0, so every row is zeroed.
        for (int i = 0; i < para1.length; i++) {
            double[] ddd=(double[])para1[i];
            if((i+1)%n==0){
                para1[i]=ddd;
            }else{
                ddd[1]=0;
                para1[i]=ddd;
            }
        }
        return para1;
    }

    /**
     * Works in place on array1: each amount becomes the smaller of the two rows at the same
     * position, and array2 is not changed. _eGetBiggerArray does the same with the larger.
     */
    public Object[] _eGetSmallerArray(Object[] array1,Object[] array2){
        for (int i = 0; i < array1.length; i++) {
            ((double[])array1[i])[1]=Math.min(((double[])array1[i])[1],((double[])array2[i])[1]);
        }
        return array1;
    }

    public Object[] _eGetBiggerArray(Object[] array1,Object[] array2){
        for (int i = 0; i < array1.length; i++) {
            ((double[])array1[i])[1]=Math.max(((double[])array1[i])[1],((double[])array2[i])[1]);
        }
        return array1;
    }

    /**
     * 利息递增函数
     * @param value                  立即开始时的初始金额，一般取自上期产生的保额或者基本保额+（基本保额*利息率）
     * @param start                  起始年龄
     * @param end                    结束年龄
     * @param period                 为复利，最长增长的期数
     * @param rate                   复利利息
     * @return                       返回每年的复利值，并产生最终值
     */
    public Object[] _eGetACI(double value,double start,double end,double period,double rate){
        // For positions below period, the amount is value compounded i+1 times; after that, the
        // last compounded amount is held. The schedule is then turned into a running total. Value
        // 100, rate 0.1, period 2 and four rows give 110, 121, 121, 121 before the total and 110,
        // 231, 352, 473 after it. A period of 0 or less leaves every row at 0.
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        double tmp=0.0;
        for (int i = 0; i < result.length; i++) {
            double[] dd=new double[2];
            dd[0]=i+start;
            if(period>i){
                dd[1]=Math.pow(1+rate,i+1)*value;
                tmp=dd[1];
                result[i]=dd;
            }else{
                dd[1]=tmp;
                result[i]=dd;
            }
        }

        _eGetCumulateArray(result);
        return result;
    }

    /**
     * Compound growth over a clamped window. The window's first row gets value itself, and each
     * later window row one more factor of 1+rate. Rows before the window stay 0, and rows after it
     * hold the last window amount. Value 1000, rate 0.05, ages 30 to 34 and window 31 to 32 give
     * 0, 1000, 1050, 1050, 1050. If clamping leaves iEnd below iStart, every row stays 0.
     */
    public Object[] _eGetACICoverage(double value,double start,double end,double iStart,double iEnd,double rate){
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        for (int i = 0; i < result.length; i++) {
            double[] dd=new double[2];
            dd[0]=i+start;
            result[i]=dd;
        }

        if(iStart<start){
            iStart=start;
        }
        if(iEnd>end){
            iEnd=end;
        }
        double tmp=0.0;
        for (int i = 0; i < result.length; i++) {
            if(i>=iStart-start && i<=iEnd-start){
                // The exponent i-(iStart-start) counts rows from the window start, so a fractional
                // iStart gives fractional exponents.
                tmp=value*Math.pow(1+rate,i-iStart+start);
                ((double[])result[i])[1]=tmp;
            }else{
                if(i>iEnd-start){
                    ((double[])result[i])[1]=tmp;
                }
            }
        }

        return result;
    }

    /**
     * 变更间隔利息递增函数复利保额方法(重复计息）
     * @param value             初始金额，为基本保额
     * @param start             起始
     * @param end               结束
     * @param period
     * @param rate
     * @return
     */
    @Deprecated
    public Object[] _eGetACICoverage(double value,double start,double end,double period,double rate){
        // Works like _eGetACI without the running total: value 100, rate 0.1 and period 2 give
        // 110, 121, 121 and onward. It differs from the six-argument overload by compounding from
        // the first row (exponent i+1) and by taking a period instead of a window.
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        double tmp=0.0;
        for (int i = 0; i < result.length; i++) {
            double[] dd=new double[2];
            dd[0]=i+start;
            if(period>i){
                dd[1]=Math.pow(1+rate,i+1)*value;
                result[i]=dd;
                tmp=dd[1];
            }else{
                //不进行累积处理,重复计息
                dd[1]=tmp;
            }
            result[i]=dd;
        }
        return result;
    }

    /**
     * Finds the first row of arrayA whose age equals offset exactly; if none matches, arrayA is
     * returned unchanged.
     */
    public Object[] _eGetdArrayApluseB(Object[] arrayA,Object[] arrayB,double offset){
        int aIndex=-1;
        for (int i = 0; i < arrayA.length; i++) {
            if(offset==((double[])arrayA[i])[0]){
                aIndex=i;
                break;
            }
        }
        if (aIndex!=-1){
            //获取起始点之后数据的长度
            int bSize=arrayB.length;
            // The last changed row is clamped to arrayA's end: with ages 30 to 39, offset 35 and a
            // 10-row arrayB, only ages 35 to 39 receive arrayB's first five amounts. An empty
            // arrayB puts end before aIndex, so nothing changes.
            int end = aIndex+bSize-1;
            if (end>=arrayA.length-1){
                end = arrayA.length-1;
            }

            // Rows aIndex..end change, row i adding arrayB[i-aIndex], so arrayB's first row meets
            // the row of age offset.
            for(int i=0;i<arrayA.length;i++){
                if(i<aIndex){

                }else if(i>=aIndex && i<=end){
                    ((double[])arrayA[i])[1]=((double[])arrayA[i])[1]+((double[])arrayB[i-aIndex])[1];
                }else{

                }
            }
        }
        return arrayA;
    }

    /**
     * Plain int addition, so a sum past Integer.MAX_VALUE wraps to a negative number.
     */
    public int _eIntSumAB(int a,int b){
        return a+b;
    }

    public double _eDoubleSumAB(double a,double b){
        return a+b;
    }

    /**
     * Removes the rows from age start through age end inclusive and joins the rows before and
     * after them. When end is not above start, the input comes back as the same array. Ages 30 to
     * 39 cut at 32 and 34 leave 30, 31 and 35 to 39. System.arraycopy copies references, so the
     * result shares its double[] rows with array1.
     */
    public Object[] _eArrayCut(Object[] array1,double start,double end){
        if(end<=start){
            return array1;
        }else{
            // Both ages are truncated to int before the lookup. getIndex returns 0 for an absent
            // age, so both ages must exist in array1 for the cut to cover the intended rows.
            int startIndex=getIndex(array1, ((int) start));
            int endIndex=getIndex(array1, ((int) end));
            int length=array1.length;
            Object[] a1=new Object[startIndex];
            Object[] a2=new Object[length-endIndex-1];
            System.arraycopy(array1, 0, a1, 0, a1.length);
            System.arraycopy(array1, endIndex+1, a2, 0, a2.length);
            int allLength=a1.length+a2.length;
            Object[] result=new Object[allLength];
            for (int i = 0; i < result.length; i++) {
                result[i]=i<a1.length?a1[i]:a2[i-a1.length];
            }
            array1=result;
        }
        return array1;
    }

    /**
     * 两分段效果
     * @param array1
     * @param agePoint1
     * @param value1
     * @param value2
     * @return
     */
    public Object[] _eArray2SecSetValue(Object[] array1,double agePoint1,double value1,double value2){
        // p1 is the row offset of agePoint1 from the first row's age, truncated toward zero. Rows
        // up to and including p1 are multiplied in place by value1, and later rows by value2.
        // First age 30 and agePoint1 40 scale ages 30 to 40 by value1 and 41 onward by value2. An
        // agePoint1 at least one below the first age makes every row use value2.
        int p1=(int)(agePoint1-((double[])array1[0])[0]);

        for (int i = 0; i < array1.length; i++) {
            double[] dd=(double[])array1[i];
            if(i<=p1){
                dd[1]=dd[1]*value1;
            }else if(i>p1){
                dd[1]=dd[1]*value2;
            }else{

            }
        }
        return array1;
    }

    /**
     * 三分段效果
     * @param array1
     * @param agePoint1
     * @param agePoint2
     * @param value1
     * @param value2
     * @param value3
     * @return
     */
    public Object[] _eArray3SecSetValue(Object[] array1,double agePoint1,double agePoint2,double value1,double value2,double value3){
        // Same scheme with three bands: rows up to aIndex use value1, rows after aIndex up to
        // bIndex use value2, and the rest use value3. With first age 30 and points 40 and 50, the
        // bands are 30 to 40, 41 to 50 and 51 onward. If agePoint2 is not above agePoint1, the
        // middle band is empty.
        int aIndex=(int)(agePoint1-((double[])array1[0])[0]);
        int bIndex=(int)(agePoint2-((double[])array1[0])[0]);
        for (int i = 0; i < array1.length; i++) {
            double[] dd=(double[])array1[i];
            if(i<=aIndex){
                dd[1]=dd[1]*value1;
            }else if(i>aIndex && i<=bIndex){
                dd[1]=dd[1]*value2;
            }else{
                dd[1]=dd[1]*value3;
            }
        }
        return array1;
    }

    /**
     * Overwrites amounts in place from age start through age end with value; an end below start
     * leaves the array untouched. A start below the first age is clamped to row 0, but end is not
     * clamped. An end past the last age therefore throws ArrayIndexOutOfBoundsException, while an
     * end before the first age changes nothing.
     */
    public Object[] _eArraySegSetValue(Object[] array1,double start,double end,double value){
        int aIndex;
        if(end<start){

        }else{
            if(start>=((double[])array1[0])[0]){
                aIndex=(int)(start-((double[])array1[0])[0]);
            }else{
                aIndex=0;
            }
            int bIndex=(int)(end-((double[])array1[0])[0]);
            for (int i = aIndex; i <=bIndex; i++) {
                ((double[])array1[i])[1]=value;
            }
        }

        return array1;
    }

    /**
     * 将多个Array[]累加成一个数组并进行累积
     */
    public Object[] _eArrayAddCumulate(Object[] array1,Object[] array2){
        // The sum builds new rows, so the in-place running total touches only those and the inputs
        // stay intact. Amounts 10, 20, 30 plus 1, 2, 3 give 11, 22, 33, then 11, 33, 66. The
        // three- to five-array overloads below follow the same two steps.
        Object[] oo=_eArrayAdd2(array1,array2);
        oo=_eGetCumulateArray(oo);
        return oo;
    }

    public Object[] _eArrayAddCumulate(Object[] array1,Object[] array2,Object[] array3){
        Object[] oo=_eArrayAdd(array1,array2,array3);
        oo=_eGetCumulateArray(oo);
        return oo;
    }

    public Object[] _eArrayAddCumulate(Object[] array1,Object[] array2,Object[] array3,Object[] array4){
        Object[] oo=_eArrayAdd(array1,array2,array3,array4);
        oo=_eGetCumulateArray(oo);
        return oo;
    }

    public Object[] _eArrayAddCumulate(Object[] array1,Object[] array2,Object[] array3,Object[] array4,Object[] array5){
        Object[] oo=_eArrayAdd(array1,array2,array3,array4,array5);
        oo=_eGetCumulateArray(oo);
        return oo;
    }

    /**
     * 将累积数组进行反转
     * 使其减掉起始金额
     */
    public Object[] _eArrayAddCumulateReverse(double index,Object[] array1,Object[] array2){
        // After the running total, arrayReverce turns each amount into the final total minus
        // itself, and then rows before age index are zeroed. Totals 11, 33, 66 become 55, 33, 0,
        // and an index equal to the second row's age gives 0, 33, 0. If the index age is absent,
        // getIndex returns 0 and nothing is zeroed.
        Object[] oo=_eArrayAddCumulate(array1,array2);
        Object[] result=arrayReverce(oo);
        int tmp=getIndex(result, (int) index);
        for (int i = 0; i < tmp; i++) {
            ((double[])result[i])[1]=0.0;
        }
        return result;
    }

    public Object[] _eArrayAddCumulateReverse(Object[] array1,Object[] array2){
        // Same as above without the zeroing step; the three- to five-array overloads below differ
        // only in how many arrays are summed.
        Object[] oo=_eArrayAddCumulate(array1,array2);
        oo=arrayReverce(oo);
        return oo;
    }

    public Object[] _eArrayAddCumulateReverse(Object[] array1,Object[] array2,Object[] array3){
        Object[] oo=_eArrayAddCumulate(array1,array2,array3);
        oo=arrayReverce(oo);
        return oo;
    }

    public Object[] _eArrayAddCumulateReverse(Object[] array1,Object[] array2,Object[] array3,Object[] array4){
        Object[] oo=_eArrayAddCumulate(array1,array2,array3,array4);
        oo=arrayReverce(oo);
        return oo;
    }

    public Object[] _eArrayAddCumulateReverse(Object[] array1,Object[] array2,Object[] array3,Object[] array4,Object[] array5){
        Object[] oo=_eArrayAddCumulate(array1,array2,array3,array4,array5);
        oo=arrayReverce(oo);
        return oo;
    }
    /**
     * 将多个数组合并成一个数组
     * @param
     * @return
     */
    public Object[] _eArrayAdd(Object[] para1,Object[] para2){
        // Positional sums into new rows with ages from para1; every other array must be at least
        // para1's length. The four- and five-array overloads below extend the same sum.
        Object[] result=new Object[para1.length];
        for (int i = 0; i < result.length; i++) {
            double[] dd={((double[])para1[i])[0],((double[])para1[i])[1]+((double[])para2[i])[1]};
            result[i]=dd;
        }
        return result;
    }

    public Object[] _eArrayAdd(Object[] para1,Object[] para2,Object[] para3){
        Object[] result=new Object[para1.length];
        for (int i = 0; i < result.length; i++) {
            double[] dd={((double[])para1[i])[0],((double[])para1[i])[1]+((double[])para2[i])[1]+((double[])para3[i])[1]};
            result[i]=dd;
        }
        return result;
    }

    public Object[] _eArrayAdd(Object[] para1,Object[] para2,Object[] para3,Object[] para4){
        Object[] result=new Object[para1.length];
        for (int i = 0; i < result.length; i++) {
            double[] dd={((double[])para1[i])[0],((double[])para1[i])[1]+((double[])para2[i])[1]+
                    ((double[])para3[i])[1]+((double[])para4[i])[1]};
            result[i]=dd;
        }
        return result;
    }

    public Object[] _eArrayAdd(Object[] para1,Object[] para2,Object[] para3,Object[] para4,Object[] para5){
        Object[] result=new Object[para1.length];
        for (int i = 0; i < result.length; i++) {
            double[] dd={((double[])para1[i])[0],((double[])para1[i])[1]+((double[])para2[i])[1]+
                    ((double[])para3[i])[1]+((double[])para4[i])[1]+((double[])para5[i])[1]};
            result[i]=dd;
        }
        return result;
    }


    /**
     * 先递增再保持第一年金额
     * @param value             每期对应给付金额
     * @param start             对应起始年龄
     * @param end               对应结束年龄
     * @param period            对应最长递增年
     * @param s                 第一年期交金额
     * @return
     */
    public Object[] _eGetCumulateItemsOnS(double value,double start,double end,double period,double s){
        // Ages here are whole numbers from (int)start to (int)end, and each row's position is its
        // age minus start. Rows below start+period grow by value each year from s, and later rows
        // hold value*period+s, one step above the last growing row. Value 10, s 100, ages 30 to 35
        // and period 3 give 100, 110, 120, 130, 130, 130.
        int size=(int)(end-start)+1;
        Object[] result=new Object[size];
        for (int i = (int)start; i <=(int) end; i++) {
            double[] dd=new double[2];
            dd[0]=i;
            if(i<start+period){
                dd[1]=(i-start)*value+s;
            }else{
                dd[1]=value*period+s;
            }
            result[(int)(i-start)]=dd;
        }
        return result;
    }

    public double _eGetA(double input){
        // Truncates toward zero: 12.75 gives 12, -12.75 gives -12.
        // Double.toString puts a dot in every finite value, so the other branch is reached only
        // for NaN and infinities.
        String str=input+"";
        if(str.contains(".")){
            String[] segs=str.split("\\.");
            // Double.toString uses E notation for magnitudes of 10^7 or more and below 10^-3,
            // where the text before the dot is only the first digit. In that case truncation is
            // done with floor or ceil instead.
            return str.contains("E")?(input<0?Math.ceil(input):Math.floor(input)):Double.parseDouble(segs[0]);
        }else{
            return input;
        }
    }

    public double _eGeta(double input){
        // Returns the fraction without its sign; 12.75 and -12.75 give 0.75.
        String str=input+"";
        if(str.contains(".")){
            String[] segs=str.split("\\.");
            // In E notation, the text after the dot is not the fraction, so the fraction is found
            // by subtracting the truncated value. Otherwise the printed digits are reused, so 12.1
            // gives exactly 0.1 rather than the 0.0999... that 12.1-12 leaves. NaN and infinities
            // are returned as they are.
            return str.contains("E")?Math.abs(input-_eGetA(input)):Double.parseDouble("0."+segs[1]);
        }else{
            return input;
        }
    }


    /**
     * Scanning starts from the first row, so an empty array throws ArrayIndexOutOfBoundsException.
     * An equal amount replaces max with the same value, which does not change the result.
     */
    public double _eGetMaxItemValue(Object[] array){
        double max=((double[])array[0])[1];
        for(int i=0;i<array.length;i++){
            double tmp=((double[])array[i])[1];
            if(!(max>tmp)){
                max=tmp;
            }
        }
        return max;
    }

    /**
     * Returns the age of the earliest row holding the maximum amount, found by a second pass after
     * the maximum: amounts 5, 9, 9 at ages 30, 31, 32 give 31. The initial 0 is returned if no row
     * compares equal to the maximum.
     */
    public double _eGetMaxItemAge(Object[] array){
        double index=0;
        double max=((double[])array[0])[1];
        for(int i=0;i<array.length;i++){
            double tmp=((double[])array[i])[1];
            if(!(max>tmp)){
                max=tmp;
            }
        }
        for(int i=0;i<array.length;i++){
            double[] dd=(double[])array[i];
            if(dd[1]==max){
                index=dd[0];
                break;
            }
        }
        return index;
    }

    /**
     * Mirror of _eGetMaxItemValue for the smallest amount; an empty array throws the same way.
     */
    public double _eGetMinItemValue(Object[] array){
        double min=((double[])array[0])[1];
        for(int i=0;i<array.length;i++){
            double tmp=((double[])array[i])[1];
            if(!(min<tmp)){
                min=tmp;
            }
        }
        return min;
    }

    /**
     * Mirror of _eGetMaxItemAge: returns the age of the earliest row with the smallest amount, so
     * amounts 9, 5, 5 at ages 30, 31, 32 give 31.
     */
    public double _eGetMinItemAge(Object[] array){
        double index=0;
        double min=((double[])array[0])[1];
        for(int i=0;i<array.length;i++){
            double tmp=((double[])array[i])[1];
            if(!(min<tmp)){
                min=tmp;
            }
        }
        for(int i=0;i<array.length;i++){
            double[] dd=(double[])array[i];
            if(dd[1]==min){
                index=dd[0];
                break;
            }
        }
        return index;
    }

    /**
     * 分期递增保额保费方法
     * @param coverage
     * @param start
     * @param end
     * @param iStart
     * @param iEnd
     * @param rate
     * @param perNYear
     * @param initialFromA0
     * @return
     */
    public Object[] _eGetASICoverage(double coverage,double start,double end,double iStart,double iEnd,
                                     double rate,double perNYear,double initialFromA0){
        // Applies a simple, not compound, stepped increase over a clamped window. Each window row
        // is coverage times 1+flag*rate, with flag rising by one every perNYear window rows. Rows
        // before the window stay 0, and rows after it hold the last amount. flag starts at 1 when
        // initialFromA0 is exactly 0.0, and at 0 otherwise. Coverage 1000, rate 0.1, perNYear 2
        // and a five-row window give 1000, 1000, 1100, 1100, 1200, or 1100, 1100, 1200, 1200, 1300
        // when initialFromA0 is 0.
        int size=(int)(end-start+1);
        if(iEnd>end){
            iEnd=end;
        }
        if(iStart<start){
            iStart=start;
        }
        // perNYear is capped at the window length in years. A one-age window caps it to 0, and
        // index%0.0 is NaN, so flag then never rises.
        if(perNYear>(iEnd-iStart)){
            perNYear=(iEnd-iStart);
        }
        Object[] oo=new Object[size];
        int index=0;
        int flag=0;
        double currCoverage=0.0;
        //如果有起始基础值
        if(initialFromA0==0.0){
            flag=1;
        }
        for (int i = 0; i < size; i++) {
            double[] dd=new double[2];
            dd[0]=i+start;
            if(dd[0]>=iStart && dd[0]<=iEnd){
                //判断是否是除0，如果除0，则不增加
                if(index!=0 && index%perNYear==0.0){
                    flag++;
                }
                dd[1]=(1+flag*rate)*coverage;
                index++;
                currCoverage=dd[1];
            }else{
                dd[1]=currCoverage;
            }
            oo[i]=dd;
        }

        return oo;
    }

    /**
     * 以最后一项为基准，将每项的值改为最后一项的值减去该项的值
     * @param oo
     * @return
     */
    public Object[] arrayReverce(Object[] oo){
        // Works in place: with running totals as input, this gives what remains after each row, so
        // 11, 33, 66 become 55, 33, 0. Null or empty input is returned unchanged.
        if(oo!=null && oo.length>0){
            double max=((double[])oo[oo.length-1])[1];
            for (int i = 0; i < oo.length; i++) {
                double[] dd=(double[])oo[i];
                dd[1]=max-dd[1];
            }
        }

        return oo;
    }

    /**
     * 数组反转
     * @param oo
     * @return
     */
    @Deprecated
    public Object[] arrayReverceOld(Object[] oo){
        // Swaps amounts end to end while the ages stay put, so amounts 1, 2, 3 at ages 30 to 32
        // become 3, 2, 1. In an odd-length array, the middle row is untouched.
        for (int i = 0; i < oo.length/2; i++) {
            double t=((double[])oo[i])[1];
            ((double[])oo[i])[1]=((double[])oo[oo.length-1-i])[1];
            ((double[])oo[oo.length-1-i])[1]=t;
        }

        return oo;
    }

    /**
     * 多个数组一块相加
     * @param
     * @return
     */
    @Deprecated
    public Object[] _eArrayAddCumulateOld(Object[]... arrays){
        // Sums any number of arrays by position, taking length and ages from the first, then runs
        // the total in place on the new rows. A null or empty argument list is returned as the
        // arrays argument itself.
        if(arrays!=null){
            if(arrays.length>0){
                int rLength=arrays[0].length;
                Object[] result=new Object[rLength];
                for (int j = 0; j < rLength; j++) {
                    double[] dd=new double[2];
                    dd[0]=((double[])arrays[0][j])[0];
                    for (int i = 0; i < arrays.length; i++) {
                        dd[1]=dd[1]+((double[])arrays[i][j])[1];
                    }
                    result[j]=dd;
                }
                return _eGetCumulateArray(result);
            }
        }
        return arrays;
    }

    /**
     * Same sum and running total, then whole rows are reversed, so ages move with their amounts:
     * ages 30 to 32 with totals 11, 33, 66 become rows 32:66, 31:33, 30:11. This differs from
     * arrayReverce, which keeps row order and subtracts.
     */
    public Object[] _eArrayAddCumulateReverseOld(Object[]... arrays){
        if(arrays!=null){
            if(arrays.length>0){
                int rLength=arrays[0].length;
                Object[] result=new Object[rLength];
                for (int j = 0; j < rLength; j++) {
                    double[] dd=new double[2];
                    dd[0]=((double[])arrays[0][j])[0];
                    for (int i = 0; i < arrays.length; i++) {
                        dd[1]=dd[1]+((double[])arrays[i][j])[1];
                    }
                    result[j]=dd;
                }
                result = _eGetCumulateArray(result);
                for (int i = 0; i < result.length/2; i++) {
                    Object t=result[i];
                    result[i]=result[result.length-1-i];
                    result[result.length-1-i]=t;
                }
                return result;
            }
        }
        return arrays;
    }

    /**
     * Linear search for the first row whose age equals age exactly. An absent age also gives 0,
     * the same result as a match in the first row.
     */
    private int getIndex(Object[] array,int age){
        for (int i = 0; i < array.length; i++) {
            double[] dd=(double[])array[i];
            if(dd[0]==age){
                return i;
            }
        }
        return 0;
    }
}
