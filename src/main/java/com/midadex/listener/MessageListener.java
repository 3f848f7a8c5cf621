/*
 * Callback receiving a title, a message body and a message type string.
 */
package com.midadex.listener;

public interface MessageListener {
    void onMessage(String title, String message, String messageType);
}
