/*
 * Holds one message row: its text, its relative time, and the link id taken from btnlink.
 */
package com.talbetix.app;

class MessagesGetSet{
    String tvDetail, tvTimeAgo, work_id;

    MessagesGetSet(String tvDetail, String tvTimeAgo, String work_id){
        this.tvDetail = tvDetail;
        this.tvTimeAgo = tvTimeAgo;
        this.work_id = work_id;
    }
}
