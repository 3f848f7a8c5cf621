package com.midadex.plan.model;

import com.midadex.model.BaseModel;

/**
 * All values are fixed by the constructor. There are no setters, but the fields are public and can
 * still be reassigned.
 */
public class PlanOption extends BaseModel {

    public String id;
    public String name;
    public String kind;
    public String value;
    public String remark;

    public PlanOption(String id, String name, String kind, String value, String remark) {
        this.id = id;
        this.name = name;
        this.kind = kind;
        this.value = value;
        this.remark = remark;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getId() {
        return id;
    }

    public String getRemark() {
        return remark;
    }

    public String getKind() {
        return kind;
    }

}
