/*
 * Carries what one workstream chat entry needs: type ids, box type, left and right button labels,
 * colours and actions, both profile pictures, a heading, times, a message, four left/right text
 * pairs, attachments and a few flags. The constructor takes thirty-three arguments by position,
 * and almost all of them are String, so the compiler cannot catch two swapped arguments. Every
 * field is public and non-final, so the object can be changed after construction.
 */
package com.talbetix.app.models;

import java.util.List;

public class WorkstreamChatGetSet {

    public String type;
    public String type_id;
    public String cInteractionId;
    public String cinteractionType;
    public String boxType;
    public String btnButtonLeft;
    public String btnLeftColor;
    public String btnRightAction;
    public String btnLeftAction;
    public String btnButtonRight;
    public String btnRightColor;
    public String profilePic;
    public String profilePicOther;
    public String tvHeading;
    public String headingColor;
    public String tvSelfTime;
    public String tvOtherTime;
    public String tvMsg;
    public String tvOneLeft;
    public String tvOneRight;
    public String tvTwoLeft;
    public String tvTwoRight;
    public String tvThreeLeft;
    public String tvThreeRight;
    public String tvFourLeft;
    public String tvFourRight;
    public String actionID;
    /**
     * Both lists are assigned as the references passed in, not copied, so later changes to the
     * caller's lists show up here. Nothing checks that fileList and fileLink have the same length.
     */
    public List<String> fileList;
    public List<String> fileLink;
    /**
     * hasFile is set independently of whether the file lists are empty. Like agoraButton, it is a
     * boxed Boolean that may be null, so unboxing it can throw NullPointerException.
     */
    public Boolean hasFile;
    public String tvCreatedAt;
    public Boolean agoraButton;
    /**
     * isSpam is a String rather than a Boolean, so it is tested by text comparison.
     */
    public String isSpam;

    /**
     * In the parameter list, btnRightAction comes before btnLeftAction, while the label and colour
     * arguments around them run left then right. Callers must match this exact order.
     */
    public WorkstreamChatGetSet(String type, String type_id, String cInteractionId, String cinteractionType, String boxType, String btnButtonLeft, String btnLeftColor, String btnRightAction, String btnLeftAction, String btnButtonRight, String btnRightColor, String profilePic, String profilePicOther, String tvHeading, String headingColor, String tvSelfTime, String tvOtherTime, String tvMsg, String tvOneLeft, String tvOneRight, String tvTwoLeft, String tvTwoRight, String tvThreeLeft, String tvThreeRight, String tvFourLeft, String tvFourRight, String actionID, List<String> fileList, List<String> fileLink, Boolean hasFile, String tvCreatedAt, Boolean agoraButton, String isSpam) {
        this.type = type;
        this.type_id = type_id;
        this.cInteractionId = cInteractionId;
        this.cinteractionType = cinteractionType;
        this.boxType = boxType;
        this.btnButtonLeft = btnButtonLeft;
        this.btnLeftColor = btnLeftColor;
        this.btnRightAction = btnRightAction;
        this.btnLeftAction = btnLeftAction;
        this.btnButtonRight = btnButtonRight;
        this.btnRightColor = btnRightColor;
        this.profilePic = profilePic;
        this.profilePicOther = profilePicOther;
        this.tvHeading = tvHeading;
        this.headingColor = headingColor;
        this.tvSelfTime = tvSelfTime;
        this.tvOtherTime = tvOtherTime;
        this.tvMsg = tvMsg;
        this.tvOneLeft = tvOneLeft;
        this.tvOneRight = tvOneRight;
        this.tvTwoLeft = tvTwoLeft;
        this.tvTwoRight = tvTwoRight;
        this.tvThreeLeft = tvThreeLeft;
        this.tvThreeRight = tvThreeRight;
        this.tvFourLeft = tvFourLeft;
        this.tvFourRight = tvFourRight;
        this.actionID = actionID;
        this.hasFile = hasFile;
        this.tvCreatedAt = tvCreatedAt;
        this.fileLink = fileLink;
        this.fileList = fileList;
        this.agoraButton = agoraButton;
        this.isSpam = isSpam;
    }
}
