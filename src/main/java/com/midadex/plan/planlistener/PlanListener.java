/*
 * Callback that receives a result as status, type and data strings.
 */
package com.midadex.plan.planlistener;

public interface PlanListener {

    void onResult(String status, String type, String data);
}
