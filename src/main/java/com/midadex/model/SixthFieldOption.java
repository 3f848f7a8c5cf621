package com.midadex.model;

/**
 * Item identifier, name and price, all text and null until set. itemPrice holds no currency. Parse
 * it before arithmetic, because "10" + "5" concatenates to "105".
 */
public class SixthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String itemId;
    @com.google.gson.annotations.Expose
    public String itemName;
    @com.google.gson.annotations.Expose
    public String itemPrice;

    /**
     * @return The Item Id
     */
    public String getItemId() {
        return itemId;
    }

    /**
     * @return The Item Name
     */
    public String getItemName() {
        return itemName;
    }

    /**
     * @return the Item Price
     */
    public String getItemPrice() {
        return itemPrice;
    }

    /**
     * Sets the item Id.
     *
     * @param itemId the identifier of the Item
     */
    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    /**
     * Sets the Item Name
     *
     * @param itemName the Name of the Item
     */
    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    /**
     * Sets the Item Price
     *
     * @param price the Price of the Item
     */
    public void setItemPrice(String price) {
        this.itemPrice = price;
    }

}
