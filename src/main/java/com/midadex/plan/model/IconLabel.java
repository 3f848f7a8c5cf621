package com.midadex.plan.model;

/**
 * Plain holder pairing a name with a iconResId. It has getters but no setters.
 */
public class IconLabel {

    public String name;

    public int iconResId;



    public IconLabel(String name, int iconResId) {

        this.name = name;

        this.iconResId = iconResId;

    }

    public int getIconResId() {

        return iconResId;

    }



    public String getName() {

        return name;

    }

}
