package com.midadex.plan.model;

/**
 * Plain holder pairing a name with a count. It has getters but no setters.
 */
public class IconLabel {

    public String name;

    public int count;



    public IconLabel(String name, int count) {

        this.name = name;

        this.count = count;

    }

    public int getCount() {

        return count;

    }



    public String getName() {

        return name;

    }

}
