package com.midadex.model;

/**
 * Category identifier, name and code as text. Each field is null until set or present in the JSON.
 * Nothing here requires the id or code to be unique or non-empty.
 */
public class ThirdFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String categoryId;
    @com.google.gson.annotations.Expose
    public String categoryName;
    @com.google.gson.annotations.Expose
    public String categoryCode;

    /**
     * @return The Category Id
     */
    public String getCategoryId() {
        return categoryId;
    }

    /**
     * @return The Category Name
     */
    public String getCategoryName() {
        return categoryName;
    }

    /**
     * @return the Category Code
     */
    public String getCategoryCode() {
        return categoryCode;
    }

    /**
     * Sets the category Id.
     *
     * @param categoryId the identifier of the Category
     */
    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Sets the Category Name
     *
     * @param categoryName the Name of the Category
     */
    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    /**
     * Sets the Category Code
     *
     * @param categoryCode the Code of the Category
     */
    public void setCategoryCode(String categoryCode) {
        this.categoryCode = categoryCode;
    }

}
