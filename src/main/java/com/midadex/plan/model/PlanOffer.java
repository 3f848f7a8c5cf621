package com.midadex.plan.model;

import com.midadex.model.BaseModel;

/**
 * Every field starts as null. offerId has a setter but no getter, so it is read through the public
 * field.
 */
public class PlanOffer extends BaseModel {

    public String offerTitle;
    public String offerCode;
    public String offerPrice;
    public String offerId;
    public String offerNote;

    public PlanOffer() {
    }

    public String getOfferTitle() {
        return offerTitle;
    }

    public String getOfferCode() {
        return offerCode;
    }

    public String getOfferNote() {
        return offerNote;
    }

    public String getOfferPrice() {
        return offerPrice;
    }

    public void setOfferTitle(String offerTitle) {
        this.offerTitle = offerTitle;
    }

    public void setOfferId(String offerId) {
        this.offerId = offerId;
    }

   public void setOfferCode(String offerCode) {
        this.offerCode = offerCode;
    }

    public void setOfferNote(String offerNote) {
        this.offerNote = offerNote;
    }

    public void setOfferPrice(String offerPrice) {
        this.offerPrice = offerPrice;
    }
}
