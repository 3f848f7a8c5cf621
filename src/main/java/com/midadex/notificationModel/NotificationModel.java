/*
 * Plain data holder for one notification. Fields default to empty strings, except message, which
 * starts as "Hello", and id, which stays null until setId is called.
 */
package com.midadex.notificationModel;

public class NotificationModel {
    public String date = "";
    public String message = "Hello";
    public String type = "";
    public String id;
    public String time = "";
    public String icon = "";

    public String getId() {
        return id;
    }

    public String getMessage() {
        return message;
    }

    /**
     * The adapter formats this value; a string that does not match its pattern is shown unchanged.
     */
    public String getTime() {
        return time;
    }

    public String getIcon() {
        return icon;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
