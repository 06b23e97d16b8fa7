/*
 * Shows a paged list of jobs from the server, with search, sort tabs, pull-to-refresh and filters
 * kept in the PREF_TALBETIX shared preferences. Every reload calls initializeData, which swaps in
 * a fresh list and requests page 1, then initializeAdapter, which binds a new adapter to that same
 * list. getList's callback appends parsed rows to the list and notifies the adapter. Scrolling to
 * the end requests the next page, gated by loading and counted by pageNumber. A second instance
 * built with the two-argument constructor acts only as the RecyclerView touch listener that turns
 * taps into clicks opening ProjectDetails.
 */
package com.talbetix.app.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talbetix.app.R;
import com.talbetix.app.adapters.ProjectListRVAdapter;
import com.talbetix.app.common.TLApplication;
import com.talbetix.app.models.ProjectGetSet;
import com.talbetix.app.utility.AppIndexConstants;
import com.talbetix.app.utility.DatabaseHandler;
import com.talbetix.app.utility.TLAPI;
import com.talbetix.app.utility.TLConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemTouchListener so an instance made by the two-argument constructor can be
 * attached to the list. In that role only mListener and mGestureDetector are set and no activity
 * lifecycle runs.
 */
public class ProjectList extends AppCompatActivity implements RecyclerView.OnItemTouchListener {

	TextView tvLatest, tvPopular, tvBudget, tvEnding, tvFeatured, tvMessage, tvFilterMsg;
	Button btnBrowse;
	ImageButton btnSearch;
	TLAPI tlapi;
	TLConstants tlConstants;
	SharedPreferences settings;
	SharedPreferences.Editor editor;
	String id;
	DatabaseHandler databaseHandler;
	HashMap<String, String> databaseUserMap;
	ProgressDialog dialog;
	private RecyclerView rv;
	EditText etSearch;
	/**
	 * Rows shown by the adapter. A new list replaces it on every reload, and getList's callback
	 * compares against this reference to drop responses meant for an older list.
	 */
	private List<ProjectGetSet> persons;
	private SwipeRefreshLayout swipeContainer;
	LinearLayoutManager llm;
	int visibleItemCount, totalItemCount, pastVisiblesItems;
	//Google Analytics
	String SCREEN_NAME = "Project List";
	private Tracker mTracker;

	//App Indexing
	private GoogleApiClient mClient;
	private Uri mUrl;
	private String mTitle, mDescription;

	/**
	 * True while a next-page request may start. The scroll listener sets it false when it requests
	 * a page, and only a successful response sets it back, so the same page is not requested twice
	 * while one is pending.
	 */
	private boolean loading = true;
	/**
	 * Next page to request. initializeData resets it to 1 and each successful response increments
	 * it, so once page 1 has loaded the next scroll asks for page 2.
	 */
	int pageNumber = 1;
	ProjectListRVAdapter adapter;
	/**
	 * Sort key sent to the server: empty for the latest tab, otherwise popular, desc, featured or
	 * ending, as set by the tab handlers.
	 */
	String sort = "";
	/**
	 * Search text sent as the q parameter. It is set from the search box and cleared by
	 * pull-to-refresh.
	 */
	String q = "";

	/**
	 * Set only in the touch-listener instance. In the activity itself it stays null, so the
	 * activity's own onInterceptTouchEvent never fires a click.
	 */
	private OnItemClickListener mListener;
	GestureDetector mGestureDetector;

	public ProjectList() {
	}

	/**
	 * Builds the touch-listener instance. The gesture detector reports true only for a single tap,
	 * which is what onInterceptTouchEvent uses to tell a tap from a scroll.
	 */
	public ProjectList(Context context, OnItemClickListener listener) {
		mListener = listener;
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				return true;
			}
		});
	}

	/**
	 * Feeds each event to the gesture detector and, on a single tap over a child, passes the
	 * child's adapter position to the listener. It returns false in every case, so the
	 * RecyclerView keeps handling scrolls and the child views still receive the touch.
	 */
	@Override
	public boolean onInterceptTouchEvent(@NonNull RecyclerView rv,@NonNull MotionEvent e) {
		View childView = rv.findChildViewUnder(e.getX(), e.getY());
		if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
			mListener.onItemClick(childView, rv.getChildAdapterPosition(childView));
			return false;
		}
		return false;
	}

	@Override
	public void onTouchEvent(@NonNull RecyclerView rv,@NonNull MotionEvent e) {

	}

	@Override
	public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
	}

	/**
	 * Callback through which the touch-listener instance hands a tapped row view and its adapter
	 * position back to the activity.
	 */
	public interface OnItemClickListener{

		void onItemClick(View view, int position);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//App Indexing
		AppIndexConstants appIndexObj = new AppIndexConstants();
		// The App Indexing client is only built here. onStart connects it and onStop disconnects
		// it.
		mClient = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
		mUrl = appIndexObj.jobList;
		mTitle = appIndexObj.joblistTitle;
		mDescription = appIndexObj.joblistDescription;

		setContentView(R.layout.activity_project_list);
		Toolbar toolbar = findViewById(R.id.toolbar);
		rv = findViewById(R.id.rv);
		etSearch = findViewById(R.id.etSearch);
		setSupportActionBar(toolbar);

		// Show up navigation
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle("Find Jobs");
		etSearch.clearFocus();

		tlapi = new TLAPI(getApplicationContext());
		tlConstants = new TLConstants(getApplicationContext());

		//Shared Preferences
		settings = getApplicationContext().getSharedPreferences("PREF_TALBETIX", Context.MODE_PRIVATE);
		editor = settings.edit();

		// Handles the deep link in the launch intent. This call must come after editor is created
		// above, because onNewIntent writes through it.
		onNewIntent(getIntent());

		databaseHandler = new DatabaseHandler(getApplicationContext());
		// With no stored login row, the user is sent to WalkThrough. The activity is not finished,
		// so the rest of the setup still runs.
		if (databaseHandler.getRowCountLoginAuth() <= 0) {
			Toast.makeText(getApplicationContext(), "Please login", Toast.LENGTH_LONG).show();
			startActivity(new Intent(getApplicationContext(), WalkThrough.class));
			overridePendingTransition(R.anim.right_to_left, R.anim.left_to_right);
		}

		rv.setHasFixedSize(true);

		llm = new LinearLayoutManager(getApplicationContext());
		rv.setLayoutManager(llm);

		tvLatest = findViewById(R.id.tvLatest);
		tvPopular = findViewById(R.id.tvPopular);
		tvBudget = findViewById(R.id.tvBudget);
		btnSearch = findViewById(R.id.btnSearch);
		tvEnding = findViewById(R.id.tvEnding);
		tvFeatured = findViewById(R.id.tvFeatured);
		tvMessage = findViewById(R.id.tvMessage);
		tvFilterMsg = findViewById(R.id.tvFilterMsg);
		swipeContainer = findViewById(R.id.swipeContainer);
		btnBrowse = findViewById(R.id.btnBrowse);
		etSearch.setText("");

		//Analytics event
		mTracker = ((TLApplication) getApplication()).getDefaultTracker();
		Log.i("ANALYTICS", "Setting screen name: " + SCREEN_NAME);
		mTracker.setScreenName("Screen~" + SCREEN_NAME);
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		GoogleAnalytics.getInstance(this).dispatchLocalHits();
		mTracker.send(new HitBuilders.EventBuilder()
				.setCategory("find_jobs")
				.setAction("viewed")
				.build());

		// Resets the proposal-filter and category preferences to defaults each time the screen is
		// created. The price ceiling depends on the stored currency: 300000 for INR and 5000
		// otherwise.
		editor.putString("isMyProposal", "0");
		editor.putString("shortlisted", "0");
		editor.putString("show", "all");
		editor.putString("sort", "");
		editor.putString("dontshowreject", "1");
		if (settings.getString("currency", "").equalsIgnoreCase("INR")) {
			editor.putString("proposalFilterMinVal", "0");
			editor.putString("projectFilterMaxVal", "300000"); // INR
		} else {
			editor.putString("proposalFilterMinVal", "0");
			editor.putString("projectFilterMaxVal", "5000");
		}
		editor.putString("proposalFilterMaxValRating", "5");
		editor.putString("proposalFilterMinValRating", "0");
		editor.putString("filterAppliedProposal", "");

		editor.putString("projectFilterSubCategory", "");
		editor.putString("selectedCategoryID", "");
		editor.apply();

		// Shows the filter notice only when a previous search or filter left filterApplied at 1.
		if (settings.getString("filterApplied", "").equalsIgnoreCase("1"))
			tvFilterMsg.setVisibility(View.VISIBLE);
		else
			tvFilterMsg.setVisibility(View.GONE);

		// Both the down and up events of Enter are consumed, but a search runs only on the down
		// event and only with non-empty text, so one press gives one search. filterApplied is set
		// to 1 so initializeData shows the filter notice.
		etSearch.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					if (event.getAction() == KeyEvent.ACTION_DOWN && etSearch.getText().length() > 0) {
						editor.putString("filterApplied", "1");
						editor.apply();
						q = etSearch.getText().toString();
						initializeData();
						initializeAdapter();
					}
					return true;
				}
				return false;
			}
		});

		// Same search as the Enter key; an empty box does nothing.
		btnSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (etSearch.getText().length() > 0) {
					editor.putString("filterApplied", "1");
					editor.apply();
					q = etSearch.getText().toString();
					initializeData();
					initializeAdapter();
				}
			}
		});


		// Each sort tab highlights itself, sets the other tabs back to the normal text color,
		// stores its sort key and reloads from page 1.
		tvPopular.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("find_jobs")
						.setLabel("popular")
						.setAction("viewed")
						.build());

				tvLatest.setTextColor(getResources().getColor(R.color.textColor));
				tvBudget.setTextColor(getResources().getColor(R.color.textColor));
				tvEnding.setTextColor(getResources().getColor(R.color.textColor));
				tvFeatured.setTextColor(getResources().getColor(R.color.textColor));
				tvPopular.setTextColor(getResources().getColor(R.color.colorPrimary));
				sort = "popular";
				initializeData();
				initializeAdapter();
			}
		});

		tvBudget.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("find_jobs")
						.setLabel("desc")
						.setAction("viewed")
						.build());

				tvLatest.setTextColor(getResources().getColor(R.color.textColor));
				tvBudget.setTextColor(getResources().getColor(R.color.colorPrimary));
				tvEnding.setTextColor(getResources().getColor(R.color.textColor));
				tvFeatured.setTextColor(getResources().getColor(R.color.textColor));
				tvPopular.setTextColor(getResources().getColor(R.color.textColor));
				sort = "desc";
				initializeData();
				initializeAdapter();
			}
		});

		tvFeatured.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("find_jobs")
						.setLabel("desc")
						.setAction("viewed")
						.build());

				tvLatest.setTextColor(getResources().getColor(R.color.textColor));
				tvPopular.setTextColor(getResources().getColor(R.color.textColor));
				tvBudget.setTextColor(getResources().getColor(R.color.textColor));
				tvEnding.setTextColor(getResources().getColor(R.color.textColor));
				tvFeatured.setTextColor(getResources().getColor(R.color.colorPrimary));
				sort = "featured";
				initializeData();
				initializeAdapter();
			}
		});

		tvEnding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("find_jobs")
						.setLabel("desc")
						.setAction("viewed")
						.build());

				tvLatest.setTextColor(getResources().getColor(R.color.textColor));
				tvPopular.setTextColor(getResources().getColor(R.color.textColor));
				tvBudget.setTextColor(getResources().getColor(R.color.textColor));
				tvEnding.setTextColor(getResources().getColor(R.color.colorPrimary));
				tvFeatured.setTextColor(getResources().getColor(R.color.textColor));

				sort = "ending";
				initializeData();
				initializeAdapter();
			}
		});

		// Clears the skill filter, the price range and filterApplied, then reloads. The category
		// filter is left as it is.
		btnBrowse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				btnBrowse.setVisibility(View.GONE);
				tvMessage.setVisibility(View.GONE);
				swipeContainer.setVisibility(View.VISIBLE);

				editor.putString("projectFilterSkills", "");
				if (settings.getString("currency", "").equalsIgnoreCase("INR"))
					editor.putString("projectFilterMaxVal", "300000"); // INR
				else
					editor.putString("projectFilterMaxVal", "5000");
				editor.putString("projectFilterMinVal", "0");
				editor.putString("filterApplied", "");
				editor.apply();

				initializeData();
				initializeAdapter();
			}
		});

		tvLatest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mTracker.send(new HitBuilders.EventBuilder()
						.setCategory("find_jobs")
						.setLabel("latest")
						.setAction("viewed")
						.build());

				tvLatest.setTextColor(getResources().getColor(R.color.colorPrimary));
				tvPopular.setTextColor(getResources().getColor(R.color.textColor));
				tvBudget.setTextColor(getResources().getColor(R.color.textColor));
				tvEnding.setTextColor(getResources().getColor(R.color.textColor));
				tvFeatured.setTextColor(getResources().getColor(R.color.textColor));
				sort = "";
				initializeData();
				initializeAdapter();
			}
		});


		// Clears the search text and every project filter, including category, before reloading.
		// The spinner is stopped when getList's response arrives.
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				tvFilterMsg.setVisibility(View.GONE);
				etSearch.setText("");
				q = "";
				editor.putString("projectFilterSkills", "");
				if (settings.getString("currency", "").equalsIgnoreCase("INR"))
					editor.putString("projectFilterMaxVal", "300000"); // INR
				else
					editor.putString("projectFilterMaxVal", "5000");
				editor.putString("projectFilterMinVal", "0");
				editor.putString("filterApplied", "");
				editor.putString("projectFilterCategory", "");
				editor.putString("projectFilterSubCategory", "");
				editor.putString("selectedCategoryID", "");
				editor.apply();
				initializeData();
				initializeAdapter();
			}
		});

		swipeContainer.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);

		// Only downward scrolls are checked. When the first visible position plus the visible
		// count reaches the item count, for example 15 + 5 >= 20, the next page is requested, and
		// loading stays false until that page arrives.
		rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);

				if (dy > 0) //check for scroll down
				{
					visibleItemCount = llm.getChildCount();
					totalItemCount = llm.getItemCount();
					pastVisiblesItems = llm.findFirstVisibleItemPosition();
					Log.d("Visible Item Count", visibleItemCount + "");
					Log.d("Total Item Count", totalItemCount + "");
					Log.d("Past Item Count", pastVisiblesItems + "");

					if (loading) {
						if ((visibleItemCount + pastVisiblesItems) >= totalItemCount) {
							mTracker.send(new HitBuilders.ScreenViewBuilder().build());
							GoogleAnalytics.getInstance(getApplicationContext()).dispatchLocalHits();
							Log.v("...", "Scrolling");
							loading = false;
							Log.v("...", "Last Item Wow !");

							//Do pagination.. i.e. fetch new data
							String pagNumber = String.valueOf(pageNumber);
							getList(pagNumber);
						}
					}
				}
			}
		});

		// Registers a separate instance made with the two-argument constructor as the touch
		// listener. Its click callback runs here and uses this activity's fields.
		rv.addOnItemTouchListener(new ProjectList(getApplicationContext(), new ProjectList.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int position) {

				// Any position of 0 or less opens the first row, so a tap that yields
				// RecyclerView.NO_POSITION (-1) still reads persons.get(0) instead of a negative
				// index. The chosen id is stored under project_id before ProjectDetails starts.
				if (position > 0) {
					editor.putString("project_id", persons.get(position).id);
					editor.putString("isProposal", "0");
					editor.apply();
					Intent i = new Intent(getApplicationContext(), ProjectDetails.class);
					startActivity(i);
				} else {
					editor.putString("project_id", persons.get(0).id);
					editor.putString("isProposal", "0");
					editor.apply();
					Intent i = new Intent(getApplicationContext(), ProjectDetails.class);
					startActivity(i);
				}
				overridePendingTransition(R.anim.top_in, R.anim.bottom_out);
			}
		}));

		initializeData();
		initializeAdapter();
	}

	/**
	 * Describes this screen for App Indexing as a completed view of the job-list URL, title and
	 * description taken from AppIndexConstants in onCreate.
	 */
	public Action getAction() {
		Thing object = new Thing.Builder()
				.setName(mTitle)
				.setDescription(mDescription)
				.setUrl(mUrl)
				.build();

		return new Action.Builder(Action.TYPE_VIEW)
				.setObject(object)
				.setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	/**
	 * Connects the client and starts the indexing action; onStop ends both in reverse order.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mClient.connect();
		AppIndex.AppIndexApi.start(mClient, getAction());
	}

	/**
	 * With filterApplied at 1, the sort returns to latest and the list reloads from page 1. With
	 * 0, it reloads and keeps the current sort. Any other value, including empty, only hides the
	 * messages and shows the list without a request. Because onCreate has already loaded, a value
	 * of 1 starts a second page-1 request, and getList's list check discards the first response.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (settings.getString("filterApplied", "").equalsIgnoreCase("1")) {
			tvLatest.setTextColor(getResources().getColor(R.color.colorPrimary));
			tvPopular.setTextColor(getResources().getColor(R.color.textColor));
			tvBudget.setTextColor(getResources().getColor(R.color.textColor));
			tvEnding.setTextColor(getResources().getColor(R.color.textColor));
			tvFeatured.setTextColor(getResources().getColor(R.color.textColor));
			sort = "";
			pageNumber = 1;
			initializeData();
			initializeAdapter();
		} else if (settings.getString("filterApplied", "").equalsIgnoreCase("0")) {
			initializeData();
			initializeAdapter();
		} else {
			tvFilterMsg.setVisibility(View.GONE);
			tvMessage.setVisibility(View.GONE);
			rv.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Starts a fresh load: the filter notice follows filterApplied, the empty-state message is
	 * hidden, and a new empty list replaces persons before page 1 is requested.
	 */
	private void initializeData() {
		if (settings.getString("filterApplied", "").equalsIgnoreCase("1"))
			tvFilterMsg.setVisibility(View.VISIBLE);
		else
			tvFilterMsg.setVisibility(View.GONE);

		tvMessage.setVisibility(View.GONE);
		rv.setVisibility(View.VISIBLE);
		persons = new ArrayList<>();
		pageNumber = 1;
		getList("1");
	}

	/**
	 * Must follow initializeData, so the adapter is bound to the new list that the pending request
	 * will fill.
	 */
	private void initializeAdapter() {
		adapter = new ProjectListRVAdapter(persons);
		rv.setAdapter(adapter);
	}

	/**
	 * The adapter shares persons, so rows already added by getList only need a redraw.
	 */
	private void notifyAdapter() {
		adapter.notifyDataSetChanged();
	}

	//Function for Projects List
	private void getList(final String page) {
		String URL = tlConstants.projectList;
		HashMap<String, String> parameters = new HashMap<>();
		HashMap<String, String> headers = new HashMap<>();
		DatabaseHandler DBHelper = new DatabaseHandler(getApplicationContext());
		HashMap<String, String> user = DBHelper.getUserLoginAuthDetails();
		databaseUserMap = DBHelper.getUserBasicDetails();
		headers.put("authorization", user.get("accesstoken"));
		parameters.put("page", page);
		parameters.put("q", this.q);
		parameters.put("sort", sort);
		parameters.put("skill_matching", settings.getString("projectFilterSkills", ""));
		if (settings.getString("currency", "").equalsIgnoreCase("INR"))
			parameters.put("pmax", settings.getString("projectFilterMaxVal", "300000")); // INR
		else
			parameters.put("pmax", settings.getString("projectFilterMaxVal", "5000"));
		parameters.put("pmin", settings.getString("projectFilterMinVal", ""));
		parameters.put("category", settings.getString("projectFilterCategory", ""));
		parameters.put("currency", settings.getString("currency", ""));

		Log.d("Request Params", parameters.toString());
		// Captures the list this request belongs to, so a response that arrives after a reload has
		// replaced persons is ignored.
		final List<ProjectGetSet> requestList = persons;

		tlapi.makeAPIcallWithHeaders(new TLAPI.VolleyCallback() {
			@Override
			public void onSuccess(String result) {
				Log.d("RESULT", result);
				if (requestList != persons)
					return;
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				swipeContainer.setRefreshing(false);
				try {
					JSONObject jsonObject = new JSONObject(result);
					int status = jsonObject.getInt("status");

					// Status 1 carries the rows under projects.data; each row becomes one
					// ProjectGetSet appended to persons.
					if (status == 1) {
						JSONObject projectsObject = jsonObject.getJSONObject("projects");
						JSONArray results = projectsObject.getJSONArray("data");

						for (int i = 0; i < results.length(); i++) {
							JSONObject obj = results.getJSONObject(i);
							JSONObject skillJObject = obj.getJSONObject("displayjobtype");
							String title = obj.getString("title");
							// The id field is overwritten for every row, so after the loop it
							// holds the last row's id.
							id = obj.getString("id");
							Log.d("ID", id);
							String budget, type, featured, addon_nda, addon_recruiter, addon_private, addon_urgent,
									skillsString, currency;

							currency = obj.getString("currency");
							budget = tlConstants.amountSymbol(obj.getString("budget"), currency);
							String jobType = skillJObject.getString("actualvalue");
							// A job whose displayjobtype actualvalue is 3 shows the budget with
							// /Hr appended; every other job shows the plain formatted budget.
							String hourly = jobType.equalsIgnoreCase("3") ? tlConstants.amountSymbol(obj.getString("budget"), currency) + "/Hr" : budget;

							type = obj.getString("total_proposals");
							featured = obj.getString("featured");
							addon_nda = obj.getString("addon_nda");
							addon_recruiter = obj.getString("addon_recruiter");
							addon_private = obj.getString("addon_private");
							addon_urgent = obj.getString("addon_urgent");

							// Builds the skills line from each tag, with underscores turned into
							// spaces and the tags joined by commas.
							skillsString = "Skills: ";
							JSONArray skillsArray = obj.getJSONArray("skills");

							for (int skillCount = 0; skillCount < skillsArray.length(); skillCount++) {
								JSONObject skillsObj = skillsArray.getJSONObject(skillCount);
								skillsString = skillsString + skillsObj.getString("tag").replace("_", " ") + ", ";
							}
							// Removes the trailing separator: tags web_design and php give Skills:
							// web design, php. With no skills the text stays Skills: because there
							// is nothing to strip.
							skillsString = skillsString.replaceAll(", $", "");

							persons.add(new ProjectGetSet(title, hourly, type, skillsString, id, featured, addon_nda, addon_private, addon_recruiter, addon_urgent));
						}
						Log.d("Person Length", "" + persons.size());
						// Paging is re-enabled and the page advanced only after a successful page
						// has been appended.
						loading = true;
						pageNumber++;
						notifyAdapter();
					} else {
						// A non-success status after the first page only shows a toast and leaves
						// loading false. On page 1, the list is hidden and the server's message is
						// shown instead.
						if (pageNumber > 1)
							Toast.makeText(getApplicationContext(), "No more data", Toast.LENGTH_SHORT).show();
						else {
							rv.setVisibility(View.GONE);
							tvMessage.setVisibility(View.VISIBLE);
							tvMessage.setText(jsonObject.getString("message"));
						}
					}
				} catch (JSONException e) {
					// A malformed response is only logged. The spinner and dialog were already
					// cleared above, and rows parsed before the error stay in the list without a
					// redraw.
					Log.d("Exception", e.toString());
				}
			}
		}, URL, parameters, headers);
	}

	@Override
	protected void onStop() {
		// Ends the indexing action while the client is still connected, then disconnects.
		AppIndex.AppIndexApi.end(mClient, getAction());
		mClient.disconnect();

		super.onStop();
		// Dismisses any open progress dialog so it does not outlive the visible screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_job_list, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			onBackPressed();
			return true;
		} else if (id == R.id.action_filter){
			mTracker.send(new HitBuilders.EventBuilder()
					.setCategory("find_jobs")
					.setAction("clicked_filter")
					.build());
			// CLEAR_TOP together with SINGLE_TOP reuses an existing ProjectFilter on the back
			// stack instead of stacking another one.
			Intent i = new Intent(getApplicationContext(), ProjectFilter.class);
			i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(i);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * For a VIEW intent with data, the text after the last slash is stored as the skill filter;
	 * for example, a link ending in /android stores android. Any other intent changes nothing.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String action = intent.getAction();
		String data = intent.getDataString();
		if (Intent.ACTION_VIEW.equals(action) && data != null) {
			String recipeId = data.substring(data.lastIndexOf("/") + 1);
			editor.putString("projectFilterSkills", recipeId);
			editor.apply();
		}
	}
}
