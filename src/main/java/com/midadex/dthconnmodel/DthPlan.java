package com.midadex.dthconnmodel;

import com.midadex.model.BaseModel;

/**
 * One DTH connection package: the parent name is the set-top box title, the package key is the
 * value sent when booking.
 */
public class DthPlan extends BaseModel {

    private String name, subProduct, description, packageKey, parentName, amount;

    public String getName() { return name; }
    public String getTitle() { return parentName; }
    public String getPackDescription() { return description; }
    public String getPackageKey() { return packageKey; }
    public String getAmount() { return amount; }

    public void setName(String name) { this.name = name; }
    public void setSubProduct(String subProduct) { this.subProduct = subProduct; }
    public void setDescription(String description) { this.description = description; }
    public void setPackageKey(String packageKey) { this.packageKey = packageKey; }
    public void setParentName(String parentName) { this.parentName = parentName; }
    public void setAmount(String amount) { this.amount = amount; }
}
