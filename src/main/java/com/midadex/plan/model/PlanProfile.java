package com.midadex.plan.model;

import com.midadex.model.BaseModel;

/**
 * Every field starts as null until its setter runs. planId has a setter but no getter and is read
 * through the public field.
 */
public class PlanProfile extends BaseModel {

    public String price;
    public String offerName;
    public String code;
    public String validity;
    public String planId;

    public PlanProfile() {
    }

    public String getPrice() {
        return price;
    }

    public String getOfferName() {
        return offerName;
    }

    public String getValidity() {
        return validity;
    }

    public String getCode() {
        return code;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public void setValidity(String validity) {
        this.validity = validity;
    }

    public void setCode(String code) {
        this.code = code;
    }

}
