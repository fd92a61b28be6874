/*
 * Shows a searchable list of error entries parsed from a bundled raw JSON resource, with call and
 * email shortcuts. onCreate runs loadData, which turns each element of the oltp array into a map
 * with four string keys, and wraps the list in a SeibelErrorAdapter. Typing in the search view
 * runs SeibelErrorFilter on a throwaway adapter over the full list, and its publishResults sets a
 * new adapter on the RecyclerView. The adapter field and recyclerView are the state every search
 * path shares. Unlike ReportsActivity, it runs no database query and reads no launch extras.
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
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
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

public class SeibelErrorActivity extends AppCompatActivity {

    /**
     * This is replaced by each search result, not updated in place.
     */
    public SeibelErrorAdapter adapter;
    MyApplication app;
    Tracker tracker;
    RecyclerView recyclerView;
    /**
     * Null until onCreate assigns the result of loadData, which returns a list on every path, an
     * empty one when parsing fails.
     */
    ArrayList<HashMap<String, String>> items=null;
    LinearLayout callLayout, emailLayout;
    /**
     * Holds the array from the last parse, and loadData is the only code that writes it.
     */
    JSONArray jsonArray=null;
    /**
     * Kept as a field so the finally block in loadData can close it.
     */
    BufferedReader reader = null;

    // Strips line breaks and unquotes embedded JSON objects
    public static String cleanJson(String json){
        // Applied before parsing so that a nested object stored as a quoted string parses as an
        // object. For example, "d":"{"x":2}" becomes "d":{"x":2}.
        return json.replaceAll("\\\\r\\\\n", "")
                .replaceAll("\\n", "")
                .replace("\"{", "{")
                .replace("}\",", "},")
                .replace("}\"", "}");
    }
    /**
     * Builds one map per array element with the keys error, error_text, intended_user and
     * recommandation, spelled as in the JSON. If an element lacks any of them, getString throws
     * and only that element is skipped. A read or parse failure is logged and the list built so
     * far is returned.
     */
    public ArrayList<HashMap<String, String>> loadData(){
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try{
            InputStream is = this.getBaseContext().getResources().openRawResource(R.raw.oltp);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String aux = "";
            // readLine strips the terminators, so the lines are joined end to end.
            while ((aux = reader.readLine()) != null) {
                builder.append(aux);
            }
            Log.d(getClass().toString(), builder.toString());
            String json = cleanJson(builder.toString());

            JSONObject internalJSon = new JSONObject(json);
            jsonArray = internalJSon.getJSONArray("oltp");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();

                    JSONObject c = jsonArray.getJSONObject(i);

                    map.put("error", c.getString("error"));
                    map.put("error_text", c.getString("error_text"));
                    map.put("intended_user", c.getString("intended_user"));
                    map.put("recommandation", c.getString("recommandation"));
                    // The map is added only after all four puts succeed, so every map in the list
                    // holds all four keys.
                    list.add(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on both the success and the failure path, so the stream is closed either way.
            try {
                reader.close();
            } catch (Exception e) {
                Log.e("", e.getMessage().toString(), e.getCause());
            }
        }
        return list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This screen takes its action bar from the activity theme and installs no toolbar of its
        // own.
        setContentView(R.layout.seibel_error);
        app=(MyApplication)this.getApplication();
        tracker=app.createTracker();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("OLTP KNOWLEDGE BITS");

        callLayout = (LinearLayout) findViewById(R.id.linearcall);
        emailLayout = (LinearLayout) findViewById(R.id.linearemail);
        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                // This only opens the dialer with the number filled in, and the user still places
                // the call.
                dialIntent.setData(Uri.parse("tel:000-0000 0000"));
                startActivity(dialIntent);
            }
        });

        // Same analytics setup as ReportsActivity, except the item id is 8 and the item name is
        // the stored email as it is.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle params = new Bundle();
        params.putInt(FirebaseAnalytics.Param.ITEM_ID, 8);
        params.putString(FirebaseAnalytics.Param.ITEM_NAME, new UserPrefs(this).getEmail());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, params);
        firebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both values are milliseconds: 20 s minimum session and 30 min timeout.
        firebaseAnalytics.setMinimumSessionDuration(20000);
        firebaseAnalytics.setSessionTimeoutDuration(1800000);
        firebaseAnalytics.setUserId(String.valueOf(LoginActivity.decode(new UserPrefs(this).getEmail())));
        firebaseAnalytics.setUserProperty("TMSA PAGE", LoginActivity.decode(new UserPrefs(this).getFolderName()));

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String to = "support@helpdesk.example";
                // Builds the same enquiry email as in ReportsActivity, with the subject taken from
                // string resources.
                Intent email = new Intent(android.content.Intent.ACTION_SEND);
                email.setData(Uri.parse("mailto:"));
                email.setType("text/plain");
                email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
                email.putExtra(android.content.Intent.EXTRA_SUBJECT, ""+SeibelErrorActivity.this.getResources().getString(R.string.enquiry));
                email.putExtra(android.content.Intent.EXTRA_TEXT, "");
                try {
                    startActivity(Intent
                            .createChooser(email, ""+SeibelErrorActivity.this.getResources().getString(R.string.sendMailDotDot)));
                    Log.d("Choice","Mail Had been Sent");
                } catch (android.content.ActivityNotFoundException ex) {
                    Snackbar.make(v," "+SeibelErrorActivity.this.getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                }
            }
        });

        recyclerView=(RecyclerView)findViewById(R.id.rvseibel_error);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try{
            // items receives the list from loadData, which is empty when the resource could not be
            // parsed.
            items = loadData();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is set even for an empty list, so the screen then shows no rows and no
        // dialog.
        adapter = new SeibelErrorAdapter(this,items);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Uses menu_seibel_error and leaves the search view's submit button at its default setting.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_seibel_error, menu);

        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search1).getActionView();
        // Assumes current activity is the searchable activity
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);
        final SearchView.OnQueryTextListener queryTextListener = new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Empty text restores the full list. Otherwise the filter runs on a new adapter
                // over the full list, so each query searches every row.
                if(TextUtils.isEmpty(newText)){
                    // A fresh adapter also resets lastPosition, so the rows animate in again.
                    adapter = new SeibelErrorAdapter(SeibelErrorActivity.this, items);
                    recyclerView.setAdapter(adapter);
                }else if ((newText != null) && (newText.trim().length() != 0)) {
                    // The query is lowercased to match the lowercased fields. Text made only of
                    // spaces fails both tests, so the list is left as it is.
                    new SeibelErrorAdapter(SeibelErrorActivity.this, items).getFilter().filter(newText.toLowerCase());
                }
                return true;
            }
        };
        searchView.setOnQueryTextListener(queryTextListener);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives here as android.R.id.home, and finishing returns to the previous
        // screen.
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
        // Reports a screen view on every onStart.
        app.trackScreen(ScreenNames.homeApplicationCrmdms);
    }

    /**
     * Shows the list it was built with and never changes that list, so each filter result is shown
     * through a new adapter. Unlike ReportAdapter, its filter is created on the first getFilter
     * call rather than in the constructor.
     */
    class SeibelErrorAdapter extends RecyclerView.Adapter implements Filterable {
        private final  ArrayList<HashMap<String, String>> items;
        /**
         * Set by publishResults and then passed on to the next adapter, while rows are drawn from
         * items.
         */
        private List<HashMap<String, String>> filteredItems=null;
        SeibelErrorFilter filter;
        /**
         * The highest position animated so far, starting at -1 so that position 0 animates first.
         */
        private int lastPosition = -1;
        Context context;

        SeibelErrorAdapter(Context context,ArrayList<HashMap<String, String>> items){
            this.items=items;
            this.context=context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return newViewHolder(viewGroup, i);
        }

        public SeibelErrorViewHolder newViewHolder(ViewGroup parent, int viewType) {
            // reportitemlayout3 carries an extra intended-user view, which SeibelErrorViewHolder
            // looks up.
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.reportitemlayout3, parent, false);
            return new SeibelErrorViewHolder(root);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindItem((SeibelErrorViewHolder) viewHolder, position);
        }

        /**
         * Reads the four map keys for this row. loadData adds only maps that hold all four keys,
         * so each lookup finds a value.
         */
        public void bindItem(SeibelErrorViewHolder vh, final int position) {
            vh.errorCode.setText(""+items.get(position).get("error"));
            vh.errorText.setText(""+String.valueOf(items.get(position).get("error_text")));
            vh.recommendation.setText(""+String.valueOf(items.get(position).get("recommandation")));
            vh.intendedUser.setText(""+String.valueOf(items.get(position).get("intended_user")));
            animateItem(vh.messageFrame,position);
        }
        /**
         * performFiltering runs on a worker thread and publishResults on the UI thread, so only
         * publishResults touches views.
         */
        private class SeibelErrorFilter extends Filter {

            @Override
            protected Filter.FilterResults performFiltering(CharSequence constraint) {

                Filter.FilterResults result = new Filter.FilterResults();
                // A non-empty constraint keeps rows whose error_text or recommandation, once
                // lowercased, contains it. For example, "timeout" matches an error_text of
                // "Session Timeout". A null or empty constraint returns the whole list.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<HashMap<String,String>> resultData = new ArrayList<>();
                    for (int i = 0; i < items.size(); i++) {
                        HashMap<String,String> data = items.get(i);
                        if (items.get(i).get("error_text").toLowerCase().contains(constraint) || items.get(i).get("recommandation").toLowerCase().contains(constraint)) {
                            resultData.add(data);
                        }
                    }
                    result.values = resultData;
                    result.count= resultData.size();

                } else {
                    result.count = items.size();
                    result.values = items;

                }
                return result;
            }

            @Override
            protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
                // Unchecked cast: values is the list from performFiltering.
                filteredItems = (List<HashMap<String, String>>) results.values;
                if (filteredItems != null) {
                    // When nothing matches, the full list stays on screen and a toast reports it.
                    if (filteredItems.isEmpty()) {
                        adapter = new SeibelErrorAdapter(SeibelErrorActivity.this, items);
                        recyclerView.setAdapter(adapter);
                        Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();
                    } else {
                        // This cast holds for any non-empty result, since performFiltering built
                        // resultData as an ArrayList or returned the adapter's ArrayList.
                        adapter = new SeibelErrorAdapter(SeibelErrorActivity.this, (ArrayList<HashMap<String, String>>) filteredItems);
                        recyclerView.setAdapter(adapter);
                    }
                } else {
                    adapter = new SeibelErrorAdapter(SeibelErrorActivity.this, (ArrayList<HashMap<String, String>>) filteredItems);
                    recyclerView.setAdapter(adapter);
                }

            }
        }
        @Override
        public Filter getFilter() {
            // Created on first use, with one filter per adapter.
            if (filter == null) {
                filter = new SeibelErrorFilter();
            }
            return filter;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * A row slides in only when its position is beyond every position bound so far, so
         * scrolling back up does not animate it again.
         */
        private void animateItem(View view,int position){
            if (position > lastPosition) {
                Animation animation=AnimationUtils.loadAnimation(SeibelErrorActivity.this.getBaseContext(), android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastPosition = position;
            }
        }
    }



    /**
     * Looks up the five row views of reportitemlayout3 once per inflated row, so binding only sets
     * their text.
     */
    static class SeibelErrorViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout messageFrame;
        TextView errorCode,recommendation,errorText,intendedUser;
        SeibelErrorViewHolder(View itemView){
            super(itemView);
            messageFrame=(FrameLayout)itemView.findViewById(R.id.messageFrame);
            errorCode=(TextView)itemView.findViewById(R.id.txterrocode);
            recommendation=(TextView)itemView.findViewById(R.id.txtRecommendation);
            errorText=(TextView)itemView.findViewById(R.id.txterrortext);
            intendedUser=(TextView)itemView.findViewById(R.id.txtIntendedUser);
        }
    }
}
