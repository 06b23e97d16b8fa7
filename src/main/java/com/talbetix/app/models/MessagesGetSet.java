/*
 * Mutable holder for one message preview: its text, its time as a ready-made String, and the
 * work_id it belongs to.
 */
package com.talbetix.app.models;

public class MessagesGetSet {
    public String tvDetail;
    public String tvTimeAgo;
    public String work_id;

    public MessagesGetSet(String tvDetail, String tvTimeAgo, String work_id) {
        this.tvDetail = tvDetail;
        this.tvTimeAgo = tvTimeAgo;
        this.work_id = work_id;
    }

}
