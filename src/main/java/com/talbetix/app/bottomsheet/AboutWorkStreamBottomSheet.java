/*
 * Shows one workstream and the freelancer behind it in a bottom sheet, and sends taps on it to the
 * profile screen, the service, contest or project detail screen, or the order screen.
 * onViewCreated prepares the preferences, API client, constants, database handler and progress
 * dialog, and then getInfo parses the workstream JSON carried by the model and fills the views.
 * For any role other than freelancer, getInfo also starts getFreeLancerInfo. Its reply overwrites
 * the freelancer fields and stores the caller name and image in preferences. The profile listener
 * reads freeLancerID only when tapped, so it uses the fetched id if the reply has already arrived.
 */
package com.talbetix.app.bottomsheet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.squareup.picasso.Picasso;
import com.talbetix.app.R;
import com.talbetix.app.activities.ContestDetail;
import com.talbetix.app.activities.ProfileDetail;
import com.talbetix.app.activities.ProjectDetails;
import com.talbetix.app.activities.ServiceDetail;
import com.talbetix.app.activities.TLOrder;
import com.talbetix.app.databinding.BottomSheetAboutWorkStreamBinding;
import com.talbetix.app.models.AboutWorkStreamFreelancer;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bottom sheet that shows a freelancer and workstream summary. Every navigation from here passes
 * its id through the PREF_TALBETIX preferences instead of Intent extras, so each target screen
 * reads the key written just before it starts.
 */
public class AboutWorkStreamBottomSheet extends BottomSheetDialogFragment {
    private BottomSheetAboutWorkStreamBinding binding;
    private SharedPreferences settings;
    private SharedPreferences.Editor editor;
    /**
     * Raw JSON copied from the model; getInfo needs a "workstream" object inside it.
     */
    private String basicInfoResult = "";
    /**
     * Kept as text and turned into an int only when the profile row is tapped; the model and then
     * the server reply may each replace it.
     */
    private String freeLancerID = "0";
    private String userRole ="";
    private String freelancerName="";
    private String freelancerImageUrl="";
    private String freelancerCountry="";
    private String freelancerFlagUrl="";
    private double freelancerRating = 0;
    private boolean isOnline = false;
    private TLConstants tlConstants;
    private TLAPI tlapi;
    private ProgressDialog dialog;
    private DatabaseHandler handler;
    private AboutWorkStreamFreelancer workStreamFreelancer;

    /**
     * getInfo reads every display value from this model, so the sheet must be created through this
     * constructor before its view is built; a sheet without it closes itself.
     */
    public AboutWorkStreamBottomSheet(AboutWorkStreamFreelancer workStreamFreelancer) {
        this.workStreamFreelancer = workStreamFreelancer;
    }
    public AboutWorkStreamBottomSheet() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, or the theme is not
        // applied.
        setStyle(STYLE_NORMAL, R.style.BottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.bottom_sheet_about_work_stream,container,false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Returning here also skips setting up the helpers, so getInfo never runs against a null
        // model.
        if (workStreamFreelancer == null) {
            dismiss();
            return;
        }
        settings = requireActivity().getSharedPreferences("PREF_TALBETIX",
                Context.MODE_PRIVATE);
        editor = settings.edit();

        tlapi = new TLAPI(requireActivity());
        tlConstants = new TLConstants(requireActivity());
        handler = new DatabaseHandler(requireActivity());
        dialog = new ProgressDialog(requireActivity());

        // getInfo comes last because its listeners and the request it may start use the editor,
        // settings, tlapi and tlConstants set up above.
        getInfo();
    }

    private void getInfo() {
        try {
            basicInfoResult = workStreamFreelancer.getBasicInfoResult();
            freelancerCountry = workStreamFreelancer.getFreelancerCountry();
            freelancerFlagUrl = workStreamFreelancer.getFreelancerFlagUrl();
            freelancerName = workStreamFreelancer.getFreelancerName();
            freelancerRating = workStreamFreelancer.getFreelancerRating();
            freeLancerID = workStreamFreelancer.getFreeLancerID();
            freelancerImageUrl = workStreamFreelancer.getFreelancerImageUrl();
            isOnline = workStreamFreelancer.isOnline();

            // A missing key among workstream, currency, type_id, seller.shortName, title, type or
            // userRole throws. The catch at the end then leaves every view and listener after that
            // point unset, even though shortName is only logged.
            JSONObject object = new JSONObject(basicInfoResult);
            JSONObject objectData = object.getJSONObject("workstream");
            String currencyCode = objectData.getString("currency");
            String typeID = objectData.getString("type_id");
            JSONObject sellerObj = objectData.getJSONObject("seller");
            String shortName = sellerObj.getString("shortName");
            String title = objectData.getString("title");
            Log.d("AboutWorkStream", "getInfo: "+shortName);

            String type = objectData.getString("type");

            // The lambda reads the freeLancerID field at tap time, not the value it had when the
            // listener was set.
            binding.rlUserLayout.setOnClickListener(v -> {
                dismiss();
                Intent i = new Intent(requireContext(), ProfileDetail.class);
                editor.putInt("freelancer_id", Integer.parseInt(freeLancerID));
                editor.apply();
                startActivity(i);
                requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            });
            if (isOnline) {
                binding.viewOnline.setVisibility(View.VISIBLE);
                binding.viewOnline.setBackgroundResource(R.drawable.online_dot);
            } else {
                binding.viewOnline.setVisibility(View.GONE);
            }
            userRole = objectData.getString("userRole");
            // A freelancer viewer gets no server fetch and no photo, so the initial-letter overlay
            // stays visible. Other roles hide the overlay only when the image URL is non-empty.
            if (userRole.equals("freelancer")) {
                binding.btnBuy.setVisibility(View.GONE);
            } else {
                binding.btnBuy.setVisibility(View.VISIBLE);
                getFreeLancerInfo();
                if(!freelancerImageUrl.equalsIgnoreCase("")){
                    binding.tvOverlay.setVisibility(View.GONE);
                    Picasso.get().load(freelancerImageUrl).into(binding.personPhoto);
                }
            }
            // The overlay shows the first character of the name, for example "Mira" gives "M".
            String overlayText = "" + freelancerName.charAt(0);
            binding.tvOverlay.setText(overlayText);
            binding.ratingBar.setRating((float) freelancerRating);
            binding.personName.setText(freelancerName);
            binding.tvCountry.setText(freelancerCountry);
            // The feedback count is hidden in every case.
            binding.tvUserFeedbacks.setVisibility(View.GONE);
            Picasso.get().load(freelancerFlagUrl).into(binding.ivCountry);
            binding.tvAvgRating.setText(String.valueOf(freelancerRating));
            // Hidden again whatever the role decided above; the buyservice flag below sets the
            // button's final visibility.
            binding.btnBuy.setVisibility(View.GONE);
            String serviceCost = null;
            if (objectData.has("servicecost")) {
                serviceCost = objectData.getString("servicecost");
            }
            boolean buyService = false;
            if (objectData.has("buyservice")) {
                buyService = objectData.getBoolean("buyservice");
            }
            // When buying is allowed, currencyCode is replaced by buyservicecurrency, so the
            // payment amounts below also use that currency. If currencySymbol returns "$" and
            // servicecost is "50", the label reads "Buy ($50)".
            if (buyService) {
                binding.btnBuy.setVisibility(View.VISIBLE);
                currencyCode = objectData.getString("buyservicecurrency");
                binding.btnBuy.setText("Buy (" + tlConstants.currencySymbol(currencyCode) + serviceCost + ")");
            } else {
                binding.btnBuy.setVisibility(View.GONE);
            }
            // The presence of in_deposit turns on the payment block, and it then requires paid,
            // payable, hourly_rate and hours as well.
            if (objectData.has("in_deposit")) {
                String in_deposit = objectData.getString("in_deposit");
                String paid = objectData.getString("paid");
                String payable = objectData.getString("payable");
                String hourly_rate = objectData.getString("hourly_rate");
                String hours = objectData.getString("hours");
                binding.llPaymentLayout.setVisibility(View.VISIBLE);
                // This match on "hourly" is case-sensitive, unlike the case-insensitive type check
                // in the title listener.
                if (objectData.getString("type").equals("hourly")) {
                    // Hours are rounded before the check. For example "2.4" rounds to 2 and shows
                    // the hourly row, while "0.4" rounds to 0 and hides it.
                    if (hours.length() > 0 && Math.round(Float.parseFloat(hours)) > 0) {
                        binding.llHourlyLayout.setVisibility(View.VISIBLE);
                        binding.tvHourlyRate.setVisibility(View.VISIBLE);
                        binding.tvHourlyRate.setText(tlConstants.amountSymbol(hourly_rate, currencyCode));
                        binding.tvHours.setVisibility(View.VISIBLE);
                        binding.tvHours.setText(hours + " Hrs");
                    } else {
                        binding.llHourlyLayout.setVisibility(View.GONE);
                    }
                } else {
                    binding.llHourlyLayout.setVisibility(View.GONE);
                }
                binding.tvTitle.setVisibility(View.VISIBLE);
                binding.tvPaymentSummary.setVisibility(View.VISIBLE);
                binding.view.setVisibility(View.VISIBLE);
                binding.tvProposalAmount.setVisibility(View.VISIBLE);
                binding.tvSafeDeposit.setVisibility(View.VISIBLE);
                binding.tvPaidOut.setVisibility(View.VISIBLE);
                // Proposal amount shows in_deposit, safe deposit shows payable, and paid out shows
                // paid, all formatted with the same currency code.
                binding.tvProposalAmount.setText(tlConstants.amountSymbol(in_deposit, currencyCode));
                binding.tvSafeDeposit.setText(tlConstants.amountSymbol(payable, currencyCode));
                binding.tvPaidOut.setText(tlConstants.amountSymbol(paid, currencyCode));
            } else {
                binding.llPaymentLayout.setVisibility(View.GONE);
            }
            binding.tvTitle.setText(title);

            binding.tvTitle.setOnClickListener(v -> {
                dismiss();
                // The type match ignores case. Service and contest have their own screens, and
                // every other value falls through to the project screen.
                if (type.equalsIgnoreCase("service")) {
                    Intent i = new Intent(requireContext(), ServiceDetail.class);
                    editor.putString("service_id", typeID);
                    editor.apply();
                    startActivity(i);
                    requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else if (type.equalsIgnoreCase("contest")) {
                    Intent i = new Intent(requireActivity(), ContestDetail.class);
                    editor.putString("contest_id", typeID);
                    editor.apply();
                    startActivity(i);
                    requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                } else {
                    Intent i = new Intent(requireActivity(), ProjectDetails.class);
                    editor.putString("project_id", typeID);
                    // The project screen is also told through preferences that this is not a
                    // proposal view, using the string "0".
                    editor.putString("isProposal", "0");
                    editor.apply();
                    startActivity(i);
                    requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            });
            binding.btnBuy.setOnClickListener(v -> {
                dismiss();
                // The order id is copied from the "job_id" preference written elsewhere, not from
                // this workstream's JSON, and the order is always typed as a service.
                editor.putString("actionID", settings.getString("job_id", ""));
                editor.putString("ordertype", "service");
                editor.apply();
                startActivity(new Intent(requireActivity(), TLOrder.class));
                requireActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            });
        } catch (JSONException e) {
            Log.d("AboutWorkStream", "getInfo: "+e);
        }
    }

    /**
     * Requests the freelancer's details for the workstream id stored under "work_id". The reply
     * arrives asynchronously, after getInfo has already filled the views.
     */
    private void getFreeLancerInfo() {
        String urlFetchData = tlConstants.workstreamfreelancerInfo;
        HashMap<String, String> params = new HashMap<>();
        HashMap<String, String> userdetails = handler
                .getUserLoginAuthDetails();
        HashMap<String, String> headers = handler
                .getUserLoginAuthDetails();
        // The headers map starts as the stored login details, with the access token from a second
        // lookup added under "authorization".
        headers.put("authorization", userdetails.get("accesstoken"));
        params.put("workstream_id", settings.getString("work_id", ""));

        Log.d("AboutWorkStream", "getClientInfo: " + params);
        tlapi.makeAPIcallWithHeaders(result -> {
            // Closes the progress dialog if one is showing before the reply is handled.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            Log.d("WorkstreamInfo", result);

            try {
                JSONObject object = new JSONObject(result);
                int status = object.getInt("status");
                // Only status 1 updates the fields; any other status or malformed JSON keeps the
                // earlier values.
                if (status == 1) {
                    JSONObject dataObj = object.getJSONObject("data");
                    JSONObject countryObj = dataObj.getJSONObject("country");
                    freeLancerID = dataObj.getString("id");
                    freelancerName = dataObj.getString("shortName");
                    freelancerImageUrl = dataObj.getString("picturename");
                    freelancerCountry = countryObj.getString("name");
                    freelancerFlagUrl = countryObj.getString("flag");
                    freelancerRating = dataObj.getDouble("avg_rating");
                    // Name and picture are also saved to shared preferences under callerName and
                    // call_image.
                    editor.putString("callerName",freelancerName);
                    editor.putString("call_image",freelancerImageUrl);
                    editor.apply();
                }
            } catch (JSONException e) {
                Log.d("AboutWorkStream", "onSuccess: "+e);
            }

        }, urlFetchData, params, headers);
    }
}
