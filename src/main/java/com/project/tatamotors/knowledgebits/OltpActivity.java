/*
 * Loads error entries from a raw JSON resource and lists each entry's code, text and
 * recommendation in a RecyclerView, with a toolbar search and call and email buttons. The flow
 * matches OLAPActivity: onCreate calls loadErrors, which reads R.raw.oltp, cleans it with
 * cleanJsonText and builds one map per element of the "oltp" array, storing the result in errors.
 * OltpErrorAdapter binds those maps to OltpErrorHolder rows, and its filter compares the query
 * with error_code and error_text. Every search result, and a cleared search, puts a new
 * errorAdapter on recyclerView rather than changing the current one.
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

public class OltpActivity extends AppCompatActivity{

    /**
     * Static, so every instance shares it and each loadErrors call replaces it; it is read only
     * inside that call.
     */
    static JSONArray errorData = null;
    // Rows shown in the list
    ArrayList<HashMap<String, String>> errors = null;

    /**
     * Assigned per call to loadErrors and held as a field so that method's finally block can reach
     * it.
     */
    BufferedReader reader = null;

    RecyclerView recyclerView;
    /**
     * The search listener and the filter both replace it with a new adapter instead of changing
     * rows in place.
     */
    public OltpErrorAdapter errorAdapter;

    LinearLayout callButton, emailButton ;

    MyApplication app;
    Tracker tracker;

    // Strips line breaks and unquotes embedded JSON objects
    public static String cleanJsonText(String content) {
        // The regex matches the escaped pair backslash r backslash n as literal text and deletes
        // it, so such breaks inside string values vanish instead of becoming real line breaks.
        content = content.replaceAll("\\\\r\\\\n", "");
        content = content.replaceAll("\\n", "");
        // Strips the quotes around a string that holds an object, such as "{...}", with or without
        // a following comma, so it parses as a nested object; a string value merely starting with
        // { or ending with } is changed too.
        content = content.replace("\"{", "{");
        content = content.replace("}\",", "},");
        content = content.replace("}\"", "}");
        return content;
    }

    /**
     * The local list shadows the errors field; the caller assigns the result to the field. An
     * element missing error_code, error_text or recommendation is skipped by the inner catch, and
     * a resource or parse failure is caught outside, so a returned list holds every well-formed
     * row read before any failure and is not null.
     */
    public ArrayList<HashMap<String, String>> loadErrors() {
        ArrayList<HashMap<String, String>> errors =
                new ArrayList<HashMap<String, String>>();
        try {
            InputStream in_s = getBaseContext().getResources()
                    .openRawResource(R.raw.oltp);
            reader = new BufferedReader(new InputStreamReader(in_s));
            String line;
            StringBuilder sb = new StringBuilder();
            // Lines are concatenated without separators because readLine removes the terminators.
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            Log.d(this.getClass().toString(), sb.toString());
            String clean = cleanJsonText(sb.toString());
            JSONObject fullReport = new JSONObject(clean);
            // getJSONArray throws when "oltp" is missing or not an array; the method then returns
            // an empty list.
            errorData = fullReport.getJSONArray("oltp");
            for (int i = 0; i < errorData.length(); i++) {
                try {
                    HashMap<String, String> map =
                            new HashMap<String, String>();
                    JSONObject eachResp = errorData.getJSONObject(i);
                    // getString never yields null: it throws on an absent key and stringifies
                    // numbers and booleans.
                    map.put("error_code", eachResp.getString("error_code"));
                    map.put("error_text",
                            eachResp.getString("error_text"));
                    map.put("recommendation",
                            eachResp.getString("recommendation"));

                    errors.add(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the outer reader closes the wrapped stream as well, on both the normal
                // and the failed path.
                reader.close();
            } catch (Exception x) {
                Log.e("", x.getMessage().toString(),
                        x.getCause());
            }
        }
        return errors;
    }

    /**
     * Sets the window and toolbar, records analytics, wires both buttons, and only then loads the
     * list. setContentView must come before the lookups, and getSupportActionBar is non-null only
     * after setSupportActionBar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor was added in API 21; it only shows once the system bar background flag
        // is added and translucent status is cleared above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(android.support.v4.content.ContextCompat.getColor(this, R.color.primary_dark));
        }
        setContentView(R.layout.activity_oltp);

        app = (MyApplication)getApplication();
        tracker = app.createTracker();

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        callButton = (LinearLayout) findViewById(R.id.linearcall);
        emailButton = (LinearLayout) findViewById(R.id.linearemail);

        // Firebase Analytics
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(OltpActivity.this);
        Bundle params = new Bundle();
        // This screen sends ITEM_ID 6 with the SELECT_CONTENT event; OLAPActivity sends 5.
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, 6);
        UserPrefs userPrefs = new UserPrefs(this);
        String encodedEmail = userPrefs.getEmail();
        // The stored email is decoded with LoginActivity.decode before it goes into ITEM_NAME.
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, LoginActivity.decode(encodedEmail));

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: 20000 is 20 seconds and 1800000 is 30 minutes.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(1800000);
        // Here a null from decode becomes the string "null" through String.valueOf.
        mFirebaseAnalytics.setUserId( String .valueOf(LoginActivity.decode(new UserPrefs(this).getEmail())));
        // The folder name read from a new UserPrefs is decoded and stored under the user property
        // "OLTP PAGE".
        mFirebaseAnalytics.setUserProperty("OLTP PAGE",  LoginActivity.decode(new UserPrefs(this).getFolderName()));


        callButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // The dialer opens with the number prefilled and does not dial by itself.
                intent.setData(Uri.parse("tel:555-0100 0100"));
                startActivity(intent);
            }
        });

        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String[] TO = {"helpdesk@support.example"};

                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                // The type set next clears this mailto URI, since Intent.setType drops any data;
                // the message is addressed only through EXTRA_EMAIL.
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);

                emailIntent.putExtra(Intent.EXTRA_SUBJECT, ""+getResources().getString(R.string.enquiry));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    // createChooser shows an app picker; startActivity throws
                    // ActivityNotFoundException when no installed app accepts the intent. The
                    // debug log follows the chooser launch, whatever the user then does.
                    startActivity(Intent.createChooser(emailIntent, ""+getResources().getString(R.string.sendMailDotDot)));
                    Log.d("Choice", "Mail Had been Sent");
                } catch (android.content.ActivityNotFoundException ex) {
                    Snackbar.make(view, " "+ getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvOltp);
        // The vertical LinearLayoutManager is needed before the RecyclerView can lay out any row.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            // loadErrors catches read and parse failures itself, so an empty list is the usual
            // route to the alert; this catch takes any other exception from the block.
            errors = loadErrors();
            // With no rows, no adapter is built and the list stays empty.
            if(errors.isEmpty()){
                DialogHelper.buildAlert(OltpActivity.this,"Data Not Found.").create().show();
            }else{
                errorAdapter = new OltpErrorAdapter(OltpActivity.this, errors);
            }
            recyclerView.setAdapter(errorAdapter);
        }
        catch (Exception ee){
            DialogHelper.buildAlert(OltpActivity.this,"Data Not Found.").create().show();
        }

    }

    /**
     * Wraps one list that never changes, so getItemCount and bindHolder always read the same rows;
     * a search swaps the whole adapter instead. The raw Adapter type is why the holder is cast
     * when binding.
     */
    class OltpErrorAdapter extends RecyclerView.Adapter implements Filterable {
        Context context;
        private final ArrayList<HashMap<String, String>> items;
        private OltpErrorFilter filter;
        private List<HashMap<String, String>> filteredItems = null;
        /**
         * Tracks the furthest position animated; -1 means none yet, so the first bind of position
         * 0 animates.
         */
        private int lastAnimatedPosition = -1;

        OltpErrorAdapter(Context c, ArrayList<HashMap<String, String>> errors) {
            this.items = errors;
            context = c;
            getFilter();
        }

        private class OltpErrorFilter extends Filter {
            /**
             * Each row is kept when its lowercased error_code or error_text contains the
             * constraint, which the query listener has already lowercased. Example: constraint
             * "time" keeps a row with error_text "Session Timeout", because "session timeout"
             * contains "time". recommendation is not searched.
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
                                || items.get(i).get("error_text").toLowerCase()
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
             * Called on the main thread with the filtered list. A non-empty result becomes a new
             * adapter on recyclerView; an empty one becomes a new adapter over this adapter's own
             * items plus the "No Match Found" toast, so a failed search shows the full list.
             */
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                filteredItems = (List<HashMap<String, String>>) results.values;
                if (filteredItems != null) {
                    if (filteredItems.isEmpty()) {
                        errorAdapter = new OltpErrorAdapter(OltpActivity.this, items);
                        recyclerView.setAdapter(errorAdapter);
                        Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();
                    } else {
                        // The cast holds: performFiltering returns an ArrayList of matches, or
                        // items itself when the constraint is empty.
                        errorAdapter = new OltpErrorAdapter(OltpActivity.this, (ArrayList<HashMap<String, String>>) filteredItems);
                        recyclerView.setAdapter(errorAdapter);
                    }
                } else {
                    errorAdapter = new OltpErrorAdapter(OltpActivity.this, (ArrayList<HashMap<String, String>>) filteredItems);
                    recyclerView.setAdapter(errorAdapter);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        public OltpErrorHolder createHolder(ViewGroup parent, int viewType) {
            // Inflated against parent without attaching; RecyclerView adds the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.reportitemlayout, parent, false);
            return new OltpErrorHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder comes from createHolder, so it is always an OltpErrorHolder.
            bindHolder((OltpErrorHolder) holder, position);
        }

        @Override
        public Filter getFilter() {
            // Lazily created and then reused, so an adapter has at most one filter.
            if (filter == null) {
                filter = new OltpErrorFilter();
            }
            return filter;
        }

        public void bindHolder(OltpErrorHolder holder, int position) {

            // Concatenating with "" prints "null" for an absent key rather than throwing.
            // error_text goes to txterrortext and recommendation to txtRecommendation.
            holder.errorCodeView.setText("" + items.get(position).get("error_code"));
            holder.errorTextView.setText("" + items.get(position).get("error_text"));
            holder.recommendationView.setText("" + items.get(position).get("recommendation"));

            animateItem(holder.messageFrame, position);
        }

        private void animateItem(View view, int position) {
            // Rows bound at or below the last animated position, such as those scrolled back into
            // view, appear without the slide.
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils
                        .loadAnimation(OltpActivity.this.getBaseContext(),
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
     * {@link RecyclerView.ViewHolder} that shows one OLTP error row.
     */
    static class OltpErrorHolder extends RecyclerView.ViewHolder {
        /**
         * Found once when the holder is created, then reused for each bind.
         */
        public FrameLayout messageFrame;
        TextView errorCodeView, recommendationView, errorTextView;

        OltpErrorHolder(View view) {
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
        getMenuInflater().inflate(R.menu.menu_seibel_error, menu);

        //Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The search item comes from R.menu.menu_seibel_error, a different menu resource from
        // OLAPActivity's.
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search1).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                // false hands submit to the SearchView's default handling; filtering is driven by
                // text changes only.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Empty text rebuilds the adapter on the full list loaded in onCreate.
                if (TextUtils.isEmpty(s)) {
                    errorAdapter = new OltpErrorAdapter(OltpActivity.this, errors);
                    recyclerView.setAdapter(errorAdapter);
                } else {
                    // No trim check here, so whitespace-only text is passed on and matches only
                    // fields that contain those spaces. The filter runs over the full list.
                    new OltpErrorAdapter(OltpActivity.this, errors).getFilter().filter(s.toLowerCase());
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
            // The toolbar's up arrow, enabled in onCreate, ends this activity.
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
        // Reported from onStart, so every time the activity comes back into view counts as a
        // screen view.
        app.trackScreen(ScreenNames.homeApplicationCrmdms);
    }
}
