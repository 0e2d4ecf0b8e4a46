/*
 * Represents an age as a count plus a year, month or day unit, parses it from dotted strings, and
 * compares it either to a birth date relative to today or to another AgeObj. The two parsers read
 * the same kind of string differently. The static helpers turn an age into a cutoff date by
 * subtracting it from the current time. Comparing two AgeObj values across units uses fixed
 * conversion factors instead of calendar arithmetic.
 */
package com.calvivik.ida.ebtservice.bean;

import com.calvivik.ida.ebtservice.bean.enums.AgeUnitEnum;
import com.calvivik.ida.utils.DateUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class AgeObj implements Comparable<AgeObj>{

    private int age;
    private AgeUnitEnum unit;//年、月、日

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public AgeUnitEnum getUnit() {
        return unit;
    }

    public void setUnit(AgeUnitEnum unit) {
        this.unit = unit;
    }

    /**
     * With a dot, only the fraction is read: two digits give months, and five digits give days
     * from their last three, while the whole part is ignored. For example "0.06" gives 6 months
     * and "0.00015" gives 15 days. Any other fraction length leaves age at -1 and the unit unset.
     * Without a dot the whole string is read as years.
     */
    public static AgeObj parseAgeObj2(String ageStr){
        AgeObj ageObj = new AgeObj();
        int value = -1;
        if(ageStr.contains(".")){
            String[] ss = ageStr.split("\\.");
            if(ss[1].length() == 2){
                value = Integer.parseInt(ss[1].substring(0,2));
                ageObj.setUnit(AgeUnitEnum.month);
            }else if(ss[1].length() == 5){
                value = Integer.parseInt(ss[1].substring(2,5));
                ageObj.setUnit(AgeUnitEnum.day);
            }
        }else{
            value = Integer.parseInt(ageStr);
            ageObj.setUnit(AgeUnitEnum.year);
        }
        ageObj.setAge(value);
        return ageObj;
    }
    //解析年龄字符串，返回年月日结构
    public static AgeObj parseAgeObj(String ageStr){
        AgeObj ageObj = new AgeObj();
        String[] ss = ageStr.split("\\.");
        // No fraction, as in "30", means plain years.
        if(ss.length <= 1){
            ageObj.setAge(Integer.parseInt(ss[0]));
            ageObj.setUnit(AgeUnitEnum.year);
        }else{
            // A fraction shorter than five digits is dropped, so "3.12" parses as 3 years.
            if(ss[1].length() < 5){
                ageObj.setAge(Integer.parseInt(ss[0]));
                ageObj.setUnit(AgeUnitEnum.year);
            }else{
                boolean valid = true;
                // The first non-zero field wins: the whole part as years, then the first two
                // fraction digits as months, then the next three as days. For example "2.06000"
                // gives 2 years, "0.06000" gives 6 months and "0.00015" gives 15 days.
                int obj = Integer.parseInt(ss[0]);
                if(obj == 0){
                    obj = Integer.parseInt(ss[1].substring(0,2));
                    if(obj == 0){
                        obj = Integer.parseInt(ss[1].substring(2,5));
                        if(obj == 0){
                            valid = false;
                        }else{
                            ageObj.setUnit(AgeUnitEnum.day);
                        }
                    }else{
                        ageObj.setUnit(AgeUnitEnum.month);
                    }
                }else{
                    ageObj.setUnit(AgeUnitEnum.year);
                }
                // When all three fields are zero, as in "0.00000", the result is 0 years rather
                // than 0 days.
                if(!valid){
                    ageObj.setAge(0); //如果没有投保的年数则为0
                    ageObj.setUnit(AgeUnitEnum.year);
                }else{
                    ageObj.setAge(obj);
                }
            }
        }
        return ageObj;
    }

    /**
     * Only the year case produces its own sign: 1 when the age from DateUtils.getAge exceeds the
     * limit, 0 when equal and -1 when below, so age 20 against an 18-year limit gives 1. Month and
     * day limits become a cutoff date equal to today minus the count, and the result is whatever
     * DateUtils.compareDate returns for the birthday against that cutoff. An unmatched unit
     * returns 1.
     */
    public static int compareTo(Date birthday, AgeObj obj){
        int result = 1;
        if(obj.getUnit() == AgeUnitEnum.year){
            int year = DateUtils.getAge(birthday);
            if(year <= obj.getAge()){
                if(year == obj.getAge()){
                    result = 0;
                }else if(year < obj.getAge()){
                    result = -1;
                }
            }
        }else if(obj.getUnit() == AgeUnitEnum.month){
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            calendar.add(Calendar.MONTH,-obj.getAge()); //通过传入的字段值标记来加减obj.getAge()个月
            Date tempDate = calendar.getTime();
            result = DateUtils.compareDate(birthday, tempDate);
        }else if(obj.getUnit() == AgeUnitEnum.day){
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.setTime(new Date());
            calendar.add(Calendar.DATE,-obj.getAge()); //通过传入的字段值标记来加减obj.getAge()天
            Date tempDate = calendar.getTime();
            result = DateUtils.compareDate(birthday, tempDate);
        }
        return result;
    }

    /**
     * Returns the current time minus the age in its own unit; for example, 6 months gives the same
     * moment six calendar months ago.
     */
    public static Date getDate(AgeObj obj){
        int unit = -100;
        if(obj.getUnit() == AgeUnitEnum.year){
            unit = Calendar.YEAR;
        }else if(obj.getUnit() == AgeUnitEnum.month){
            unit = Calendar.MONTH;
        }else if(obj.getUnit() == AgeUnitEnum.day){
            unit = Calendar.DATE;
        }
        GregorianCalendar calendar = new GregorianCalendar();
        calendar.setTime(new Date());
        calendar.add(unit,-obj.getAge()); //通过传入的字段值标记来加减obj.getAge()个日期
        return calendar.getTime();
    }

    /**
     * True only when compareDate returns zero or more both for comparedDate against startDate and
     * for endDate against comparedDate.
     */
    public static boolean betweenDate(Date startDate, Date endDate, Date comparedDate){
        boolean result  = false;
        int compare1 = DateUtils.compareDate(comparedDate,startDate);
        int compare2 = DateUtils.compareDate(endDate,comparedDate);
        if(compare1 >=0 && compare2 >= 0){
            result = true;
        }
        return result;
    }

    /**
     * Converts across units with fixed factors: 1 year is 12 months or 365 days, and 1 month is 30
     * days. So 1 year against 13 months gives -1, and 2 months against 60 days gives 0. Twelve
     * months convert to 360 days while a year converts to 365 days. When o's unit matches no
     * branch, the initial -1 is returned.
     */
    @Override
    public int compareTo(AgeObj o) {
        int result = -1;
        switch (this.unit){
            case year:
                if (o.unit == AgeUnitEnum.year){
                    if (this.age > o.age){
                        result = 1;
                    }else if (this.age < o.age){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }else if (o.unit == AgeUnitEnum.month){
                    int temp = this.age*12;
                    if (temp > o.age){
                        result = 1;
                    }else if (temp < o.age){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }else if (o.unit == AgeUnitEnum.day){
                    int temp = this.age*365;
                    if (temp > o.age){
                        result = 1;
                    }else if (temp < o.age){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }
                break;
            case month:
                if (o.unit == AgeUnitEnum.year){
                    int temp = o.age*12;
                    if (this.age > temp){
                        result = 1;
                    }else if (this.age < temp){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }else if (o.unit == AgeUnitEnum.month){
                    if (this.age > o.age){
                        result = 1;
                    }else if (this.age < o.age){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }else if (o.unit == AgeUnitEnum.day){
                    int temp = this.age*30;
                    if (temp > o.age){
                        result = 1;
                    }else if (temp < o.age){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }
                break;
            case day:
                if (o.unit == AgeUnitEnum.year){
                    int temp = o.age*365;
                    if (this.age > temp){
                        result = 1;
                    }else if (this.age < temp){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }else if (o.unit == AgeUnitEnum.month){
                    int temp = o.age*30;
                    if (this.age > temp){
                        result = 1;
                    }else if (this.age < temp){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }else if (o.unit == AgeUnitEnum.day){
                    if (this.age > o.age){
                        result = 1;
                    }else if (this.age < o.age){
                        result = -1;
                    }else{
                        result = 0;
                    }
                }
                break;
        }

        return result;
    }
}
