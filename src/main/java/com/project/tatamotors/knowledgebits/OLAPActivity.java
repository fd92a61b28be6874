/*
 * Reads report entries from a raw JSON resource into string maps and lists them in a RecyclerView
 * that a toolbar SearchView can narrow. onCreate sets up the window, toolbar, analytics and the
 * call and email buttons, then fills reports through loadReports, which joins the resource's
 * lines, runs them through cleanJsonText and maps each element of the "olap" array to three
 * fields. Searching never edits an adapter: the query listener takes the filter of a fresh adapter
 * over reports, and the filter installs its result as a new olapAdapter on recyclerView.
 */
package com.project.tatamotors.knowledgebits;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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

public class OLAPActivity extends AppCompatActivity {

     /**
      * Static, so the last parsed array is shared by every instance of this activity; loadReports
      * overwrites it on each call.
      */
     static JSONArray olapData = null;
    // Rows shown in the list
    ArrayList<HashMap<String, String>> reports = null;

    /**
     * A field so the finally block in loadReports can close it; each call assigns a new reader.
     */
    BufferedReader reader = null;

    RecyclerView recyclerView;
    /**
     * The search listener and the filter both replace it with a fresh adapter instead of updating
     * rows in place.
     */
    public OlapReportAdapter olapAdapter;

    LinearLayout callButton, emailButton ;
    MyApplication app;
    Tracker tracker;

    // Strips line breaks and unquotes embedded JSON objects
    public static String cleanJsonText(String content) {
        // replaceAll takes a regex; this one matches the literal characters backslash r backslash
        // n, so escaped line breaks inside JSON string values are removed, not decoded.
        content = content.replaceAll("\\\\r\\\\n", "");
        content = content.replaceAll("\\n", "");
        // These plain replaces turn a quoted object into a bare one, so "{...}" becomes {...}; any
        // string value that starts with { or ends with } is unquoted the same way.
        content = content.replace("\"{", "{");
        content = content.replace("}\",", "},");
        content = content.replace("}\"", "}");
        return content;
    }

    /**
     * Returns one map per array element, keyed error_code, report_name and webcat_path. An element
     * lacking any key throws inside the loop and is skipped; a failure opening or parsing the
     * resource lands in the outer catch. Either way the rows built so far are returned, so a
     * returned list may be empty but is not null.
     */
    public ArrayList<HashMap<String, String>> loadReports() {
        ArrayList<HashMap<String, String>> llReports =
                new ArrayList<HashMap<String, String>>();
        try {
            InputStream in_s = getBaseContext().getResources()
                    .openRawResource(R.raw.olap);
            reader = new BufferedReader(new InputStreamReader(in_s));
            String line;
            StringBuilder sb = new StringBuilder();
            // readLine drops line terminators, so lines are joined with nothing between them.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            Log.d(this.getClass().toString(), sb.toString());
            String clean = cleanJsonText(sb.toString());
            JSONObject fullReport = new JSONObject(clean);
            // Throws if the top level lacks an "olap" array; the outer catch then leaves llReports
            // empty.
            olapData = fullReport.getJSONArray("olap");
            for (int i = 0; i < olapData.length(); i++) {
                try {
                    HashMap<String, String> map =
                            new HashMap<String, String>();
                    JSONObject eachResp = olapData.getJSONObject(i);
                    // getString throws on an absent key and turns numbers or booleans into text,
                    // so each stored value is a non-null string.
                    map.put("error_code", eachResp.getString("error_code"));
                    map.put("report_name",
                            eachResp.getString("report_name"));
                    map.put("webcat_path",
                            eachResp.getString("webcat_path"));


                    llReports.add(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Runs on success or failure; closing the BufferedReader also closes the reader
                // and raw stream it wraps.
                reader.close();
            } catch (Exception x) {
                Log.e("", x.getMessage().toString(),
                        x.getCause());
            }
        }
        return llReports;
    }

    /**
     * The content view must be set before any findViewById, and the action bar exists only after
     * setSupportActionBar. The list is loaded last, once buttons and analytics are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        // These two flags let setStatusBarColor take effect; that call exists only from API 21, so
        // older devices keep the theme's status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.primary_dark));
        }

        setContentView(R.layout.activity_olap);

        app = (MyApplication)getApplication();
        tracker = app.createTracker();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        callButton = (LinearLayout) findViewById(R.id.linearcall);
        emailButton = (LinearLayout) findViewById(R.id.linearemail);

        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in; the user places the
                // call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:555-0100 0100"));
                startActivity(intent);
            }
        });

        // Firebase Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(OLAPActivity.this);
        Bundle params = new Bundle();
        // ITEM_ID is fixed at 5 here; OltpActivity sends 6 with the same event.
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, 5);

        UserPrefs userPrefs = new UserPrefs(this);
        String encodedEmail = userPrefs.getEmail();
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, LoginActivity.decode(encodedEmail));

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: 20000 is 20 seconds and 1800000 is 30 minutes.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(1800000);
        // String.valueOf turns a null result from decode into the text "null" instead of a null
        // user id.
        mFirebaseAnalytics.setUserId( String .valueOf(LoginActivity.decode(new UserPrefs(this).getEmail())));
        mFirebaseAnalytics.setUserProperty("OLAP PAGE",  LoginActivity.decode(new UserPrefs(this).getFolderName()));

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] TO = {"helpdesk@support.example"};

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // Intent.setType clears any data URI, so the intent ends up with only the
                // text/plain type and the extras.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, ""+getResources().getString(R.string.enquiry));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    // The chooser lets the user pick a sending app; with none able to handle it,
                    // ActivityNotFoundException leads to the Snackbar. The log line runs once the
                    // chooser starts, not when mail is sent.
                    startActivity(Intent.createChooser(emailIntent, ""+getResources().getString(R.string.sendMailDotDot)));
                    Log.d("Choice", "Mail Had been Sent");
                } catch (android.content.ActivityNotFoundException ex) {
                    Snackbar.make(view, " "+ getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvOlap);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            // loadReports catches read and parse failures itself; this catch shows the same alert
            // for any exception that still escapes the block.
            reports = loadReports();
            // With no rows, no adapter is built and the list stays empty.
            if(reports.isEmpty()){
                DialogHelper.buildAlert(OLAPActivity.this,"Data Not Found.").create().show();
            }else {
                olapAdapter = new OlapReportAdapter(OLAPActivity.this, reports);
            }
            recyclerView.setAdapter(olapAdapter);
        }
        catch (Exception e){
            DialogHelper.buildAlert(OLAPActivity.this,"Data Not Found.").create().show();
        }
    }

    /**
     * Each instance wraps one fixed list and shows one row per map, in order. It extends the raw
     * Adapter type, so onBindViewHolder gets a plain ViewHolder and casts it.
     */
    class OlapReportAdapter extends RecyclerView.Adapter implements Filterable {
        Context context;
        private final ArrayList<HashMap<String, String>> items;
        private OlapReportFilter filter;
        private List<HashMap<String, String>> filteredItems = null;
        /**
         * Highest position animated so far; starting at -1 lets position 0 slide in on its first
         * bind.
         */
        private int lastAnimatedPosition = -1;

        OlapReportAdapter(Context c, ArrayList<HashMap<String, String>> reports) {
            this.items = reports;
            context = c;
            getFilter();
        }

        private class OlapReportFilter extends Filter {

            /**
             * Matching is a case-insensitive substring test only because the caller lowercases the
             * query; here only field values are lowercased. Example: query "sal" keeps a row whose
             * report_name is "Sales Summary", since "sales summary" contains "sal". webcat_path is
             * not searched, and an empty constraint returns the list as is.
             */
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Here "items" means this adapter's rows; the search listener filters through an
                // adapter over the whole file.
                if (constraint == null || constraint.length() <= 0) {
                    results.values = items;
                    results.count = items.size();
                } else {
                    List<HashMap<String, String>> filtered = new ArrayList<HashMap<String, String>>();
                    for (int i = 0; i < items.size(); i++) {
                        HashMap<String, String> item = items.get(i);
                        if (items.get(i).get("error_code").toLowerCase().contains(constraint)
                                || items.get(i).get("report_name").toLowerCase()
                                .contains(constraint)) {
                            filtered.add(item);
                        }
                    }
                    results.values = filtered;
                    results.count = filtered.size();
                }
                return results;
            }

            /**
             * Runs on the main thread and builds a new adapter instead of changing this one. With
             * no match the new adapter wraps the same items, so the list shows every row the
             * filter searched, plus a toast.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredItems = (List<HashMap<String, String>>) results.values;
                if (filteredItems != null) {
                    if (filteredItems.isEmpty()) {
                        olapAdapter = new OlapReportAdapter(OLAPActivity.this, items);
                        recyclerView.setAdapter(olapAdapter);
                        Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();
                    } else {
                        // performFiltering builds matches in an ArrayList, so this cast holds; for
                        // an empty constraint the value is items itself.
                        olapAdapter = new OlapReportAdapter(OLAPActivity.this, (ArrayList<HashMap<String, String>>) filteredItems);
                        recyclerView.setAdapter(olapAdapter);
                    }
                } else {
                    olapAdapter = new OlapReportAdapter(OLAPActivity.this, (ArrayList<HashMap<String, String>>) filteredItems);
                    recyclerView.setAdapter(olapAdapter);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public OlapReportHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.reportitemlayout5, parent, false);
            return new OlapReportHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createHolder, the only source of holders, returns
            // OlapReportHolder.
            bindHolder((OlapReportHolder) holder, position);
        }

        @Override
        public Filter getFilter() {
            if (filter == null) {
                filter = new OlapReportFilter();
            }
            return filter;
        }


        public void bindHolder(OlapReportHolder holder, int position) {

            // The "" + turns a missing value into the text "null". report_name goes into the view
            // with id txterrortext and webcat_path into txtRecommendation.
            holder.errorCodeView.setText("" + items.get(position).get("error_code"));
            holder.errorTextView.setText("" + items.get(position).get("report_name"));
            holder.recommendationView.setText("" + items.get(position).get("webcat_path"));

            animateItem(holder.messageFrame, position);
        }

        private void animateItem(View view, int position) {
            // Only positions past the last animated one slide in, so scrolling down animates new
            // rows but scrolling back up does not.
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils
                        .loadAnimation(OLAPActivity.this.getBaseContext(),
                                android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }


        @Override
        public int getItemCount() {
            return items.size();
        }


    }

    /**
     * {@link RecyclerView.ViewHolder} that shows one OLAP report row.
     */
    static class OlapReportHolder extends RecyclerView.ViewHolder {
        public FrameLayout messageFrame;
        TextView errorCodeView, recommendationView, errorTextView;

        OlapReportHolder(View view) {
            super(view);
            messageFrame = (FrameLayout) view.findViewById(R.id.messageFrame);
            errorCodeView = (TextView) view.findViewById(R.id.txterrocode);
            recommendationView = (TextView) view.findViewById(R.id.txtRecommendation);
            errorTextView = (TextView) view.findViewById(R.id.txterrortext);
        }
    }

@Override
@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate menu items into the action bar
    getMenuInflater().inflate(R.menu.menu_main, menu);

    //Get the SearchView and set the searchable configuration
    SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    SearchView searchView = (SearchView) menu.findItem(R.id.action_search1).getActionView();
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    searchView.setIconifiedByDefault(true);
    searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false leaves submit to the SearchView's default handling; the list reacts
            // only to text changes.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String s) {
            // Empty text rebuilds the adapter on the full list loaded in onCreate.
            if (TextUtils.isEmpty(s)) {
                olapAdapter = new OlapReportAdapter(OLAPActivity.this, reports);
                recyclerView.setAdapter(olapAdapter);
            } else {
                // Whitespace-only text leaves the list as it is. The query is lowercased here to
                // suit the filter, which runs over the full list.
                if (s != null && s.trim().length() != 0) {
                    // The throwaway adapter only supplies a filter over reports; the filter runs
                    // off the main thread, and its publishResults sets the result as olapAdapter.
                    new OlapReportAdapter(OLAPActivity.this, reports).getFilter().filter(s.toLowerCase());
                }
            }
            return true;
        }
    });
    // Return true to display menu
    return true;
}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar menu items
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity becomes visible, so a screen view is reported on
        // every return, not only at creation.
        app.trackScreen(ScreenNames.homeApplicationAnalytics);
    }

}
