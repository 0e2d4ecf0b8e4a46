package com.calvivik.ida.mycom.bean;

import com.calvivik.ida.BaseBean;

/**
 * Holds one selectable answer as two independent Strings with plain accessors; QADescription keeps
 * a list of these as its options.
 */
public class QuestionOption extends BaseBean {
    /**
     * 选择面显示内容
     */
    private String optionShow;
    /**
     * 选择面对应存储值
     */
    private String optionValue;


    public String getOptionShow() {
        return optionShow;
    }

    public void setOptionShow(String optionShow) {
        this.optionShow = optionShow;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
