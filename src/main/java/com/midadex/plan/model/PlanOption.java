/*
 * Holds one plan option's price, description, validity, last update value and type, all kept as
 * the server's strings. PlanStore.rates is the shared list for this type; fields are public and
 * also read through getters.
 */
package com.midadex.plan.model;

import com.midadex.model.BaseModel;

public class PlanOption extends BaseModel {

    public String price;
    public String description;
    public String validity;
    public String lastUpdate;
    public String type;

    public PlanOption(String price, String description, String validity, String lastUpdate, String type) {
        this.price = price;
        this.description = description;
        this.validity = validity;
        this.lastUpdate = lastUpdate;
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getPrice() {
        return price;
    }

    public String getType() {
        return type;
    }

    public String getValidity() {
        return validity;
    }

}
