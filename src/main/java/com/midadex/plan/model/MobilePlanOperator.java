package com.midadex.plan.model;

import com.midadex.model.BaseModel;

/**
 * Every field starts as null. id has a setter but no getter, so it is read through the public
 * field.
 */
public class MobilePlanOperator extends BaseModel {

    public String code;
    public String operator;
    public String simple;
    public String id;
    public String roffer;

    public MobilePlanOperator() {
    }

    public String getCode() {
        return code;
    }

    public String getOperator() {
        return operator;
    }

    public String getRoffer() {
        return roffer;
    }

    public String getSimple() {
        return simple;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

   public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }
}
