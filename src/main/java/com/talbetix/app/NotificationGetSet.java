/*
 * Holds one notification row's text, elapsed time, button label, button link and button type, as
 * passed to the constructor.
 */
package com.talbetix.app;

class NotificationGetSet {

    String details, time, btnText, btnLink, btnType;

    NotificationGetSet(String details, String time, String btnText, String btnLink, String btnType) {
        this.details = details;
        this.time = time;
        this.btnText = btnText;
        this.btnLink = btnLink;
        this.btnType = btnType;
    }
}
