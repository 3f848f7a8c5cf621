/*
 * Holds one limit entry as six public string fields; only remaining and status have getters, so
 * code reads name, priority, used and pipe straight from the fields.
 */
package com.midadex.ekodmr.ekomodel;

import com.midadex.model.BaseModel;

public class TransferLimit extends BaseModel {

    /**
     * All six fields start null and stay null until a setter or a direct field write gives them a
     * value.
     */
    public String remaining, status, priority, name, used, pipe;

    public String getRemaining() {
        return remaining;
    }

    public String getStatus() {
        return status;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPipe(String pipe) {
        this.pipe = pipe;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * The parameter id is stored as remaining.
     */
    public void setRemaining(String id) {
        this.remaining = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUsed(String used) {
        this.used = used;
    }
}
