/*
 * Keeps one AepsApi instance, fixed at construction, for callers that reach the network through
 * it.
 */
package com.lordafen.aepssdk.ui.action;

import com.lordafen.aepssdk.network.AepsApi;

public final class ApiHolder {
    public final AepsApi api;

    public ApiHolder(AepsApi api) {
        this.api = api;
    }


}
