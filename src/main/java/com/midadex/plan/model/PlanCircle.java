package com.midadex.plan.model;

import com.midadex.model.BaseModel;

public class PlanCircle  extends BaseModel {
    /**
     * The defaults keep the fields from being null until a setter stores null. There is no getter
     * for id, so it is read through the public field.
     */
    public String id = "0";
    public String title = "";
    public String code = "";

    public PlanCircle() {
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setCode(String code) {this.code = code;    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
