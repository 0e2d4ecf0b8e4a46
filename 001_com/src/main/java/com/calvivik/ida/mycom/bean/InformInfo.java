/*
 * Holds one health-disclosure question as a plain bean: its identifying strings, the question text
 * and input types as arrays, two int settings, description entries, and sex and age limits. A
 * question can point to a follow-up question through additionalInfo, which has the same type, so
 * questions form a chain that callers walk one link at a time. Every setter stores its argument
 * directly and does not copy it.
 */
package com.calvivik.ida.mycom.bean;

/**
 * 健康告知的一题
 */
public class InformInfo {

    private String code;
    private String codeType;
    private String serial;
    private String version;
    /**
     * questionContent, inputType and description are separate arrays. No code here makes their
     * lengths match, so code that indexes one array by another's position must check lengths
     * itself.
     */
    private String[] questionContent;
    private QuestionType[] inputType;
    /**
     * parameters and fillout are ints that default to 0 when never set.
     */
    private int parameters;
    private int fillout;
    private String investmentFlag;
    private QADescription[] description;
    /**
     * hasAdditionalOption is kept apart from additionalInfo. Setting the flag does not create the
     * follow-up, and setting the follow-up does not set the flag, so readers must check
     * additionalInfo for null as well.
     */
    private boolean hasAdditionalOption;
    private String additionalValue;
    /**
     * A follow-up question of the same type. Nothing stops a question from linking back to itself,
     * so a loop that walks the chain should guard against cycles.
     */
    private InformInfo additionalInfo;
    private String accSex;
    /**
     * Age limits are held as Strings, so any comparison with an age must parse them first and
     * handle null or non-numeric text.
     */
    private String accMinAge;
    private String accMaxAge;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeType() {
        return codeType;
    }

    public void setCodeType(String codeType) {
        this.codeType = codeType;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Returns the stored array itself. Changing its elements changes this question.
     */
    public String[] getQuestionContent() {
        return questionContent;
    }

    public void setQuestionContent(String[] questionContent) {
        this.questionContent = questionContent;
    }

    public QuestionType[] getInputType() {
        return inputType;
    }

    public void setInputType(QuestionType[] inputType) {
        this.inputType = inputType;
    }

    public int getParameters() {
        return parameters;
    }

    public void setParameters(int parameters) {
        this.parameters = parameters;
    }

    public int getFillout() {
        return fillout;
    }

    public void setFillout(int fillout) {
        this.fillout = fillout;
    }

    public String getInvestmentFlag() {
        return investmentFlag;
    }

    public void setInvestmentFlag(String investmentFlag) {
        this.investmentFlag = investmentFlag;
    }

    public QADescription[] getDescription() {
        return description;
    }

    public void setDescription(QADescription[] description) {
        this.description = description;
    }

    public boolean isHasAdditionalOption() {
        return hasAdditionalOption;
    }

    public void setHasAdditionalOption(boolean hasAdditionalOption) {
        this.hasAdditionalOption = hasAdditionalOption;
    }

    public String getAdditionalValue() {
        return additionalValue;
    }

    public void setAdditionalValue(String additionalValue) {
        this.additionalValue = additionalValue;
    }

    public InformInfo getAdditionalInfo() {
        return additionalInfo;
    }

    public void setAdditionalInfo(InformInfo additionalInfo) {
        this.additionalInfo = additionalInfo;
    }

    public String getAccSex() {
        return accSex;
    }

    public void setAccSex(String accSex) {
        this.accSex = accSex;
    }

    public String getAccMinAge() {
        return accMinAge;
    }

    public void setAccMinAge(String accMinAge) {
        this.accMinAge = accMinAge;
    }

    public String getAccMaxAge() {
        return accMaxAge;
    }

    public void setAccMaxAge(String accMaxAge) {
        this.accMaxAge = accMaxAge;
    }
}
