/*
 * Copies insured-person data between DemoProInsurant, VCustomerRelation and InsuredPerson through
 * three overloads that share the same defaults: a career category of 0 becomes 1, and age falls
 * back to 30 when no birthday is available. The first and third overloads create the target when
 * it is null and return it, while the second leaves a null target untouched.
 */
package com.calvivik.data.entity;

import com.calvivik.app.common.bean.VCustomerRelation;
import com.calvivik.data.bean.DemoProInsurant;
import com.calvivik.util.android.InsuredPerson;
import com.calvivik.utils.TimeUtils;

import java.util.Date;

public class InsuredPersonHelper {

    public static VCustomerRelation setInsuredPersonValue(DemoProInsurant insurant, VCustomerRelation customer) {
        if (customer == null) {
            customer = new VCustomerRelation();
        }
        int careerCategory = insurant.getCareerCategory();
        // Default age for a missing or unparseable birthday; the birthday is then derived from
        // this age by TimeUtils.getBirthday.
        int age = 30;
        Date date = TimeUtils.stringToDateTime(insurant.getBirthday());
        if(date!=null){
            age = TimeUtils.getAge(date);
        }else{
            date = TimeUtils.getBirthday(age);
        }
        // Category 0 is treated as unset and mapped to 1.
        if (careerCategory == 0) {
            careerCategory = 1;
        }
        customer.setUuid(insurant.getInsCustomerId());
        customer.setRelationName(insurant.getCRelationship());
        customer.setName(insurant.getName());
        customer.setSex(insurant.getSex());
        customer.setCareerCategory(careerCategory);
        customer.setBirthday(date);
        return customer;
    }
    public static void setInsuredPersonValue(DemoProInsurant insurant, InsuredPerson insuredPerson) {
        if (insuredPerson != null) {
            int value = insurant.getCareerCategory();
            if (value == 0) {
                value = 1;
            }
            insuredPerson.profession = value;
            int age = 30;
			// Unlike the other overloads, an unparseable birthday leaves insuredPerson.birthday
			// unchanged, and only the age falls back to 30.
			Date date = TimeUtils.stringToDateTime(insurant.getBirthday());
            if(date!=null){
                age = TimeUtils.getAge(date);
                insuredPerson.birthday = date;
            }
            // Id and sex are turned into text by string concatenation.
            insuredPerson.Id = insurant.getId() + "";
            insuredPerson.relationName = insurant.getCRelationship();
            insuredPerson.name = insurant.getName();
            insuredPerson.sex = insurant.getSex() + "";
            insuredPerson.age = age;
        }
    }

    /**
     * @param customer 被保人
     * @param person   页面显示对象
     */
    public static InsuredPerson setInsuredPersonValue(VCustomerRelation customer, InsuredPerson person) {
        if (person == null) {
            person = new InsuredPerson();
        }
        int careerCategory = customer.getCareerCategory();
        int age = 30;
        Date date = customer.getBirthday();
        if(date!=null){
            age = TimeUtils.getAge(date);
        }else{
            date = TimeUtils.getBirthday(age);
            // Side effect: the derived birthday is written back into customer, so the caller's
            // object changes.
            customer.setBirthday(date);
        }
        if (careerCategory == 0) {
            careerCategory = 1;
        }
        person.Id = customer.getUuid();
        person.relationName = customer.getRelationName();
        person.name = customer.getName();
        person.sex = customer.getSex() + "";
        person.age = age;
        person.profession = careerCategory;
        // Read back from customer after the possible write-back above, so it matches the date used
        // for the age.
        person.birthday = customer.getBirthday();
        return person;
    }


}
