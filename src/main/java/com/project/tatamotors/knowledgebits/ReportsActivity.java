/*
 * Shows a searchable list of knowledge entries chosen by three category values passed in the
 * launching intent, with call and email shortcuts at the bottom. onCreate queries KnowledgeDb with
 * those values. When that returns nothing, it runs loadData over a bundled raw JSON resource and
 * queries again, then wraps the result in a ReportAdapter. Typing in the action-bar search view
 * runs a ReportFilter on a throwaway adapter over the full list, and its publishResults puts a new
 * adapter into the RecyclerView. The adapter field and recyclerView are the state that every
 * display and search path writes to.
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The launching intent's extras are read as Title, Opcat1, Opcat2 and Opcat3, and the three Opcat
 * values are trimmed before use.
 */
public class ReportsActivity extends AppCompatActivity {

    /**
     * This is replaced on every search, empty-filter result and reload, not updated in place.
     */
    public ReportAdapter adapter;
    /**
     * The application object is used to create the tracker here and to report the screen view in
     * onStart.
     */
    MyApplication app;
    Tracker tracker;
    RecyclerView recyclerView;
    LinearLayout callLayout, emailLayout;
    /**
     * Being static, this keeps the array last parsed by loadData on the class across activity
     * instances, and loadData is the only code that writes it.
     */
    public static JSONArray questions=null;
    /**
     * Starts as an empty list, so the isEmpty check in onCreate still works when no title is given
     * and no query runs.
     */
    ArrayList<KnowledgeBit> items = new ArrayList<KnowledgeBit>();
    /**
     * Kept as a field so the finally block in loadData can reach and close it.
     */
    BufferedReader reader = null;

    // Strips line breaks and unquotes embedded JSON objects
    public static String cleanJson(String json){
        // Example: the text "k":"{"a":1}" becomes "k":{"a":1}, because the quote before the brace
        // and the quote after it are dropped. The first pattern removes a literal
        // backslash-r-backslash-n sequence of four characters, not real line breaks.
        return json.replaceAll("\\\\r\\\\n", "")
                .replaceAll("\\n", "")
                .replace("\"{", "{")
                .replace("}\",", "},")
                .replace("}\"", "}");
    }
    /**
     * Reads the whole raw resource, cleans it with cleanJson, parses it and keeps its top-level
     * array in questions, then passes each element with this activity to KnowledgeBit.fromJson.
     * onCreate calls this only when its first KnowledgeDb query gives no rows, and it queries
     * again afterwards.
     */
    private void loadData(){
        try {
            InputStream inputStream = this.getBaseContext().getResources()
                    .openRawResource(R.raw.tatajson);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();

            String aux = "";

            // readLine drops the line terminators, so the lines are joined end to end with nothing
            // between them.
            while ((aux = reader.readLine()) != null) {
                builder.append(aux);
            }

            Log.d(getClass().toString(), builder.toString());

            String cleanDirtyExternalJson = cleanJson(builder.toString());

            JSONObject internalJSon = new JSONObject(cleanDirtyExternalJson);
            // getJSONArray throws if the key is missing or not an array, and the outer catch then
            // logs it so that no element is processed.
            questions = internalJSon.getJSONArray("tata");

            Log.d(this.getClass().getName(), "Num Questions " + questions.length());

            for (int i = 0; i < questions.length(); i++) {
                // With a try around each element, a malformed entry is logged and skipped and the
                // loop goes on with the next one.
                try {
                    KnowledgeBit.fromJson(questions.getJSONObject(i), this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the stream is closed either way.
            try {
                reader.close();
            } catch (Exception e) {
                Log.e("", e.getMessage().toString(), e.getCause());
            }
        }
    }

    /**
     * Order matters here: setContentView comes before every findViewById, and the toolbar must be
     * set as the support action bar before getSupportActionBar is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        Window w = getWindow();
        // Drawing the system bar background and clearing translucency let the status bar colour
        // set below take effect.
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from Lollipop (API 21), so older devices keep their
        // default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            w.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        setContentView(R.layout.activity_reports);
        app=(MyApplication)this.getApplication();
        tracker=app.createTracker();
        //add the toolbar, and set title etc.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        callLayout = (LinearLayout) findViewById(R.id.linearcall);
        emailLayout = (LinearLayout) findViewById(R.id.linearemail);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in, and the user still
                // has to place the call.
                dialIntent.setData(Uri.parse("tel:000-0000 0000"));
                startActivity(dialIntent);
            }
        });
        // Logs one SELECT_CONTENT event each time the screen is created, with the stored email
        // passed through LoginActivity.decode as the item name. It also sets the user id and a
        // user property from the same stored preferences.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, 7);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, LoginActivity.decode(new UserPrefs(this).getEmail()));
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both durations are in milliseconds: a session needs 20 s of activity to count, and ends
        // after 30 minutes in the background.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(1800000);
        firebaseAnalytics.setUserId(String.valueOf(LoginActivity.decode(new UserPrefs(this).getEmail())));
        firebaseAnalytics.setUserProperty("REPORTS PAGE", LoginActivity.decode(new UserPrefs(this).getFolderName()));

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String to = "support@helpdesk.example";
                // A plain-text ACTION_SEND with the subject taken from string resources. The
                // chooser lets the user pick any app that can send it.
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.setData(Uri.parse("mailto:"));
                email.setType("text/plain");
                email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, ""+ReportsActivity.this.getResources().getString(R.string.enquiry));
                email.putExtra(android.content.Intent.EXTRA_TEXT, "");
                // If startActivity throws ActivityNotFoundException, a Snackbar tells the user
                // there is no email client instead of letting the activity crash.
                try {
                    startActivity(Intent
                            .createChooser(email, ""+ReportsActivity.this.getResources().getString(R.string.sendMailDotDot)));
                    Log.d("Choice","Mail Had been Sent");
                } catch (android.content.ActivityNotFoundException ex) {
                    Snackbar.make(v," "+ReportsActivity.this.getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
            }
        });

        // A LinearLayoutManager lays the rows out in a single vertical column.
        recyclerView=(RecyclerView)findViewById(R.id.rvReport);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        String Title="";
        Bundle bundle=null;
        // When present, the title is trimmed and shown in the action bar, and a non-empty title is
        // also what allows the queries below to run.
        if(getIntent()!=null){
            bundle=getIntent().getExtras();
            if(bundle!=null && bundle.getString("Title")!=null) {
                Title = bundle.getString("Title").trim();
                getSupportActionBar().setTitle(Title);
            }
        }
        try{
            if(bundle!=null) {
                // With no title, items stays empty and the "Data Not Found." dialog below shows.
                if (Title ==null || Title.isEmpty()) {

                } else {
                    // If any Opcat extra is missing, trim throws and the outer catch shows the
                    // not-found dialog.
                    items = KnowledgeDb.queryKnowledge(this, bundle.getString("Opcat1").trim(), bundle.getString("Opcat2").trim(), bundle.getString("Opcat3").trim());
                }
                // Fallback when the first query gives null or no rows: loadData parses the raw
                // resource and the same three-value query runs again. A failure in either step is
                // logged, and items keeps its earlier value.
                if(items==null || items.isEmpty()){
                    try {
                        if (Title ==null || Title.isEmpty()) {

                        } else {
                            loadData();
                            items = KnowledgeDb.queryKnowledge(this, bundle.getString("Opcat1").trim(), bundle.getString("Opcat2").trim(), bundle.getString("Opcat3").trim());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                if(items.isEmpty()){
                    DialogHelper.buildAlert(this,"Data Not Found.").create().show();
                }else {
                    adapter = new ReportAdapter(this, items);
                }
                // adapter stays null when items is empty, so the list shows no rows.
                recyclerView.setAdapter(adapter);
            }
        }catch (Exception e){
            // Every exception thrown inside the block above ends here, including ones from the
            // extras and the queries, and shows the same dialog as an empty result.
            DialogHelper.buildAlert(this,"Data Not Found.").create().show();
        }
    }
    /**
     * Wires the search view from menu_main so the list filters as the user types, and returns true
     * so the menu is shown.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search1).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        // The search view starts collapsed to an icon and has no submit button, because filtering
        // already runs on each keystroke.
        searchView.setIconifiedByDefault(true);
        searchView.setSubmitButtonEnabled(false);
        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling, and nothing
                // extra is done here.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Cleared text puts back a fresh adapter over the full list, which also resets
                // lastPosition so the rows animate in again. Text made only of spaces fails both
                // tests below, so the list is left as it is.
                if(TextUtils.isEmpty(newText)){
                    adapter = new ReportAdapter(ReportsActivity.this,items);
                    recyclerView.setAdapter(adapter);
                }else if ((newText != null) && (newText.trim().length() != 0)) {
                    // The filter runs on a new adapter over the full list, so each query matches
                    // all rows, not only those of an earlier match.
                    new ReportAdapter(ReportsActivity.this, items).getFilter().filter(newText.toLowerCase());
                }
                // Returning true marks the text change as handled.
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate arrives here as android.R.id.home, and finishing
        // returns to the previous screen.
        switch (item.getItemId()) {
            case android.R.id.home:

               finish();
                return true;


        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports a screen view on every onStart, so coming back to this activity counts again.
        app.trackScreen(ScreenNames.homeHelpWordsSearch);
    }

    /**
     * Shows the list it was built with and never changes that list, so each filter result is shown
     * through a new adapter. Every instance has its own filter and lastPosition.
     */
    class ReportAdapter extends RecyclerView.Adapter implements Filterable {
        /**
         * This is the list that is drawn and also the list the filter searches, the same reference
         * the caller passed in.
         */
        private final List<KnowledgeBit> items;
        /**
         * Set by publishResults and then handed on to the next adapter, while rows are still drawn
         * from items.
         */
        private List<KnowledgeBit> filteredItems=null;
        ReportFilter filter;
        /**
         * The highest position animated so far. It starts at -1 so that position 0 animates first.
         */
        private int lastPosition = -1;
        Context context;

        ReportAdapter(Context context,List<KnowledgeBit> items){
            this.items=items;
            this.context=context;
            // Creating the filter now means every later getFilter call returns this same instance.
            getFilter();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return newViewHolder(viewGroup, i);
        }

        public ReportViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself, and parent is passed
            // so the row's layout params are resolved.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.reportitemlayout, parent, false);
            return new ReportViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((ReportViewHolder) viewHolder, position);
        }

        /**
         * Concatenating with an empty string turns a null field into the text "null" instead of
         * throwing.
         */
        public void bindItem(ReportViewHolder vh, final int position) {
            vh.errorCode.setText(""+items.get(position).getErrorCode());
            vh.errorText.setText(""+items.get(position).getErrorText());
            vh.recommendation.setText(""+items.get(position).getRecommendation());
            animateItem(vh.messageFrame,position);
        }
        /**
         * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
         * thread, so only publishResults touches views.
         */
        private class ReportFilter extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                Filter.FilterResults result = new Filter.FilterResults();
                // A null or empty constraint returns the adapter's whole list unchanged.
                if (constraint == null || constraint.length() <= 0) {
                    result.count = items.size();
                    result.values = items;

                } else {
                    ArrayList<KnowledgeBit> resultData = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        KnowledgeBit data = items.get(i);
                        // The caller lowercases the query and both fields are lowercased here, so
                        // matching ignores case. For example, typing "Brake" searches for "brake"
                        // and matches an error text "Check brake fluid" or a recommendation
                        // "Replace BRAKE pads".
                        if (items.get(i).getErrorText().toLowerCase().contains(constraint) || items.get(i).getRecommendation().toLowerCase().contains(constraint)) {
                            resultData.add(data);
                        }
                    }
                    result.values = resultData;
                    result.count= resultData.size();
                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Unchecked cast: values is the list that performFiltering built or returned.
                filteredItems = (List<KnowledgeBit>) results.values;
                if (filteredItems != null) {
                    // When nothing matches, the full list stays on screen and a toast reports it,
                    // so the list is never left empty.
                    if (filteredItems.isEmpty()) {
                        adapter = new ReportAdapter(ReportsActivity.this, items);
                        recyclerView.setAdapter(adapter);
                        Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();
                    } else {
                        // A match swaps in an adapter over only the matching rows, for example 3
                        // of 40, with its own lastPosition starting at -1.
                        adapter = new ReportAdapter(ReportsActivity.this, filteredItems);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    adapter = new ReportAdapter(ReportsActivity.this, filteredItems);
                    recyclerView.setAdapter(adapter);
                }

            }
        }
        @Override
        public Filter getFilter() {
            // Created on first use, with one filter per adapter.
            if (filter == null) {
                filter = new ReportFilter();
            }
            return filter;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A row slides in from the left only when its position is beyond every position bound so
         * far. Scrolling back up binds lower positions, which skip the animation.
         */
        private void animateItem(View view,int position){
            if (position > lastPosition) {
                Animation animation=AnimationUtils.loadAnimation(ReportsActivity.this.getBaseContext(), android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }
    }



    /**
     * Looks up the four row views once per inflated row, so binding does not repeat findViewById.
     */
    static class ReportViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout messageFrame;
        TextView errorCode,recommendation,errorText;
        ReportViewHolder(View itemView){
            super(itemView);
            messageFrame=(FrameLayout)itemView.findViewById(R.id.messageFrame);
            errorCode=(TextView)itemView.findViewById(R.id.txterrocode);
            recommendation=(TextView)itemView.findViewById(R.id.txtRecommendation);
            errorText=(TextView)itemView.findViewById(R.id.txterrortext);
        }
    }
}
