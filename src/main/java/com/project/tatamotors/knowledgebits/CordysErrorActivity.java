/*
 * Shows a searchable list of error entries read from a bundled raw JSON resource, with two buttons
 * that open the phone dialer or an email chooser. onCreate logs analytics events, wires the
 * contact buttons, then parses the resource through loadErrors and cleanJson into maps keyed
 * error_code, error_text and recommendation and binds them with ErrorAdapter. Searching is driven
 * from onCreateOptionsMenu: each query change either rebinds the full errorList or runs an
 * ErrorFilter, whose publishResults installs a new adapter and stores it in the shared adapter
 * field. The home action closes the screen and onStart reports a screen view.
 */
package com.project.tatamotors.knowledgebits;

import android.annotation.TargetApi;
import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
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

public class CordysErrorActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    LinearLayout callLayout;
    LinearLayout emailLayout;
    MyApplication app;
    Tracker tracker;
/**
 * Full parsed list from the resource; every search starts from it and the filter only builds new
 * lists, so it is never narrowed.
 */
ArrayList<HashMap<String,String>> errorList=null;
    public ErrorAdapter adapter;


    /* Strips escaped line breaks and unquotes embedded JSON objects */
    public static String cleanJson(String response){
        // Works on the raw text, not parsed JSON. The first regex removes literal
        // backslash-r-backslash-n sequences, the second removes real newlines. Example:
        // "data":"{"k":"v"}" becomes "data":{"k":"v"}, because "{ turns into { and }" into }. Any
        // string value that begins with { or ends with } is changed the same way.
        response= response.replaceAll("\\\\r\\\\n","").replaceAll("\\n","").replace("\"{","{").replace("}\",","},").replace("}\"","}");
        return response;
    }


    /**
     * Reads R.raw.cordy, cleans it and expects a top-level object holding a "cordys" array. An
     * element missing any of the three keys makes getString throw, so only that element is
     * skipped. A failure before the loop returns the empty list. The result is never null.
     */
    public ArrayList<HashMap<String, String>> loadErrors() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        JSONArray cordysArray = null;
        BufferedReader reader = null;
        try {

            Resources res = this.getBaseContext().getResources();
            InputStream inputStream = res.openRawResource(R.raw.cordy);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) builder.append(line);
            Log.d(getClass().toString(), builder.toString());
            String jsonoutput = cleanJson(builder.toString());
            JSONObject jsonObject = new JSONObject(jsonoutput);
            cordysArray = jsonObject.getJSONArray("cordys");
            for (int i = 0; i < cordysArray.length(); i++) {
                try {
                    HashMap<String, String> map = new HashMap<>();
                    JSONObject e = cordysArray.getJSONObject(i);
                    map.put("error_code", e.getString("error_code"));
                    map.put("error_text", e.getString("error_text"));
                    map.put("recommendation", e.getString("recommendation"));
                    list.add(map);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closing the BufferedReader also closes the InputStreamReader and resource stream
                // it wraps.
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
        setContentView(R.layout.cordys_error);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("TMSA KNOWLEDGE BITS");


        app = (MyApplication) getApplication();
        tracker = app.createTracker();
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 3);
        // The item name is the stored email after passing through LoginActivity.decode. The event
        // below is logged on every onCreate, including recreation of the activity.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, LoginActivity.decode(new UserPrefs(this).getEmail()));

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Both values are in milliseconds: a session needs 20 s of activity to count and ends
        // after 30 minutes in the background.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(1800000);

        mFirebaseAnalytics.setUserId(String.valueOf(LoginActivity.decode(new UserPrefs(this).getEmail())));
        // The user id and this property read UserPrefs again and go through the same decode step
        // as the event bundle.
        mFirebaseAnalytics.setUserProperty("TMSA PAGE", LoginActivity.decode(new UserPrefs(this).getFolderName()));



/* For Call Centre Button and Email Button */
        callLayout = (LinearLayout)findViewById(R.id.linearcall);
        emailLayout = (LinearLayout)findViewById(R.id.linearemail);
        /*Call Centre button Implementation*/
        callLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent callIntent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only fills in the dialer, so the user still has to confirm the call.
                callIntent.setData(Uri.parse("tel:000-0000 0000"));


                startActivity(callIntent);
            }


        });
        /***** E-mail context Button Implementation*********/
        emailLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String[] emailID = {"helpdesk@support.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, emailID);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.enquiry));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");


                try {
                    // The chooser lists apps that accept plain-text sends. When none exists,
                    // ActivityNotFoundException is caught and shown as a Snackbar.
                    startActivity(Intent.createChooser(emailIntent, "" + getResources().getString(R.string.sendMailDotDot)));
                    Log.d("Choice", "Mail Had been Sent");

                } catch (ActivityNotFoundException ex) {
                    Snackbar.make(v, " " + getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }

            }


        });


recyclerView=(RecyclerView)findViewById(R.id.rvcordys_error);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
try {
    errorList= loadErrors();



}
        catch (Exception e)
        {
e.printStackTrace();
        }

        // This adapter is replaced wholesale by the search listener and by the filter, so
        // code needing the current one must read this field.
        adapter=new ErrorAdapter(this,errorList);
        recyclerView.setAdapter(adapter);




    }




    /**
     * Binds rows from the list passed to its constructor, keeping that same reference. Its filter
     * never changes this adapter; it swaps in a new one.
     */
    class ErrorAdapter extends RecyclerView.Adapter implements Filterable {

        private final ArrayList<HashMap<String, String>> items;
        Context context;


        /**
         * Highest position animated so far. Starting at -1 lets position 0 animate. Example:
         * binding 0, 1 and 2 animates each, but binding 1 again after scrolling back does not.
         */
        private int lastPosition = -1;
        private ErrorFilter filter;
        private List<HashMap<String, String>> filteredList = null;

        ErrorAdapter(Context context, ArrayList<HashMap<String, String>> array) {
            this.items = array;

            this.context = context;
        }

        private void animateItem(View view, int position) {
            if (position > lastPosition) {
                // Slides the frame in from the left using the platform's built-in animation.
                Animation animation = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.slide_in_left);
                view.startAnimation(animation);

                lastPosition = position;
            }
        }

        public ErrorViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reportitemlayout4, parent, false);
            return new ErrorViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            bindErrorItem((ErrorViewHolder) viewHolder, position);
        }

        public void bindErrorItem(ErrorViewHolder viewHolder, int position) {


// Concatenating with "" turns a missing map value into the text "null" instead of passing null to
// setText.
viewHolder.errorCodeText.setText(""+items.get(position).get("error_code"));
            viewHolder.errorTextView.setText("" + String.valueOf(items.get(position).get("error_text")));
               viewHolder.recommendationText.setText(""+String.valueOf(items.get(position).get("recommendation")));


           animateItem(viewHolder.messageFrame, position);
        }

        @Override
        public Filter getFilter() {
            // Created lazily, so each adapter holds at most one filter.
            if (filter == null) {
                filter = new ErrorFilter();
            }

            return filter;
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Per the Filter contract, performFiltering runs on a worker thread and publishResults on
         * the UI thread, so only publishResults touches the views.
         */
        private class ErrorFilter extends Filter {


            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();

                // A null or empty constraint returns the whole item list unchanged.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<HashMap<String, String>> tempList = new ArrayList();

                    //constraint is the result from text you want to filter against.
                    for (int i = 0; i < items.size(); i++) {
                     HashMap<String,String> item =items.get(i);


                        // Only error_text and recommendation are searched, not error_code. Stored
                        // text is lowercased but the constraint is used as given; the search
                        // listener lowercases it first. Example: "Timeout" arrives as "timeout"
                        // and matches "Connection TIMEOUT".
                        if (items.get(i).get("error_text").toLowerCase().contains(constraint)||items.get(i).get("recommendation").toLowerCase().contains(constraint)) {
                            tempList.add(item);
                        }

                    }
                    //following two lines is very important
                    //as publish result can only take FilterResults objects
                    results.count = tempList.size();
                    results.values = tempList;
                } else {
                    results.count = items.size();
                    results.values = items;
                }
                return results;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // values is the list built in performFiltering, either the matches or the full
                // items.
                filteredList = (List<HashMap<String, String>>) results.values;
              if (filteredList != null)
              {
                  // With no match, this adapter's own items, the full list the search ran over,
                  // are shown again.
                  if (filteredList.isEmpty()) {
                      adapter = new ErrorAdapter(CordysErrorActivity.this, items);
                      recyclerView.setAdapter(adapter);
                      Toast.makeText(context, "No Match Found", Toast.LENGTH_SHORT).show();

                  }
                  else {

                      adapter = new ErrorAdapter(CordysErrorActivity.this, (ArrayList<HashMap<String, String>>) filteredList);
                      recyclerView.setAdapter(adapter);

                  }
              }
                else {
                  adapter = new ErrorAdapter(CordysErrorActivity.this, (ArrayList<HashMap<String, String>>) filteredList);
                  recyclerView.setAdapter(adapter);
              }

            }


        }


    }

    /**
     * Caches the four view lookups once per inflated row, so binding only sets text.
     */
    static class ErrorViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout messageFrame;
        TextView errorCodeText;
        TextView errorTextView;
        TextView recommendationText;

        ErrorViewHolder(View view) {
            super(view);
            messageFrame = (FrameLayout) view.findViewById(R.id.messageFrame);
            errorCodeText = (TextView) view .findViewById(R.id.txterrocode);
            recommendationText = (TextView) view.findViewById(R.id.txtRecommendation);
            errorTextView = (TextView) view.findViewById(R.id.txterrortext);



        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_cordys, menu);


        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // The menu item's action view must be the support-library SearchView, or this cast fails.
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search1).getActionView();
        // Links the view to the searchable configuration declared for this activity's component.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false lets SearchView perform its default submit handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Clearing the query rebinds the full list in a new adapter.
                if (TextUtils.isEmpty(newText)) {
                    adapter = new ErrorAdapter(CordysErrorActivity.this, errorList);
                    recyclerView.setAdapter(adapter);
                } else {
                    // A query of only spaces, such as "  ", is not empty but trims to nothing, so
                    // the list stays as last shown.
                    if (newText !=null && newText.trim().length()!=0 ) {
                        // The filter runs on a new adapter over the full errorList, so a shorter
                        // query brings back the rows an earlier one left out.
                        new ErrorAdapter(CordysErrorActivity.this, errorList).getFilter().filter(newText.toLowerCase());

                    }
                }
                // Returning true tells SearchView this change was handled here.
                return true;
            }
        });


        // Returning true makes the inflated menu visible.
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate arrives as android.R.id.home and just finishes this
            // activity.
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
        // Reported on every start, including returns from the dialer or email app.
        app.trackScreen(ScreenNames.homeApplicationTmsa);
    }
}
