/*
 * Holds the data for one workstream chat entry in public fields filled by a single constructor.
 * The fields cover interaction and box types, left and right button labels, colours and actions,
 * profile pictures, heading, message, timestamps, four left/right text pairs, an action ID and
 * attached file lists. The constructor stores each value as given, with no checks, and callers may
 * read or overwrite any field directly.
 */
package com.talbetix.app;

import java.util.List;

public class WorkstreamChatGetSet {

    public String boxType, btnLeftColor, btnRightColor, profilePic, profilePicOther,
            headingColor, actionID, btnRightAction, tvSelfTime, tvOtherTime,
            btnLeftAction, tvHeading, tvMsg, tvOneLeft, tvTwoLeft, tvOneRight,
            tvTwoRight, tvThreeLeft, tvThreeRight, tvFourLeft, tvFourRight, btnButtonLeft,
            tvCreatedAt, btnButtonRight, cinteractionType;
    /**
     * A boxed Boolean, so it may be null; unboxing it in a condition would then throw
     * NullPointerException.
     */
    public Boolean hasFile;
    /**
     * Stored by reference, so later changes to the caller's lists show up here.
     */
    public List<String> fileList, fileLink;

    /**
     * The parameter order differs from the field order, and almost every parameter is a String, so
     * swapped arguments still compile. Match arguments by position against this signature. Null
     * arguments are stored as they are.
     */
    public WorkstreamChatGetSet(String cinteractionType, String boxType, String btnButtonLeft, String btnLeftColor,
                                String btnRightAction, String btnLeftAction, String btnButtonRight, String btnRightColor,
                                String profilePic, String profilePicOther, String tvHeading,
                                String headingColor, String tvSelfTime, String tvOtherTime, String tvMsg, String tvOneLeft, String tvOneRight,
                                String tvTwoLeft, String tvTwoRight, String tvThreeLeft, String tvThreeRight, String tvFourLeft, String tvFourRight,
                                String actionID, List<String> fileList, List<String> fileLink, Boolean hasFile, String tvCreatedAt) {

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

    }
}
