/*
 * Adds a numeric range to the shared option names: minimum, maximum, step and shown value as
 * doubles, plus a unit string. The setters do no checking, so nothing keeps minValue at or below
 * maxValue, the step positive, or showValue inside the range. Every number starts at 0.0 and unit
 * starts null.
 */
package com.calvivik.ida.ebtservice.bean.productoption;

/**
 * The coverage option of a product: its range, step, shown value and unit.
 */
public class CoverageOption extends AbsProductOption {
    private double minValue;
    private double maxValue;
    /**
     * The step is a double, so adding a step such as 0.1 again and again will not land exactly on
     * decimal values.
     */
    private double stepValue;
    private double showValue;
    private String unit;

    public double getMinValue() {
        return minValue;
    }

    public void setMinValue(double minValue) {
        this.minValue = minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(double maxValue) {
        this.maxValue = maxValue;
    }

    public double getStepValue() {
        return stepValue;
    }

    public void setStepValue(double stepValue) {
        this.stepValue = stepValue;
    }

    public double getShowValue() {
        return showValue;
    }

    public void setShowValue(double showValue) {
        this.showValue = showValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
