/*
 * Holds one plan's prices and text, all as strings: prices for one, three and six months and one
 * year, plus a description, name, last update value and type tag. PlanListRequest builds these
 * from a server reply, filling "0" for any missing price and "" for missing text, and tags each
 * entry "Plan" or "Add-On Pack".
 */
package com.midadex.plan.model;

import com.midadex.model.BaseModel;

public class PlanEntry  extends BaseModel {

    public String oneMonth;
    public String threeMonths;
    public String sixMonths;
    public String oneYear;

    public String description;
    public String planName;
    public String lastUpdate;
    public String type;

    public PlanEntry(String oneMonth, String threeMonths, String sixMonths, String oneYear, String description, String planName, String lastUpdate, String type) {
        this.oneMonth = oneMonth;
        this.threeMonths = threeMonths;
        this.sixMonths = sixMonths;
        this.oneYear = oneYear;
        this.description = description;
        this.planName = planName;
        this.lastUpdate = lastUpdate;
        this.type = type;
    }

    public String getDescription() {
        return description;
    }

    public String getLastUpdate() {
        return lastUpdate;
    }

    public String getOneMonth() {
        return oneMonth;
    }

    public String getOneYear() {
        return oneYear;
    }

    public String getPlanName() {
        return planName;
    }

    public String getSixMonths() {
        return sixMonths;
    }

    public String getThreeMonths() {
        return threeMonths;
    }

    public String getType() {
        return type;
    }
}
