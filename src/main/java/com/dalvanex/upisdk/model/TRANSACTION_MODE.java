package com.dalvanex.upisdk.model;

/**
 * How the upi://pay link is made. DEFAULT adds no mode parameter and leaves it to the UPI app.
 */
public enum TRANSACTION_MODE {
    DEFAULT
}
