/*
 * Shows a searchable list of error reports read from a raw JSON resource, each with an image and a
 * recommendation, plus shortcuts to dial or email a help desk. onCreate loads the reports through
 * loadReports, which cleans the text with cleanJson, parses the "eguru_new" array and keeps four
 * string fields per entry, and then hands the list to a ReportAdapter. Typing in the search view
 * runs the adapter's ReportFilter, and each result replaces the attached adapter with a new one
 * built over the matching reports. The full list in reports is shared by the search listener, the
 * filter and the icon lookup, so it must be loaded before any search runs. Analytics events and
 * screen views are logged when the activity is created and each time it starts.
 */
package com.project.tatamotors.knowledgebits;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.tatamotors.knowledgebits.myapp.MyApplication;
import com.project.tatamotors.knowledgebits.utils.UserPrefs;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EguruActivity extends AppCompatActivity {

    /**
     * Static, so it is shared by every instance of this activity and overwritten by each call to
     * loadReports, which is the only method that reads it.
     */
    static JSONArray reportArray = null;
    RecyclerView recyclerView;
    /**
     * The filter callbacks and the search listener always refer to the adapter currently attached
     * to the list.
     */
    public ReportAdapter adapter;
    LinearLayout callLayout, emailLayout;
    MyApplication app;
    Tracker tracker;
    /**
     * The full list from loadReports, null until onCreate sets it. The search listener builds
     * adapters over it, and bindHolder finds each report's icon by its index in this list.
     */
    ArrayList<HashMap<String, String>> reports = null;
    /**
     * Kept as a field so the finally block in loadReports can reach it and close it whether or not
     * parsing succeeded.
     */
    BufferedReader reader = null;

    // Removes line breaks and unquotes objects that were embedded as strings
    public static String cleanJson(String json) {
        // The first pattern removes the escaped carriage-return and line-feed texts, backslashes
        // included, as they appear inside JSON strings; the second removes real newline
        // characters.
        json = json.replaceAll("\\\\r\\\\n", "").replaceAll("\\n", "");
        // The three replacements turn an object stored as a string into a plain object: for
        // example "item":"{"a":1}", becomes "item":{"a":1}, so it parses as an object. Every
        // occurrence in the text is replaced, wherever it appears.
        json = json.replace("\"{", "{");
        json = json.replace("}\",", "},");
        json = json.replace("}\"","}");

        return json;
    }

    public ArrayList<HashMap<String, String>> loadReports() {
        ArrayList<HashMap<String, String>> reports = new ArrayList<HashMap<String, String>>();
        try {
            // The file is packaged with the app under res/raw and is read fully into memory before
            // any parsing starts.
            InputStream inputStream = getBaseContext().getResources().openRawResource(R.raw.egurunew);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder stringBuilder = new StringBuilder();
            String line;

            // readLine drops line terminators, so the lines are joined with nothing between them.
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }


            Log.d(this.getClass().toString(), stringBuilder.toString());
            String jsonvalue = cleanJson(stringBuilder.toString());
            JSONObject object = new JSONObject(jsonvalue);
            // A missing "eguru_new" key or bad JSON throws here; the outer catch then returns an
            // empty list, which onCreate reports as "Data Not Found."
            reportArray = object.getJSONArray("eguru_new");


            for (int i = 0; i < reportArray.length(); i++) {
                // Each entry has its own try, so an entry that is not an object or lacks any of
                // the four keys is skipped while the rest still load. Example: of entries 0, 1 and
                // 2, if entry 1 has no "device", the list holds entries 0 and 2.
                try {
                    HashMap<String, String> report = new HashMap<String, String>();
                    JSONObject o = reportArray.getJSONObject(i);
                    report.put("error_text", o.getString("error_text"));
                    report.put("device", o.getString("device"));
                    report.put("application", o.getString("application"));
                    report.put("recommendation", o.getString("recommendation"));
                    reports.add(report);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                reader.close();
            } catch (Exception e) {
                Log.e("", e.getMessage().toString(), e.getCause());
            }
        }

        // Never null: a failure before the loop leaves the list empty.
        return reports;
    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Colored status bar
        Window window = getWindow();
        // Both flag changes are needed for the status bar color set below to be drawn.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // setStatusBarColor exists only from API 21, so older devices keep the default bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_eguru);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Shows the up arrow; pressing it reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        callLayout = (LinearLayout) findViewById(R.id.linearcall);
        emailLayout = (LinearLayout) findViewById(R.id.linearemail);

        app = (MyApplication) getApplication();

        tracker = app.createTracker();

        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(this);

        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 6);
        // The stored email is passed through LoginActivity.decode before being logged as the item
        // name.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, LoginActivity.decode(new UserPrefs(this).getEmail()));

        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        analytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: a 20-second minimum session and a 30-minute timeout.
        analytics.setMinimumSessionDuration(20000);
        analytics.setSessionTimeoutDuration(1800000);
        // The appended empty string makes the argument a String in all cases; a null result
        // becomes the text "null".
        analytics.setUserId(LoginActivity.decode((new UserPrefs(this).getEmail())) + "");
        analytics.setUserProperty("OLTP PAGE", LoginActivity.decode((new UserPrefs(this).getFolderName())));
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:000-0000 0000"));
                startActivity(intent);
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] TO = {"helpdesk@support.example"};
                // ACTION_SEND with type text/plain offers every app that handles plain-text
                // sharing, listed in the chooser below.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.enquiry));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    startActivity(Intent.createChooser(emailIntent, "" + getResources().getString(R.string.sendMailDotDot)));
                    Log.d("Choice", "Mail Had been Sent");
                } catch (ActivityNotFoundException ex) {
                    Snackbar.make(view, " " + getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rv_eguru);
        // A LinearLayoutManager with no orientation given lays the rows out vertically.
        recyclerView.setLayoutManager(new LinearLayoutManager(EguruActivity.this));

        try {
            reports = loadReports();
            // When the list is empty, no adapter is built and the list stays without rows.
            if(reports.isEmpty())
            {
                DialogHelper.buildAlert(EguruActivity.this,"Data Not Found.").create().show();
            }else
            {
                adapter = new ReportAdapter(this, reports);
            }
            recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            DialogHelper.buildAlert(EguruActivity.this,"Data Not Found.").create().show();
        }

        GoogleAnalytics googleAnalytics = GoogleAnalytics.getInstance(this.getApplicationContext());
        // A second tracker, configured from the app_tracker XML, sends one screen view per
        // creation; onStart sends another through the application.
        Tracker t = googleAnalytics.newTracker(R.xml.app_tracker);
        t.setScreenName(ScreenNames.homeKnowledgeManagementRecentEguru);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Holds the row's views, found once when the row is inflated, so binding only has to set text
     * and an image.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout messageFrame;
        TextView errorCode;
        TextView recommendation;
        TextView errorText;
        TextView device;
        ImageView helpImage;

        ReportViewHolder(View itemView) {
            super(itemView);
            messageFrame = (FrameLayout) itemView.findViewById(R.id.messageFrame);
            errorCode = (TextView) itemView.findViewById(R.id.txterrocode);
            recommendation = (TextView) itemView.findViewById(R.id.txtRecommendation);
            errorText = (TextView) itemView.findViewById(R.id.txterrortext);
            device = (TextView) itemView.findViewById(R.id.txtdevice);
            helpImage = (ImageView) itemView.findViewById(R.id.imghelp);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_recent_update, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search view is the action view of this menu item, so it exists only after the menu
        // is inflated.
        MenuItem searchItem = menu.findItem(R.id.action_search3);
        SearchView searchView = (SearchView) searchItem.getActionView();
        // Links the search view to the searchable configuration declared for this activity.
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String query) {
                // The query is lowercased before filtering because ReportFilter compares it
                // against lowercased report text without changing it.
                if (TextUtils.isEmpty(query)) {
                    //Adapter
                    adapter = new ReportAdapter(EguruActivity.this, reports);
                    //Set adapter
                    recyclerView.setAdapter(adapter);

                } else {
                    // A new adapter over the full list, so each query searches every report.
                    new ReportAdapter(EguruActivity.this, reports).getFilter().filter(query.toLowerCase());
                }
                return true;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering has already
                // happened as the text changed.
                return false;
            }
        });
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Closes this activity and returns to the one below it on the back stack.
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Binds a list of report maps to rows and filters them. A filter result is shown by attaching
     * a new ReportAdapter, not by changing items, so an adapter's list stays the same for its
     * whole life.
     */
    class ReportAdapter extends RecyclerView.Adapter implements Filterable {

        private final ArrayList<HashMap<String, String>> items;
        /**
         * Starts at -1 so row 0 animates on first bind. A row animates only when its position
         * passes the highest one animated, so scrolling back up replays nothing; each new adapter
         * starts again at -1, so rows slide in again after every search.
         */
        private int lastAnimatedPosition = -1;
        private ReportFilter filter;
        private List<HashMap<String, String>> filteredItems = null;
        Context context;
        /**
         * Icon i belongs to the report at index i of the full list, so the order here must follow
         * the order of entries in the JSON resource.
         */
        Integer[] icons = new Integer[]{
                R.drawable.hostname_could_not_be_found,
                R.drawable.register_first_with_network,
                R.drawable.financier_name_does_not_match,
                R.drawable.no_results_for_lob,
                R.drawable.quote_has_not_been_tendered_against_the_opty,
                R.drawable.incomplete_setting_preference,
                R.drawable.username_or_password_do_not_match,
                R.drawable.mm_geography,
                R.drawable.invalid_login_id_or_domain,
                R.drawable.some_network_error_occurred,
                R.drawable.business_address_already_exists,
                R.drawable.token_invalidated,
                R.drawable.multiple_matches_found,
                R.drawable.logged_in_as_a_different_user,
                R.drawable.personal_address_already_exists,
                R.drawable.body_type_not_there_in_bounded_pick_list,
                R.drawable.invalid_user_position_error,
        };

        ReportAdapter(Context context, ArrayList<HashMap<String, String>> items) {
            this.items = items;
            this.context = context;
            // Creates the filter at construction, so later calls to getFilter return this same
            // instance.
            getFilter();
        }

        private void animateItem(View view, int position) {
            if (position > lastAnimatedPosition) {
                lastAnimatedPosition = position;
                Animation animation = AnimationUtils.loadAnimation(EguruActivity.this.getBaseContext(), android.R.anim.slide_in_left);
                view.startAnimation(animation);
            }
        }

        public ReportViewHolder createHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.reportitemlayout8, parent, false);
            return new ReportViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindHolder((ReportViewHolder) viewHolder, position);
        }

        public void bindHolder(ReportViewHolder viewHolder, int position) {
            // errorCode shows "error_text" and errorText shows "application"; the view names do
            // not follow the keys. Appending an empty string turns a null value into the text
            // "null".
            viewHolder.errorCode.setText(items.get(position).get("error_text") + "");
            viewHolder.device.setText(items.get(position).get("device") + "");
            viewHolder.errorText.setText(items.get(position).get("application") + "");
            viewHolder.recommendation.setText(items.get(position).get("recommendation") + "");
            // The icon is the one at the report's place in the full list, so a search result
            // keeps its own image. The array holds 17 entries; a report past them shows none.
            int index = reports.indexOf(items.get(position));
            viewHolder.helpImage.setImageResource(index < icons.length ? icons[index] : 0);
            animateItem(viewHolder.messageFrame, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public int getItemCount() {
            // Counts this adapter's own list, so a filtered adapter shows only its matches.
            return this.items.size();
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new ReportFilter();
            }
            return filter;
        }

        private class ReportFilter extends Filter {

            //Holding filtered data
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();

                if (constraint != null && constraint.length() > 0) {
                    ArrayList<HashMap<String, String>> temp = new ArrayList<HashMap<String, String>>();

                    for (int i = 0; i < items.size(); i++) {
                        HashMap<String, String> s = items.get(i);
                        // Only error_text and recommendation are searched, after lowercasing.
                        // Example: the query "token" matches a report whose error_text is "Token
                        // invalidated", since "token invalidated" contains "token".
                        if (items.get(i).get("error_text").toLowerCase().contains(constraint) ||
                                items.get(i).get("recommendation").toLowerCase().contains(constraint)) {
                            temp.add(s);
                        }
                    }
                    results.count = temp.size();
                    results.values = temp;

                } else {
                    results.count = items.size();
                    // An empty or null constraint returns this adapter's own list as it is.
                    results.values = items;
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Each filter result replaces the adapter with one over the matched list. The
                // next query filters the full list again, and clearing the query restores it.
                filteredItems = (List<HashMap<String, String>>) results.values;
                if (filteredItems != null) {
                    if (filteredItems.isEmpty()) {
                        // With no match, the adapter is rebuilt over the full list it was
                        // filtering, and the toast appears.
                        adapter = new ReportAdapter(EguruActivity.this, items);
                        recyclerView.setAdapter(adapter);
                        Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();
                    } else {
                        // The cast holds because performFiltering only ever returns an ArrayList
                        // here: either the new match list or items.
                        adapter = new ReportAdapter(EguruActivity.this, (ArrayList<HashMap<String, String>>) filteredItems);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    adapter = new ReportAdapter(EguruActivity.this, (ArrayList<HashMap<String, String>>) filteredItems);
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs each time the activity becomes visible, including on return from the dialer or a
        // mail app, so every visit is counted.
        app.trackScreen(ScreenNames.homeKnowledgeManagementRecentEguru);
    }
}
