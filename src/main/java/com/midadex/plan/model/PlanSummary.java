package com.midadex.plan.model;

import com.midadex.model.BaseModel;

public class PlanSummary  extends BaseModel {
    /**
     * The defaults keep the fields from being null until a setter stores null. There is no getter
     * for amount, so it is read through the public field.
     */
    public String amount = "0";
    public String title = "";
    public String subtitle = "";

    public PlanSummary() {
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setSubtitle(String subtitle) {this.subtitle = subtitle;    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
