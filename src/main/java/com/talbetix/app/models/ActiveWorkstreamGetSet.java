/*
 * Mutable row for one active work stream, with public fields that callers may read or overwrite
 * directly.
 */
package com.talbetix.app.models;

public class ActiveWorkstreamGetSet {

    public String id;
    public String userId;
    public String tvTitle;
    public String tvCountry;
    public String ivFlag;
    public String tvName;
    public String profilePic;
    public Boolean isOnline;
    public String unreadMsg;

    /**
     * tvCountry and ivFlag are not parameters, so they stay null until assigned directly. isOnline
     * is a Boolean and may be null, and unboxing a null throws NullPointerException.
     */
    public ActiveWorkstreamGetSet(String id, String userId, String tvTitle, String tvName, String profilePic, String unreadMsg, Boolean isOnline) {
        this.id = id;
        this.userId = userId;
        this.tvTitle = tvTitle;
        this.tvName = tvName;
        this.profilePic = profilePic;
        this.unreadMsg = unreadMsg;
        this.isOnline = isOnline;
    }
}
