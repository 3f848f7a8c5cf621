package com.midadex.plan.planutils;

import com.midadex.plan.model.PlanOffer;
import com.midadex.plan.model.PlanOption;
import com.midadex.plan.model.PlanEntry;
import com.midadex.plan.model.PlanProfile;
import com.midadex.plan.model.PlanSummary;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared static lists that start empty. PlanListRequest replaces entries with a new list instead
 * of filling the existing one.
 */
public class PlanStore {

    public static List<PlanProfile> profiles = new ArrayList<>();
    public static List<PlanEntry> entries = new ArrayList<>();
    public static List<PlanSummary> summaries = new ArrayList<>();
    public static List<PlanOption> rates = new ArrayList<>();
    public static List<PlanOffer> offers = new ArrayList<>();
}
