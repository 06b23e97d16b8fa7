package com.talbetix.app.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.talbetix.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

/**
 * The backend's endpoint URLs, all under the base URL of the api_base_url setting, and the small
 * helpers that the screens share for names, currencies and the acquisition source.
 */
public class TLConstants {
    private final Context context;
    private final String base;

    // Account and session
    public String login, register, logout, processFB, processGP, saveUserRole, changePassword, tryMobileVerification, verifyotp, saveIPLocation, userDashboard;
    // Asking for a mobile verification code (MobileNumberReq) and saving the own profile (Profile, EditProfile)
    public String requestOtp, saveProfile;
    // Users and profiles
    public String getUserActivity, userFavorite, userUnFavorite, userFollow, userUnFollow, addTlCloud, userReviews, userPortfolio, savePortfolio, deletePortfolio, addEducation, getEducation, deleteEducation, addExperience, getExperience, deleteExperience, getSkillsByKeyword, hireInfo, hireAgain, favoriteList, freelancerList, pendingFeedback, shareImageOnSocial, referandearn, increaseShareCount;
    // Files
    public String saveFileName, uploadFileUrl, deleteUploadedFile, attachments;
    // Projects
    public String projectList, jobDetailExtraInfo, postProject, myProject, myProjectAction, modifyProjectAddOns, projectInvitations, projectInvitationReject, inviteFreelancer, inviteFreelancerFilters, inviteForProject;
    // Proposals
    public String sendProjectProposal, sentProposals, getProjectProposal, getLatestProposals, getProjectMyProposal, viewProposal, proposalShortlist, proposalReject, proposalWithraw, getProposal, buyProposal;
    // Contests
    public String contestList, saveContest, myContest, closeContest, deleteContest, commitEntry, entriesList, detailEntry, shorlistEntry, upvoteEntry, downvoteEntry, entryCreateWorkstream, inviteContest;
    // Services
    public String serviceList, serviceFavorite, serviceUnFavorite, contactSeller;
    // Workstreams
    public String workstreamlist, workstreamfreelancerInfo, messages, jobCompletionApprove, jobcompleteCancel, jobcompleteReject, partialPaymentApprove, partialPaymentCancel, partialPaymentReject, depositRequestCancel, depositRequestReject, refundRequestApprove, refundRequestCancel, refundRequestReject;
    // The workstream chat's own calls (WorkstreamChat): its header, rows, waiting requests, sending, rating, calling
    public String workstreamBasicInfo, workstreamInteractions, workstreamPendingActions, workstreamSendMessage, workstreamFeedback, workstreamVideoCall;
    // Orders and wallet
    public String requestOrder, createOrder, processOrder, orderStatus, applyCoupon, virtualAccount, virtualAccountCreate, depositTLWallet, deposits, tlWallet, invoices, getInvoiceInfo, saveInvoiceInfo;
    // Payouts
    public String payouts, availPayoutsMethods, saveWithdrawRequest, payPalView, savePaypalInfo, payoneerView, addPayoneer, getBankInfo, bankInfoSave;
    // Memberships and offers
    public String memberships, membershipsOrder, membershipCurrentPlan, membershipAutoRenew, membershipDiscontinue, proexclusiveannual, proexclusivemonthly, checkoutProMonthly;
    // Notifications and settings
    public String notification, getSettings, setSettings, notificationWhatsApp;
    // Followed by an id: projectDetail + id, serviceDetail + id (+ serviceFeedback), contestDetail + id, contestFormData + id
    public String projectDetail, serviceDetail, contestDetail, contestFormData;
    public String serviceFeedback = "/feedback";

    // Proposal rules: the least deposit is this share of the total, the least hourly rate this share of the budget
    public double proposalDepositValidation = 0.25;
    public double proposalAmountValidation = 0.5;

    public TLConstants(Context context) {
        this.context = context.getApplicationContext();
        base = context.getString(R.string.api_base_url);
        // Account and session
        login = base + "login";
        register = base + "register";
        logout = base + "logout";
        processFB = base + "processFB";
        processGP = base + "processGP";
        saveUserRole = base + "saveUserRole";
        changePassword = base + "changePassword";
        tryMobileVerification = base + "tryMobileVerification";
        verifyotp = base + "verifyotp";
        saveIPLocation = base + "saveIPLocation";
        userDashboard = base + "userDashboard";
        requestOtp = base + "requestOtp";
        saveProfile = base + "saveProfile";
        // Users and profiles
        getUserActivity = base + "getUserActivity";
        userFavorite = base + "userFavorite";
        userUnFavorite = base + "userUnFavorite";
        userFollow = base + "userFollow";
        userUnFollow = base + "userUnFollow";
        addTlCloud = base + "addTlCloud";
        userReviews = base + "userReviews";
        userPortfolio = base + "userPortfolio";
        savePortfolio = base + "savePortfolio";
        deletePortfolio = base + "deletePortfolio";
        addEducation = base + "addEducation";
        getEducation = base + "getEducation";
        deleteEducation = base + "deleteEducation";
        addExperience = base + "addExperience";
        getExperience = base + "getExperience";
        deleteExperience = base + "deleteExperience";
        getSkillsByKeyword = base + "getSkillsByKeyword";
        hireInfo = base + "hireInfo";
        hireAgain = base + "hireAgain";
        favoriteList = base + "favoriteList";
        freelancerList = base + "freelancerList";
        pendingFeedback = base + "pendingFeedback";
        shareImageOnSocial = base + "shareImageOnSocial";
        referandearn = base + "referandearn";
        increaseShareCount = base + "increaseShareCount";
        // Files
        saveFileName = base + "saveFileName";
        uploadFileUrl = base + "uploadFileUrl";
        deleteUploadedFile = base + "deleteUploadedFile";
        attachments = base + "attachments";
        // Projects
        projectList = base + "projectList";
        jobDetailExtraInfo = base + "jobDetailExtraInfo";
        postProject = base + "postProject";
        myProject = base + "myProject";
        myProjectAction = base + "myProjectAction";
        modifyProjectAddOns = base + "modifyProjectAddOns";
        projectInvitations = base + "projectInvitations";
        projectInvitationReject = base + "projectInvitationReject";
        inviteFreelancer = base + "inviteFreelancer";
        inviteFreelancerFilters = base + "inviteFreelancerFilters";
        inviteForProject = base + "inviteForProject";
        // Proposals
        sendProjectProposal = base + "sendProjectProposal";
        sentProposals = base + "sentProposals";
        getProjectProposal = base + "getProjectProposal";
        getLatestProposals = base + "getLatestProposals";
        getProjectMyProposal = base + "getProjectMyProposal";
        viewProposal = base + "viewProposal";
        proposalShortlist = base + "proposalShortlist";
        proposalReject = base + "proposalReject";
        proposalWithraw = base + "proposalWithraw";
        getProposal = base + "getProposal";
        buyProposal = base + "buyProposal";
        // Contests
        contestList = base + "contestList";
        saveContest = base + "saveContest";
        myContest = base + "myContest";
        closeContest = base + "closeContest";
        deleteContest = base + "deleteContest";
        commitEntry = base + "commitEntry";
        entriesList = base + "entriesList";
        detailEntry = base + "detailEntry";
        shorlistEntry = base + "shorlistEntry";
        upvoteEntry = base + "upvoteEntry";
        downvoteEntry = base + "downvoteEntry";
        entryCreateWorkstream = base + "entryCreateWorkstream";
        inviteContest = base + "inviteContest";
        // Services
        serviceList = base + "serviceList";
        serviceFavorite = base + "serviceFavorite";
        serviceUnFavorite = base + "serviceUnFavorite";
        contactSeller = base + "contactSeller";
        // Workstreams
        workstreamlist = base + "workstreamlist";
        workstreamfreelancerInfo = base + "workstreamfreelancerInfo";
        messages = base + "messages";
        jobCompletionApprove = base + "jobCompletionApprove";
        jobcompleteCancel = base + "jobcompleteCancel";
        jobcompleteReject = base + "jobcompleteReject";
        partialPaymentApprove = base + "partialPaymentApprove";
        partialPaymentCancel = base + "partialPaymentCancel";
        partialPaymentReject = base + "partialPaymentReject";
        depositRequestCancel = base + "depositRequestCancel";
        depositRequestReject = base + "depositRequestReject";
        refundRequestApprove = base + "refundRequestApprove";
        refundRequestCancel = base + "refundRequestCancel";
        refundRequestReject = base + "refundRequestReject";
        workstreamBasicInfo = base + "workstreamBasicInfo";
        workstreamInteractions = base + "workstreamInteractions";
        workstreamPendingActions = base + "workstreamPendingActions";
        workstreamSendMessage = base + "workstreamSendMessage";
        workstreamFeedback = base + "workstreamFeedback";
        workstreamVideoCall = base + "workstreamVideoCall";
        // Orders and wallet
        requestOrder = base + "requestOrder";
        createOrder = base + "createOrder";
        processOrder = base + "processOrder";
        orderStatus = base + "orderStatus";
        applyCoupon = base + "applyCoupon";
        virtualAccount = base + "virtualAccount";
        virtualAccountCreate = base + "virtualAccountCreate";
        depositTLWallet = base + "depositTLWallet";
        deposits = base + "deposits";
        tlWallet = base + "tlWallet";
        invoices = base + "invoices";
        getInvoiceInfo = base + "getInvoiceInfo";
        saveInvoiceInfo = base + "saveInvoiceInfo";
        // Payouts
        payouts = base + "payouts";
        availPayoutsMethods = base + "availPayoutsMethods";
        saveWithdrawRequest = base + "saveWithdrawRequest";
        payPalView = base + "payPalView";
        savePaypalInfo = base + "savePaypalInfo";
        payoneerView = base + "payoneerView";
        addPayoneer = base + "addPayoneer";
        getBankInfo = base + "getBankInfo";
        bankInfoSave = base + "bankInfoSave";
        // Memberships and offers
        memberships = base + "memberships";
        membershipsOrder = base + "membershipsOrder";
        membershipCurrentPlan = base + "membershipCurrentPlan";
        membershipAutoRenew = base + "membershipAutoRenew";
        membershipDiscontinue = base + "membershipDiscontinue";
        proexclusiveannual = base + "proexclusiveannual";
        proexclusivemonthly = base + "proexclusivemonthly";
        checkoutProMonthly = base + "checkoutProMonthly";
        // Notifications and settings
        notification = base + "notification";
        getSettings = base + "getSettings";
        setSettings = base + "setSettings";
        notificationWhatsApp = base + "notificationWhatsApp";
        projectDetail = base + "projectDetail/";
        serviceDetail = base + "serviceDetail/";
        contestDetail = base + "contestDetail/";
        contestFormData = base + "contestFormData/";
    }

    public String profileDetail(int userId) {
        return base + "profileDetail/" + userId;
    }

    public String proposalSendMessage(String proposalId) {
        return base + "proposalSendMessage/" + proposalId;
    }

    /** "INR" gives "₹", "USD" "$", any other code itself. */
    public String currencySymbol(String code) {
        if (code == null) return "";
        switch (code.trim().toUpperCase(Locale.ROOT)) {
            case "INR":
                return "₹";
            case "USD":
                return "$";
            case "EUR":
                return "€";
            case "GBP":
                return "£";
            default:
                return code;
        }
    }

    /** The amount after its currency's symbol, for example "$250". */
    public String amountSymbol(String amount, String code) {
        return currencySymbol(code) + amount;
    }

    public String getFirstName(String fullName) {
        String name = fullName == null ? "" : fullName.trim();
        int space = name.indexOf(' ');
        return space < 0 ? name : name.substring(0, space);
    }

    public String getLastName(String fullName) {
        String name = fullName == null ? "" : fullName.trim();
        int space = name.indexOf(' ');
        return space < 0 ? "" : name.substring(space + 1).trim();
    }

    /** The install referrer's campaign keys that ReferrerReceiver stored in the "REF" prefs, as JSON. */
    public String GetAcquisitionSource() {
        SharedPreferences ref = context.getSharedPreferences("REF", Context.MODE_PRIVATE);
        JSONObject source = new JSONObject();
        try {
            for (Map.Entry<String, ?> entry : ref.getAll().entrySet()) {
                source.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        } catch (JSONException e) {
            return "";
        }
        return source.toString();
    }

    /** The SIM's country, else the network's, as an upper-case ISO code; "" when neither is known. */
    public String GetCountryCodeFromCallmanager() {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) return "";
        String code = manager.getSimCountryIso();
        if (code == null || code.isEmpty()) code = manager.getNetworkCountryIso();
        return code == null ? "" : code.toUpperCase(Locale.ROOT);
    }
}
