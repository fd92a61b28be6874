/*
 * Reads a bundled JSON resource of trending tips into a list of four-field string maps and shows
 * them as animated cards in a RecyclerView, with dial and e-mail shortcuts and analytics calls
 * made in onCreate. onCreate fills the activity's tips list through loadTips and cleanJson, then
 * installs a TipAdapter over it. Search never edits an adapter in place: each query builds a
 * throwaway TipAdapter over the full list, and its TipFilter publishes by writing a new adapter
 * into the activity's adapter field and the RecyclerView, so every query is matched against all
 * tips rather than the previous result.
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

public class TrendingTipActivity extends AppCompatActivity {
    /**
     * Full list loaded once in onCreate; each map holds the keys error, error_text, intended_user
     * and recommandation. Search adapters read it but never change it.
     */
    ArrayList<HashMap<String, String>> tips = null;

    /**
     * Whichever adapter the RecyclerView currently shows; reassigned by the search listener and by
     * TipFilter.publishResults.
     */
    public TipAdapter adapter;
    RecyclerView recyclerView;
    JSONArray tipsArray = null;
    BufferedReader reader = null;
    LinearLayout callLayout, emailLayout;
    MyApplication app;

    /**
     * Flattens the raw text so JSONObject can parse objects that were stored as quoted strings:
     * after dropping line breaks it strips the quote before an opening brace and after a closing
     * brace, so "{…}","{…}" becomes {…},{…}. The replacements are plain text and apply anywhere,
     * inside string values too.
     */
    public static String cleanJson(String jsonString) {
        // This pattern matches the written characters backslash, r, backslash, n, not real line
        // breaks.
        jsonString = jsonString.replaceAll("\\\\r\\\\n", "");
        jsonString = jsonString.replaceAll("\\n", "");
        jsonString = jsonString.replace("\"{", "{");
        jsonString = jsonString.replace("}\",", "},");
        jsonString = jsonString.replace("}\"", "}");
        return jsonString;
    }

    /**
     * Returns the tips in file order. A malformed element is skipped and the rest still load; a
     * failure reading or parsing the whole document is printed and the tips gathered so far,
     * possibly none, are returned.
     */
    public ArrayList<HashMap<String, String>> loadTips() {
        ArrayList<HashMap<String, String>> alTip = new ArrayList<HashMap<String, String>>();

        try {
            // Reading the raw file
            Resources res = getBaseContext().getResources();

            InputStream is = res.openRawResource(R.raw.trendingtip);
            reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();
            String line = null;

            // Read and store the contents in stringbuilder
            while ((line = reader.readLine()) != null) {
                // readLine drops line terminators, so the lines are joined with nothing between
                // them.
                sb.append(line);
            }

            Log.d(getClass().toString(), sb.toString());

            // Cleaning the json string
            String json = cleanJson(sb.toString());

            // creating json array and json object out of string data we read
            JSONObject jsonObject = new JSONObject(json);
            // The document must be an object whose trending_tip key holds the array; otherwise
            // getJSONArray throws and the outer catch returns an empty list.
            tipsArray = jsonObject.getJSONArray("trending_tip");

            for (int i = 0; i < tipsArray.length(); i++) {
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    JSONObject e = tipsArray.getJSONObject(i);

                    // getString throws on a missing key, so a tip lacking any of the four fields
                    // is dropped by the inner catch while the loop carries on. The key spelling
                    // recommandation is shared with bindHolder and TipFilter.
                    map.put("error", e.getString("error"));
                    map.put("error_text", e.getString("error_text"));
                    map.put("intended_user", e.getString("intended_user"));
                    map.put("recommandation", e.getString("recommandation"));

                    alTip.add(map);

                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                reader.close();

            } catch (Exception ex) {
                Log.e("", ex.getMessage().toString(), ex.getCause());
            }
        }
        return alTip;
    }


    Tracker mTracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trending_tip);

        // Must be set here, before onStart, which uses it for screen tracking.
        app = (MyApplication) getApplication();

        // Obtain the shared Tracker instance.
        mTracker = app.createTracker();

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("TRENDING TIPS");
        callLayout = (LinearLayout) findViewById(R.id.linearcall);
        emailLayout = (LinearLayout) findViewById(R.id.linearemail);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                intent.setData(Uri.parse("tel:180-0000 0000"));
                startActivity(intent);
            }
        });

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);


        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 8   );
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, LoginActivity.decode(new UserPrefs(this).getEmail()));

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


        /*Firebase Analytics*/
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Enable Analytics Collection.
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);

        // Set minimum engagement time required before starting a session.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        // Set timeout duration of the session.
        mFirebaseAnalytics.setSessionTimeoutDuration(1800000);

        // Associate a user ID with this device
        String userId = String.valueOf(LoginActivity.decode(new UserPrefs(this).getEmail()));
        // The durations above are milliseconds: 20000 is 20 seconds of engagement and 1800000 a
        // 30-minute timeout. The user ID is the same decoded e-mail sent as the item name.
        mFirebaseAnalytics.setUserId(userId);
        mFirebaseAnalytics.setUserProperty("TRENDING TIPS PAGE", LoginActivity.decode(new UserPrefs(this).getFolderName()) );

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                String[] TO = {"support@helpdesk.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.enquiry));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    // If no app can handle the intent, the ActivityNotFoundException below shows a
                    // Snackbar anchored to the tapped view instead of crashing.
                    startActivity(Intent.createChooser(emailIntent, "" + getResources().getString(R.string.sendMailDotDot)));

                    Log.d("Choice", "Mail Had been Sent");
                } catch (ActivityNotFoundException ex) {
                    Snackbar.make(v, " " + getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvtrending_tip);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        try {
            // Assigned before the adapter is built, because the first adapter and every search
            // adapter read this same field.
            tips = loadTips();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The adapter is replaced each time the list is filtered or the query is cleared.
        adapter = new TipAdapter(this, tips);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Wires the search box. An empty query reinstalls the full list, and any other query filters
     * the full list.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_seibel_error, menu);
        // Associate searchable configuration with the SearchView
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView searchView =
                (SearchView) menu.findItem(R.id.action_search1).getActionView();

        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        searchView.setIconifiedByDefault(true);


        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Returning false lets the SearchView run its default submit to the searchable
                // activity configured above; filtering happens on text change only.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Clearing the box puts back an adapter over the full list, undoing any filter.
                if (TextUtils.isEmpty(s)) {
                    adapter = new TipAdapter(TrendingTipActivity.this, tips);
                    recyclerView.setAdapter(adapter);
                } else if (s != null && s.trim().length() != 0) {
                    // Filters a fresh adapter over the full list rather than the one on screen;
                    // publishResults then swaps the shown adapter on the UI thread. The query is
                    // lowercased here because TipFilter lowercases only the tip text, so typing
                    // Brake sends brake and matches Check BRAKE fluid.
                    new TipAdapter(TrendingTipActivity.this, tips).getFilter().filter(s.toLowerCase());
                }
                return true;
            }
        });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                return true;
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        // Runs each time the screen becomes visible, so every return is tracked, not only the
        // first launch.
        super.onStart();
        // Set screen name.
        app.trackScreen(ScreenNames.homeKnowledgeManagementTrendingTips);
    }

    /**
     * Inner, not static, so its filter can replace the activity's adapter and RecyclerView. An
     * instance shows either the full list or a filtered subset, whichever list it is given.
     */
    class TipAdapter extends RecyclerView.Adapter implements Filterable
    {
        /**
         * Inside this class and TipFilter, tips means this list, which hides the activity's field
         * of the same name.
         */
        private final ArrayList<HashMap<String, String>> tips;
        private TipFilter filter;
        private List<HashMap<String, String>> filteredTips = null;
        Context context;
        /**
         * Starting at -1 lets position 0 animate; each new adapter starts over, so every swap
         * replays the slide-in.
         */
        private int lastAnimatedPosition = -1;

        TipAdapter(Context context, ArrayList<HashMap<String, String>> tips) {
            this.tips = tips;
            this.context = context;
        }

        private void animateItem(View view, int position) {
            // Only a position beyond the highest one animated slides in: binding 0, 1, 2 animates
            // each, but binding 1 again on scrolling back does nothing.
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(getBaseContext(),
                        android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }


        public TipViewHolder inflateHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.reportitemlayout3, parent, false);
            return new TipViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((TipViewHolder) holder, position);
        }


        public void bindHolder(final TipViewHolder holder, final int position) {

            // Concatenating with an empty string shows a missing value as the text null instead of
            // throwing.
            holder.errorCode.setText(""+tips.get(position).get("error"));
            holder.errorText.setText(""+ String.valueOf(tips.get(position).get("error_text")));
            holder.intendedUser.setText(""+ String.valueOf(tips.get(position).get("intended_user")));
            holder.recommendation.setText(""+ String.valueOf(tips.get(position).get("recommandation")));

            animateItem(holder.messageFrame, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // The int named position is the view type; inflateHolder ignores it since all rows
            // share one layout.
            return inflateHolder(viewGroup, position);
        }


        @Override
        public Filter getFilter() {
            // Created once per adapter and reused; since each search makes a new adapter, each
            // filter normally runs once.
            if (filter == null) {
                filter = new TipFilter();
            }
            return filter;
        }

        @Override
        public int getItemCount() {
            return tips.size();
        }


        private class TipFilter extends Filter
        {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // This runs off the UI thread. It matches the lowercased error_text or
                // recommandation against the constraint, but never the error code or the intended
                // user. The search listener hands it an adapter over the full list.
                if (constraint != null && constraint.length() > 0) {
                    ArrayList<HashMap<String, String>> tempList = new ArrayList<HashMap<String, String>>();

                    // keep tips whose text or recommendation contains the query
                    for (int i = 0; i < tips.size(); i++) {
                        HashMap<String, String> tip = tips.get(i);
                        // A substring test on lowercased text against a constraint the caller
                        // already lowercased, so case never matters: fluid keeps a tip whose
                        // recommandation reads Top up FLUID.
                        if ((tips.get(i).get("error_text")).toLowerCase().contains(constraint) || (tips.get(i).get("recommandation")).toLowerCase().contains(constraint)){
                            tempList.add(tip);
                        }
                    }

                    filterResults.count = tempList.size();
                    filterResults.values = tempList;
                } else {
                    // A null or empty constraint returns this adapter's whole list unchanged.
                    filterResults.count = tips.size();
                    filterResults.values = tips;
                }
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Both branches of performFiltering store an ArrayList, so the casts below hold.
                filteredTips = (List<HashMap<String, String>>) filterResults.values;
                if (filteredTips != null) {

                    if(filteredTips.isEmpty())
                    {
                        // tips here is the filtering adapter's list, which for the search
                        // listener's adapter is the full list, so no match restores everything and
                        // shows a short toast instead of an empty screen.
                        adapter = new TipAdapter(TrendingTipActivity.this, tips);
                        recyclerView.setAdapter(adapter);
                        Toast.makeText(context,"No Match Found",Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The subset becomes the activity's adapter, while the activity's full
                        // list stays untouched for later queries.
                        adapter = new TipAdapter(TrendingTipActivity.this, (ArrayList<HashMap<String, String>>) filteredTips);
                        recyclerView.setAdapter(adapter);
                    }


                } else {
                    adapter = new TipAdapter(TrendingTipActivity.this, (ArrayList<HashMap<String, String>>) filteredTips);
                    recyclerView.setAdapter(adapter);
                }

            }
        }

    }

    /**
     * Static holder that looks up the text views and the animated frame once per inflated row, so
     * binding only sets text.
     */
    static class TipViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout messageFrame;
        TextView errorCode, intendedUser, recommendation, errorText;


        TipViewHolder(View itemView) {
            super(itemView);
            messageFrame = (FrameLayout) itemView.findViewById(R.id.messageFrame);
            errorCode = (TextView) itemView.findViewById(R.id.txterrocode);
            recommendation = (TextView) itemView.findViewById(R.id.txtRecommendation);
            errorText =(TextView) itemView.findViewById(R.id.txterrortext);
            intendedUser =(TextView) itemView.findViewById(R.id.txtIntendedUser);
        }
    }
}
