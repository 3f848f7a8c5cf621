package com.midadex.model;

/**
 * Unlike the other models, this class does not extend BaseModel. Fields are boxed and may be null,
 * so check percent for null before unboxing it or it throws NullPointerException.
 */
public class CommissionSlab {

    public Integer min;
    public Integer max;
    public Boolean percent;
    public String commission;

    public String getCommission() {
        return commission;
    }

    public Boolean isPercent() {
        return percent;
    }

    public Integer getMax() {
        return max;
    }

    public Integer getMin() {
        return min;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setPercent(Boolean percent) {
        this.percent = percent;
    }

    public void setMax(Integer max) {
        this.max = max;
    }

    public void setMin(Integer min) {
        this.min = min;
    }
}
