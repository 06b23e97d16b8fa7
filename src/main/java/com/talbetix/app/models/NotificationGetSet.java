/*
 * Mutable holder for one notification: its details and time, plus a button's text, link and type,
 * all Strings stored as given.
 */
package com.talbetix.app.models;

public class NotificationGetSet {
    public String details;
    public String time;
    public String btnText;
    public String btnLink;
    public String btnType;

    public NotificationGetSet(String details, String time, String btnText, String btnLink, String btnType) {
        this.details = details;
        this.time = time;
        this.btnText = btnText;
        this.btnLink = btnLink;
        this.btnType = btnType;
    }

}
