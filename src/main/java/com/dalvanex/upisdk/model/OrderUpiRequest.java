package com.dalvanex.upisdk.model;

import java.util.List;

/**
 * The create-order request. Every getter becomes one field of the request (see
 * UpiOrderHelper.reflectGetters), so the class has no other public get methods.
 */
public class OrderUpiRequest {
    private String apiToken;
    private String amt;
    private String type;
    private String format;
    private String domainName;
    private List<String> allowedApiAppList;

    public String getApiToken() {
        return apiToken;
    }

    public void setApiToken(String apiToken) {
        this.apiToken = apiToken;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * The host's address (e.g. https://www.retailhub.example) the order is created at.
     */
    public String getDomainName() {
        return domainName;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    /**
     * Package names of the UPI apps the payment may be made with.
     */
    public List<String> getAllowedApiAppList() {
        return allowedApiAppList;
    }

    public void setAllowedApiAppList(List<String> allowedApiAppList) {
        this.allowedApiAppList = allowedApiAppList;
    }
}
