/*
 * Keeps process-wide static lists of plan data that any class can read or replace; each starts
 * empty.
 */
package com.midadex.plan.planutils;

import com.midadex.plan.model.MobilePlanOperator;
import com.midadex.plan.model.PlanOption;
import com.midadex.plan.model.PlanEntry;
import com.midadex.plan.model.DthPlanOperator;
import com.midadex.plan.model.PlanCircle;

import java.util.ArrayList;
import java.util.List;

public class PlanStore {

    public static List<DthPlanOperator> profiles = new ArrayList<>();
    /**
     * Reassigned by PlanListRequest after each reply whose status is "1"; the new list holds Plan
     * entries first, then Add-On Pack entries.
     */
    public static List<PlanEntry> entries = new ArrayList<>();
    public static List<PlanCircle> summaries = new ArrayList<>();
    public static List<PlanOption> rates = new ArrayList<>();
    public static List<MobilePlanOperator> offers = new ArrayList<>();
}
