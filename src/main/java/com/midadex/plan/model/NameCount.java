package com.midadex.plan.model;

/**
 * Plain holder pairing a name with a count. It has getters but no setters.
 */
public class NameCount {

    public String name;

    public int count;



    public NameCount(String name, int count) {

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
