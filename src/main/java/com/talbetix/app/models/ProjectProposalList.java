/*
 * Holds one proposal row as a flat set of fields: list-level counts and a budget, the proposal's
 * own ids and button switches, the sending freelancer's identity and country, and one profile, one
 * status and one skill, each stored as separate scalar fields rather than nested objects. A caller
 * fills an instance through the setters after the implicit no-argument constructor and reads it
 * back through the getters. No method computes, validates or converts anything. Until a setter
 * runs, each String and Boolean field is null and maxBudget is 0.
 */
package com.talbetix.app.models;

/**
 * Fields carry no access modifier, so any class in this package can read or assign them directly
 * without going through the accessors below. There is no equals, hashCode or toString, so two
 * instances with the same values still compare by identity.
 */
public class ProjectProposalList {

    String self;

    /**
     * Primitive int, so it reads 0 when never set, and a caller cannot tell that apart from a real
     * budget of zero. Every other field is an object and reads null instead.
     */
    int maxBudget;

    /**
     * The five counts are held as String, so a caller that needs arithmetic or comparison must
     * parse them. Integer.parseInt throws NumberFormatException on a value left null or holding
     * non-numeric text.
     */
    String listCountTotal;
    String listCountActive;
    String listCountMessaged;
    String listCountShortlisted;
    String listCountArchived;

    /**
     * Boxed Boolean rather than boolean, so each flag has three states: true, false, and null when
     * never set. Unboxing a null flag, for example in an if or by assigning it to a boolean,
     * throws NullPointerException. Boolean.TRUE.equals(flag) treats null as false.
     */
    Boolean elite;
    Boolean proMember;
    Boolean acquaintance;
    Boolean featured;
    Boolean recommended;
    Boolean shortlisted;

    /**
     * Identifiers and timestamps of the proposal are kept as raw strings with no parsing, so
     * proposalCreatedAt stays in whatever text form the setter received.
     */
    String proposalID;
    String proposalReceiverID;
    String proposalCreatedAt;
    String proposalFirstButtonText;
    String proposalWorkID;
    /**
     * Like the flags above, these two button switches are nullable Boolean. They are independent
     * of proposalFirstButtonText, which holds a label rather than a switch.
     */
    Boolean proposalRejectButton;
    Boolean proposalWithdrawButton;
    /**
     * Kept as a String, so an unread count such as "3" must be parsed before it can be compared
     * with zero.
     */
    String proposalunreadmessages;

    /**
     * Accessor names mirror these field names exactly, underscores included, as in
     * getFreelancerCreated_at and setFreelancer_U_Service_status.
     */
    String freelancerCreated_at;
    String freelancerDetailProfileLink;
    String freelancerFullName;
    String freelancerId;
    Boolean freelancerIsPro;
    String freelancerLast_access;
    Boolean freelancerOnline;
    String freelancerPictureName;
    String freelancerPictureThumbURL;
    String freelancerPublicProfileLink;
    String freelancerShortName;
    String freelancerTimezone;
    String freelancer_U_Service_status;
    /**
     * Unlike freelancerIsPro and freelancerOnline, this verification field is a String, so it is
     * checked by text comparison rather than read as a Boolean.
     */
    String freelancerVerified;
    String freelancerCountryCode;
    String freelancerCountryFlag;
    String freelancerCountryName;


    //PROFILE
    String profile_profileavgrating;
    /**
     * Profile, status and skill values are flattened into prefixed String fields, so one instance
     * holds one profile, one status and at most one skill's id, name, tag and user id.
     */
    String profile_badge;
    String profile_clientFeedbackPercent;
    /**
     * Percentages, counts and totals in this group are text, and no unit or range is enforced
     * here.
     */
    String profile_deliveryPercent;
    String profile_headline;
    String profile_id;
    String profile_totalWork;
    String profile_total_feedbacks;
    String profile_total_jobsposted;
    String profile_total_spent;
    String profile_user_id;

    //STATUS
    String status_actualvalue;
    /**
     * The actual value and the display value are stored apart, so a caller can test one while
     * showing the other. Nothing here keeps the two in step.
     */
    String status_displayvalue;
    String status_label;

    //SKILLS
    String skills_id;
    String skills_name;
    String skills_tag;
    String skills_userId;

    /**
     * Setters store the argument as given, with no null check, trimming or validation. There is no
     * builder or bulk setter, so a partly filled instance is normal until each needed setter has
     * been called.
     */
    public void setSelf(String self) {
        this.self = self;
    }

    /**
     * Accepts any int, including negatives, and nothing clamps or checks the range.
     */
    public void setMaxBudget(int maxBudget) {
        this.maxBudget = maxBudget;
    }

    public void setListCountTotal(String listCountTotal) {
        this.listCountTotal = listCountTotal;
    }

    public void setListCountActive(String listCountActive) {
        this.listCountActive = listCountActive;
    }

    public void setListCountMessaged(String listCountMessaged) {
        this.listCountMessaged = listCountMessaged;
    }

    public void setListCountShortlisted(String listCountShortlisted) {
        this.listCountShortlisted = listCountShortlisted;
    }

    public void setListCountArchived(String listCountArchived) {
        this.listCountArchived = listCountArchived;
    }

    public void setProposalID(String proposalID) {
        this.proposalID = proposalID;
    }

    public void setProposalReceiverID(String proposalReceiverID) {
        this.proposalReceiverID = proposalReceiverID;
    }

    public void setProposalCreatedAt(String proposalCreatedAt) {
        this.proposalCreatedAt = proposalCreatedAt;
    }

    public void setProposalFirstButtonText(String proposalFirstButtonText) {
        this.proposalFirstButtonText = proposalFirstButtonText;
    }

    public void setProposalWorkID(String proposalWorkID) {
        this.proposalWorkID = proposalWorkID;
    }

    public void setProposalRejectButton(Boolean proposalRejectButton) {
        this.proposalRejectButton = proposalRejectButton;
    }

    public void setProposalWithdrawButton(Boolean proposalWithdrawButton) {
        this.proposalWithdrawButton = proposalWithdrawButton;
    }

    public void setProposalunreadmessages(String proposalunreadmessages) {
        this.proposalunreadmessages = proposalunreadmessages;
    }

    public void setFreelancerCreated_at(String freelancerCreated_at) {
        this.freelancerCreated_at = freelancerCreated_at;
    }

    public void setFreelancerDetailProfileLink(String freelancerDetailProfileLink) {
        this.freelancerDetailProfileLink = freelancerDetailProfileLink;
    }

    public void setFreelancerFullName(String freelancerFullName) {
        this.freelancerFullName = freelancerFullName;
    }

    public void setFreelancerId(String freelancerId) {
        this.freelancerId = freelancerId;
    }

    public void setFreelancerIsPro(Boolean freelancerIsPro) {
        this.freelancerIsPro = freelancerIsPro;
    }

    public void setFreelancerLast_access(String freelancerLast_access) {
        this.freelancerLast_access = freelancerLast_access;
    }

    public void setFreelancerOnline(Boolean freelancerOnline) {
        this.freelancerOnline = freelancerOnline;
    }

    public void setFreelancerPictureName(String freelancerPictureName) {
        this.freelancerPictureName = freelancerPictureName;
    }

    public void setFreelancerPictureThumbURL(String freelancerPictureThumbURL) {
        this.freelancerPictureThumbURL = freelancerPictureThumbURL;
    }

    public void setFreelancerPublicProfileLink(String freelancerPublicProfileLink) {
        this.freelancerPublicProfileLink = freelancerPublicProfileLink;
    }

    public void setFreelancerShortName(String freelancerShortName) {
        this.freelancerShortName = freelancerShortName;
    }

    public void setFreelancerTimezone(String freelancerTimezone) {
        this.freelancerTimezone = freelancerTimezone;
    }

    public void setFreelancer_U_Service_status(String freelancer_U_Service_status) {
        this.freelancer_U_Service_status = freelancer_U_Service_status;
    }

    public void setFreelancerVerified(String freelancerVerified) {
        this.freelancerVerified = freelancerVerified;
    }

    public void setFreelancerCountryCode(String freelancerCountryCode) {
        this.freelancerCountryCode = freelancerCountryCode;
    }

    /**
     * The accessors for country flag and name carry an extra Get in their names
     * (setGetFreelancerCountryFlag, getGetFreelancerCountryName), while the fields do not. Callers
     * must use these exact method names.
     */
    public void setGetFreelancerCountryFlag(String freelancerCountryFlag) {
        this.freelancerCountryFlag = freelancerCountryFlag;
    }

    public void setGetFreelancerCountryName(String freelancerCountryName) {
        this.freelancerCountryName = freelancerCountryName;
    }

    public void setProfile_profileavgrating(String profile_profileavgrating) {
        this.profile_profileavgrating = profile_profileavgrating;
    }

    public void setProfile_badge(String profile_badge) {
        this.profile_badge = profile_badge;
    }

    public void setProfile_clientFeedbackPercent(String profile_clientFeedbackPercent) {
        this.profile_clientFeedbackPercent = profile_clientFeedbackPercent;
    }

    public void setProfile_deliveryPercent(String profile_deliveryPercent) {
        this.profile_deliveryPercent = profile_deliveryPercent;
    }

    public void setProfile_headline(String profile_headline) {
        this.profile_headline = profile_headline;
    }

    public void setProfile_id(String profile_id) {
        this.profile_id = profile_id;
    }

    public void setProfile_totalWork(String profile_totalWork) {
        this.profile_totalWork = profile_totalWork;
    }

    public void setProfile_total_feedbacks(String profile_total_feedbacks) {
        this.profile_total_feedbacks = profile_total_feedbacks;
    }

    public void setProfile_total_jobsposted(String profile_total_jobsposted) {
        this.profile_total_jobsposted = profile_total_jobsposted;
    }

    public void setProfile_total_spent(String profile_total_spent) {
        this.profile_total_spent = profile_total_spent;
    }

    public void setProfile_user_id(String profile_user_id) {
        this.profile_user_id = profile_user_id;
    }

    public void setStatus_actualvalue(String status_actualvalue) {
        this.status_actualvalue = status_actualvalue;
    }

    public void setStatus_displayvalue(String status_displayvalue) {
        this.status_displayvalue = status_displayvalue;
    }

    public void setStatus_label(String status_label) {
        this.status_label = status_label;
    }

    public void setSkills_id(String skills_id) {
        this.skills_id = skills_id;
    }

    public void setSkills_name(String skills_name) {
        this.skills_name = skills_name;
    }

    public void setSkills_tag(String skills_tag) {
        this.skills_tag = skills_tag;
    }

    public void setSkills_userId(String skills_userId) {
        this.skills_userId = skills_userId;
    }

    /**
     * The setters for the six list flags sit here, after the skill setters, rather than next to
     * their fields. Each of them accepts null.
     */
    public void setElite(Boolean elite) {
        this.elite = elite;
    }

    public void setFeatured(Boolean featured) {
        this.featured = featured;
    }

    public void setRecommended(Boolean recommended) {
        this.recommended = recommended;
    }

    public void setShortlisted(Boolean shortlisted) {
        this.shortlisted = shortlisted;
    }

    public void setAcquaintance(Boolean acquaintance) {
        this.acquaintance = acquaintance;
    }

    public void setProMember(Boolean proMember) {
        this.proMember = proMember;
    }

    /**
     * Getters return the stored reference directly. String and Boolean are immutable, so a caller
     * cannot alter this object through a returned value.
     */
    public Boolean getProMember() {
        return proMember;
    }

    public Boolean getAcquaintance() {
        return acquaintance;
    }

    public String getSelf() {
        return self;
    }

    /**
     * Returns 0 both for a budget that was never set and for one set to zero.
     */
    public int getMaxBudget() {
        return maxBudget;
    }

    public String getListCountTotal() {
        return listCountTotal;
    }

    public String getListCountActive() {
        return listCountActive;
    }

    public String getListCountMessaged() {
        return listCountMessaged;
    }

    public String getListCountShortlisted() {
        return listCountShortlisted;
    }

    public String getListCountArchived() {
        return listCountArchived;
    }

    public String getProposalID() {
        return proposalID;
    }

    public String getProposalReceiverID() {
        return proposalReceiverID;
    }

    public String getProposalCreatedAt() {
        return proposalCreatedAt;
    }

    public String getProposalFirstButtonText() {
        return proposalFirstButtonText;
    }

    public String getProposalWorkID() {
        return proposalWorkID;
    }

    public Boolean getProposalRejectButton() {
        return proposalRejectButton;
    }

    public Boolean getProposalWithdrawButton() {
        return proposalWithdrawButton;
    }

    public String getFreelancerCreated_at() {
        return freelancerCreated_at;
    }

    public String getFreelancerDetailProfileLink() {
        return freelancerDetailProfileLink;
    }

    public String getFreelancerFullName() {
        return freelancerFullName;
    }

    public String getFreelancerId() {
        return freelancerId;
    }

    public Boolean getFreelancerIsPro() {
        return freelancerIsPro;
    }

    public String getFreelancerLast_access() {
        return freelancerLast_access;
    }

    public Boolean getFreelancerOnline() {
        return freelancerOnline;
    }

    public String getFreelancerPictureName() {
        return freelancerPictureName;
    }

    public String getFreelancerPictureThumbURL() {
        return freelancerPictureThumbURL;
    }

    public String getFreelancerPublicProfileLink() {
        return freelancerPublicProfileLink;
    }

    public String getFreelancerShortName() {
        return freelancerShortName;
    }

    public String getFreelancerTimezone() {
        return freelancerTimezone;
    }

    public String getFreelancer_U_Service_status() {
        return freelancer_U_Service_status;
    }

    public String getFreelancerVerified() {
        return freelancerVerified;
    }

    public String getFreelancerCountryCode() {
        return freelancerCountryCode;
    }

    /**
     * Returns null if setGetFreelancerCountryFlag was never called, even when
     * freelancerCountryCode is set, because the flag is never derived from the code.
     */
    public String getGetFreelancerCountryFlag() {
        return freelancerCountryFlag;
    }

    public String getGetFreelancerCountryName() {
        return freelancerCountryName;
    }

    public String getProfile_profileavgrating() {
        return profile_profileavgrating;
    }

    public String getProfile_badge() {
        return profile_badge;
    }

    public String getProfile_clientFeedbackPercent() {
        return profile_clientFeedbackPercent;
    }

    public String getProfile_deliveryPercent() {
        return profile_deliveryPercent;
    }

    public String getProfile_headline() {
        return profile_headline;
    }

    public String getProfile_id() {
        return profile_id;
    }

    public String getProfile_totalWork() {
        return profile_totalWork;
    }

    public String getProfile_total_feedbacks() {
        return profile_total_feedbacks;
    }

    public String getProfile_total_jobsposted() {
        return profile_total_jobsposted;
    }

    public String getProfile_total_spent() {
        return profile_total_spent;
    }

    public String getProfile_user_id() {
        return profile_user_id;
    }

    public String getStatus_actualvalue() {
        return status_actualvalue;
    }

    public String getStatus_displayvalue() {
        return status_displayvalue;
    }

    public String getStatus_label() {
        return status_label;
    }

    public String getSkills_id() {
        return skills_id;
    }

    public String getSkills_name() {
        return skills_name;
    }

    public String getSkills_tag() {
        return skills_tag;
    }

    public String getSkills_userId() {
        return skills_userId;
    }

    public String getProposalunreadmessages() {
        return proposalunreadmessages;
    }

    /**
     * Any of these four getters may return null, for the reasons given at the flag fields.
     */
    public Boolean getElite() {
        return elite;
    }

    public Boolean getFeatured() {
        return featured;
    }

    public Boolean getRecommended() {
        return recommended;
    }

    public Boolean getShortlisted() {
        return shortlisted;
    }
}
