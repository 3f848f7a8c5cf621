package com.midadex.plan.model;

import com.midadex.model.BaseModel;

/**
 * Every field starts as null until its setter runs. id has a setter but no getter and is read
 * through the public field.
 */
public class DthPlanOperator extends BaseModel {

    public String code;
    public String custInfo;
    public String plan;
    public String operator;
    public String id;

    public DthPlanOperator() {
    }

    public String getCode() {
        return code;
    }

    public String getCustInfo() {
        return custInfo;
    }

    public String getOperator() {
        return operator;
    }

    public String getPlan() {
        return plan;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }

}
