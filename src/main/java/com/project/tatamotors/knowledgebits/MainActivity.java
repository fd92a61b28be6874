/*
 * Shows help topics as a three-level cascading filter of category, sub-category and issue, and
 * passes the chosen labels on to a results screen. The category choices come from a fixed list.
 * Choosing one parses categoryJson to fill the second spinner, and choosing a second-level label
 * parses subCategoryJson to fill the third. Each level's list is owned by an ArrayAdapter, so it
 * is cleared and refilled in place and then the adapter is notified. The screen also offers dial
 * and email shortcuts, logs analytics when it is created and a screen view each time it starts,
 * and its filter button sends the three current selections to ReportsActivity.
 */
package com.project.tatamotors.knowledgebits;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.project.tatamotors.knowledgebits.myapp.MyApplication;
import com.project.tatamotors.knowledgebits.utils.UserPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the spinners, their backing lists and their adapters as fields, so the anonymous listeners
 * created in onCreate can reach each other's lists and adapters after onCreate returns.
 */
public class MainActivity extends AppCompatActivity {

    Spinner categorySpinner,subCategorySpinner,issueSpinner;
    MyApplication myApplication;
    Tracker tracker;
    Button filterButton;
    ArrayAdapter<String> categoryAdapter,subCategoryAdapter,issueAdapter;
    /**
     * Raw lists that stay null until onCreate. Each one is handed to an ArrayAdapter, which
     * displays that same instance, so the listeners must mutate these lists rather than assign new
     * ones, or the spinners would keep showing the old contents.
     */
    ArrayList categoryList=null,subCategoryList=null,issueList=null;

    /**
     * Removes escaped and literal line breaks and unwraps JSON objects that are wrapped in quotes.
     */
    public static String cleanJson(String s)
    {
        // Works on a copy, so the source string is left unchanged. For example, the text
        // "a":"{"b":1}", comes out as "a":{"b":1}, once the quote-wrapped object is unwrapped.
        String t;
        // In Java source the pattern is the regex \\r\\n, which matches the four literal
        // characters backslash, r, backslash, n (an escaped line break written as text), not a
        // real carriage return.
        t=s.replaceAll("\\\\r\\\\n", "");
        // This regex is a real newline character. For the JSON strings in this class, this is the
        // step that removes their layout breaks; the indentation spaces remain, and the JSON
        // parser tolerates them.
        t=t.replaceAll("\\n","");
        // Unlike replaceAll above, replace treats its arguments literally, so braces and quotes
        // need no regex escaping here.
        t=t.replace("\"{","{");
        t=t.replace("}\",","},");
        t=t.replace("}\"","}");
        return t;
    }

    /**
     * Clickable rows that launch the dialer and an email chooser, wired in onCreate.
     */
    LinearLayout callLayout,emailLayout;

    /**
     * Keys are the top-level categories shown in categorySpinner, and each array lists that
     * category's second-level labels. The newlines exist only for layout in source, and cleanJson
     * strips them before parsing.
     */
    public String categoryJson="{\n" +
            "         \"Sales\":[\n" +
            "            \"Used Car\",\n" +
            "            \"Vehicle Procurement\",\n" +
            "            \"Order\",\n" +
            "            \"Vehicle Master\",\n" +
            "            \"Invoice\",\n" +
            "            \"Pricing Descripancy\",\n" +
            "            \"CVBU Preowned Vehicle\",\n" +
            "            \"Form 21\"\n" +
            "         ],\n" +
            "         \"Pre Sales\":[\n" +
            "            \"Capture Screen\",\n" +
            "            \"Account / Contact\",\n" +
            "            \"Quote\",\n" +
            "            \"Opportunities\"\n" +
            "         ],\n" +
            "         \"Portal\":[\n" +
            "            \"CRM Portal\"\n" +
            "         ],\n" +
            "         \"Loyalty\":[\n" +
            "            \"Gift Related\",\n" +
            "            \"Accumulation\",\n" +
            "            \"Card Related\",\n" +
            "            \"Enrollment\",\n" +
            "            \"Redemption\",\n" +
            "            \"Loyalty Data Extraction\"\n" +
            "         ],\n" +
            "         \"Spares\":[\n" +
            "            \"Purchase\",\n" +
            "            \"Spares Sale\",\n" +
            "            \"Spares Invoice\",\n" +
            "            \"Receiving\",\n" +
            "            \"Spares Order\",\n" +
            "            \"Spares Claim Management\",\n" +
            "            \"OORS\",\n" +
            "            \"Spares Job Card\",\n" +
            "            \"Inventory Valuation\",\n" +
            "            \"Account\",\n" +
            "            \"Price issue\"\n" +
            "         ],\n" +
            "         \"Service\":[\n" +
            "            \"Job Card\",\n" +
            "            \"AMC\",\n" +
            "            \"Warranty\",\n" +
            "            \"Service tax\",\n" +
            "            \"Service request\",\n" +
            "            \"Extended Warranty Sale\"\n" +
            "         ],\n" +
            "         \"User Management\":[\n" +
            "            \"Provisioning of User id\"\n" +
            "         ],\n" +
            "         \"Analytics DOM\":[\n" +
            "            \"Dashboard\"\n" +
            "         ],\n" +
            "         \"TMSA\":[\n" +
            "            \"JC Creation Issue\",\n" +
            "            \"Application\",\n" +
            "            \"Master Update\",\n" +
            "            \"Printer Issue\",\n" +
            "            \"SR JC Sync Page Issue\",\n" +
            "            \"SR Creation issue\",\n" +
            "            \"SR Data Fetching\",\n" +
            "            \"LMS Training\"\n" +
            "         ]\n" +
            "      }";

    /**
     * Keys are the second-level labels from categoryJson, and each array lists the issue labels
     * shown in issueSpinner. As the strings stand, every second-level label in categoryJson has a
     * key here. A label such as "New Requirement" appears under several keys, and that is harmless
     * because only the key lookup has to be unique.
     */
    public String subCategoryJson=" {\n" +
            "         \"Used Car\":[\n" +
            "            \"Opty not linked with New Car\",\n" +
            "            \"Chassis Not Existing for Sourcing\",\n" +
            "            \"De-linking the chassis\",\n" +
            "            \"Problem in Resaling\",\n" +
            "            \"RF Job card not opening\"\n" +
            "         ],\n" +
            "         \"Dashboard\":[\n" +
            "            \"Data mismatch\"\n" +
            "         ],\n" +
            "         \"CRM Portal\":[\n" +
            "            \"User access\"\n" +
            "         ],\n" +
            "         \"Vehicle Procurement\":[\n" +
            "            \"SAP PO generation error\",\n" +
            "            \"Vehicle PO not expiring\"\n" +
            "         ],\n" +
            "         \"Order\":[\n" +
            "            \"Problem in Order creation\",\n" +
            "            \"Order Status\",\n" +
            "            \"Chassis allotment\"\n" +
            "         ],\n" +
            "         \"Pricing Descripancy\":[\n" +
            "            \"Tax Calculation\",\n" +
            "            \"Base Price not Updated\"\n" +
            "         ],\n" +
            "         \"Invoice\":[\n" +
            "            \"Tax Not reflecting on line item\",\n" +
            "            \"Invoice Cancellation-RM Approval\"\n" +
            "         ],\n" +
            "         \"Vehicle Master\":[\n" +
            "            \"Error while receiving vehicles\",\n" +
            "            \"Chassis stock transfer request\",\n" +
            "            \"Chassis sale date not updated\",\n" +
            "            \"Chassis not reflecting\"\n" +
            "         ],\n" +
            "         \"CVBU Preowned Vehicle\":[\n" +
            "            \"New Requirement\",\n" +
            "            \"Opty Status not changing\",\n" +
            "            \"Chassis Not visible for Assessment\"\n" +
            "         ],\n" +
            "         \"Form 21\":[\n" +
            "            \"Engine Number Mismatch\",\n" +
            "            \"Other\"\n" +
            "         ],\n" +
            "         \"Capture Screen\":[\n" +
            "            \"Application not Working\",\n" +
            "            \"Opportunity visibility issue\"\n" +
            "         ],\n" +
            "         \"Account / Contact\":[\n" +
            "            \"Problem in Account/Contact creation\"\n" +
            "         ],\n" +
            "         \"Quote\":[\n" +
            "            \"Not able to create quote\"\n" +
            "         ],\n" +
            "         \"Opportunities\":[\n" +
            "            \"DM Lead reassignment\",\n" +
            "            \"campaign not visible\",\n" +
            "            \"Activities not visible\"\n" +
            "         ],\n" +
            "         \"Gift Related\":[\n" +
            "            \"Damaged gift\",\n" +
            "            \"Gift not received\"\n" +
            "         ],\n" +
            "         \"Accumulation\":[\n" +
            "            \"Accumulation not reflecting\"\n" +
            "         ],\n" +
            "         \"Card Related\":[\n" +
            "            \"Card not Received\",\n" +
            "            \"Duplicate Card Required\"\n" +
            "         ],\n" +
            "         \"Enrollment\":[\n" +
            "            \"Member Detail Updation\",\n" +
            "            \"CRN/ARN Not Found\"\n" +
            "         ],\n" +
            "         \"Redemption\":[\n" +
            "            \"Redemption not reflecting\"\n" +
            "         ],\n" +
            "         \"Loyalty Data Extraction\":[\n" +
            "            \"Loyalty Data Extraction Issue\"\n" +
            "         ],\n" +
            "         \"Purchase\":[\n" +
            "            \"Channel Partner order\",\n" +
            "            \"SAP PO not getting placed\",\n" +
            "            \"Non CRM order\",\n" +
            "            \"Purchase Order/ VOR Order\",\n" +
            "            \"VOR order not getting placed\",\n" +
            "            \"Part Not updated\"\n" +
            "         ],\n" +
            "         \"Spares Sale\":[\n" +
            "            \"Part Cancellation\",\n" +
            "            \"Part Issue Problem\"\n" +
            "         ],\n" +
            "         \"Spares Invoice\":[\n" +
            "            \"Invoice Value Discrepancy\",\n" +
            "            \"Price not updated\",\n" +
            "            \"Tax Descripancy\"\n" +
            "         ],\n" +
            "         \"Receiving\":[\n" +
            "            \"Parts not receiving\",\n" +
            "            \"Spares Invoice not updated\"\n" +
            "         ],\n" +
            "         \"Spares Order\":[\n" +
            "            \"Internal Order\",\n" +
            "            \"OTC Order\",\n" +
            "            \"Vendor Order\"\n" +
            "         ],\n" +
            "         \"Spares Claim Management\":[\n" +
            "            \"Claim submission problem\",\n" +
            "            \"SAP invoice not reflecting\",\n" +
            "            \"Others\",\n" +
            "            \"Part not reflecting in Part no. pick applet\"\n" +
            "         ],\n" +
            "         \"OORS\":[\n" +
            "            \"Not able to submit Claim\"\n" +
            "         ],\n" +
            "         \"Spares Job Card\":[\n" +
            "            \"Not able to make the Part entry against job card\"\n" +
            "         ],\n" +
            "         \"Inventory Valuation\":[\n" +
            "            \"Bin Updation Through Excel\"\n" +
            "         ],\n" +
            "         \"Account\":[\n" +
            "            \"Account Type updation\"\n" +
            "         ],\n" +
            "         \"Price issue\":[\n" +
            "            \"MIS Spares\"\n" +
            "         ],\n" +
            "         \"Job Card\":[\n" +
            "            \"Job card not Getting closed\",\n" +
            "            \"Job Card Reopening\",\n" +
            "            \"Job value not reflecting\",\n" +
            "            \"Job Codes not available\",\n" +
            "            \"New Requirement\"\n" +
            "         ],\n" +
            "         \"AMC\":[\n" +
            "            \"Submit error\",\n" +
            "            \"Job card not getting closed\",\n" +
            "            \"Chassis Not Reflecting\",\n" +
            "            \"AMC Renewal\",\n" +
            "            \"AMC Invoice Mismatch Issue\",\n" +
            "            \"AMC Pricing\",\n" +
            "            \"Validate error\"\n" +
            "         ],\n" +
            "         \"Warranty\":[\n" +
            "            \"Warranty claims\",\n" +
            "            \"Warranty End Date discrepancy\",\n" +
            "            \"Claim Not Getting Generated\",\n" +
            "            \"FSB Claims\"\n" +
            "         ],\n" +
            "         \"Service tax\":[\n" +
            "            \"Service Tax Discrepancy\"\n" +
            "         ],\n" +
            "         \"Service request\":[\n" +
            "            \"Service History not updated\"\n" +
            "         ],\n" +
            "         \"Provisioning of User id\":[\n" +
            "            \"Change of usr position/responsibility\"\n" +
            "         ],\n" +
            "         \"Extended Warranty Sale\":[\n" +
            "            \"SPO Order Not Placing\",\n" +
            "            \"Payment Reciept\"\n" +
            "         ],\n" +
            "         \"JC Creation Issue\":[\n" +
            "            \"Siebel JC no not generating in Online Mode\",\n" +
            "            \"TEMP JC no not generating in Offline Mode\"\n" +
            "         ],\n" +
            "         \"Application\":[\n" +
            "            \"Offline Login Issue\",\n" +
            "            \"Application Crash\"\n" +
            "         ],\n" +
            "         \"Master Update\":[\n" +
            "            \"Sync Issue\"\n" +
            "         ],\n" +
            "         \"Printer Issue\":[\n" +
            "            \"Print out not coming\",\n" +
            "            \"Wrong data in printout\"\n" +
            "         ],\n" +
            "         \"SR Creation issue\":[\n" +
            "            \"TEMP SR no not generating in Offline Mode\"\n" +
            "         ],\n" +
            "         \"SR Data Fetching\":[\n" +
            "            \"History not averrable\",\n" +
            "            \"SR download or Visibility issue\"\n" +
            "         ],\n" +
            "         \"SR JC Sync Page Issue\":[\n" +
            "            \"Sync not happening\"\n" +
            "         ],\n" +
            "         \"LMS Training\":[\n" +
            "            \"User Training required\"\n" +
            "         ]\n" +
            "      }";
    /**
     * Order matters here: the layout is inflated before any findViewById, and each list is created
     * before the adapter that wraps it. The three spinner listeners form a chain, in which the
     * category listener refills and resets the sub-category spinner, whose listener then refills
     * the issue list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar colour only applies when the window draws the system bar background and
        // translucency is off, so both flags are set before the colour.
        Window window = getWindow();
        // draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // finally change the color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, hence the version guard; older devices
            // keep the theme's default status bar.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }
        // Must precede every findViewById below, which would otherwise return null and fail at the
        // casts' first use.
        setContentView(R.layout.activity_main);
        // The cast requires the manifest to declare MyApplication as the application class;
        // onStart relies on this field for screen tracking.
        myApplication = (MyApplication)getApplication();
        tracker = myApplication.createTracker();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Shows the toolbar's up arrow, whose click arrives in onOptionsItemSelected as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        callLayout=(LinearLayout)findViewById(R.id.linearcall);
        emailLayout=(LinearLayout)findViewById(R.id.linearemail);
        callLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and lets the user
                // place the call, so no call permission is needed.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:555-0100 0000"));
                startActivity(intent);
            }
        });
        emailLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                // EXTRA_EMAIL must be a String array, even for one recipient.
                String[] TO = {"helpdesk@support.example"};
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");


                emailIntent.putExtra(Intent.EXTRA_EMAIL, TO);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, ""+getResources().getString(R.string.enquiry));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    // The chooser lets the user pick a mail app each time instead of binding to a
                    // default. startActivity throws ActivityNotFoundException when no app can take
                    // the intent, which the catch below turns into a message.
                    startActivity(Intent.createChooser(emailIntent, ""+getResources().getString(R.string.sendMailDotDot)));
                    Log.d("Choice","Mail Had been Sent");
                } catch (ActivityNotFoundException ex) {
                    // The Snackbar is anchored to the tapped view, so it finds the enclosing
                    // layout to show in.
                    Snackbar.make(v, " "+getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });
        // The field names, not the view ids, match each spinner's role: this one is the third
        // level (issue), and the next two are the second and top levels.
        issueSpinner=(Spinner)findViewById(R.id.spinnerProject);
        subCategorySpinner=(Spinner)findViewById(R.id.spinnerAccount);
        categorySpinner=(Spinner)findViewById(R.id.spinnerExpense);
        filterButton=(Button)findViewById(R.id.btnFilterSubmit);
        new KnowledgeDb(this);
        // Lists are created before the adapters so that each adapter wraps the instance the
        // listeners later mutate.
        categoryList=new ArrayList();

        subCategoryList=new ArrayList();
        issueList=new ArrayList();
        // Insertion order is the display order in categorySpinner. "All" stays at position 0, so it
        // is the initial selection.
        categoryList.add("All");
        categoryList.add("Pre Sales");
        categoryList.add("Sales");
        categoryList.add("Service");
        categoryList.add("Spares");
        categoryList.add("Portal");
        categoryList.add("Loyalty");
        categoryList.add("User Management");
        categoryList.add("Analytics DOM");
        categoryList.add("TMSA");

        // Seeds the lower levels with "All" so both spinners have an item before the first
        // selection callback refills them.
        subCategoryList.add("All");
        issueList.add("All");

        // Raw ArrayAdapter over the raw list, so the String type parameter is unchecked. Every
        // item added in this class is a String.
        categoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, categoryList);

        categoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        categorySpinner.setAdapter(categoryAdapter);
        categoryAdapter.notifyDataSetChanged();
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Reads the label rather than the position, so the JSON lookup depends on the text
                // only. For example, choosing "Portal" fills the list with "All" and "CRM Portal";
                // the reset below then makes the sub-category listener see "All", so the issue
                // list becomes just "All".
                String category=categorySpinner.getSelectedItem().toString();
                JSONArray array;
                // Cleared in place for the reason given at the field declaration. Each branch
                // below re-adds "All" first.
                subCategoryList.clear();
                if(category.equals("All"))
                {
                    subCategoryList.add("All");
                }else {
                    // The JSON is cleaned and parsed again on every selection, not cached between
                    // calls.
                    String main = cleanJson(categoryJson);

                    try {
                        JSONObject jsonObject = new JSONObject(main);

                        // "All" is added before the key lookup, so it is always the first entry
                        // and a missing key still leaves "All" to choose.
                        subCategoryList.add("All");
                        // The selected label is the lookup key, so each categoryList entry other
                        // than "All" must match a categoryJson key exactly.
                        array = jsonObject.getJSONArray(category.trim());
                        for (int i = 0; i < array.length(); i++) {
                            String s = array.get(i).toString().trim();
                            subCategoryList.add(s);


                        }
                    } catch (JSONException e) {
                        // A parse or lookup failure is only logged, and the list keeps whatever
                        // was added before the throw, which is at least "All" whenever the JSON
                        // itself parses.
                        e.printStackTrace();

                    }
                }
                // The adapter holds subCategoryList by reference, so notifying it is enough to
                // redraw the new items.
                subCategoryAdapter.notifyDataSetChanged();
                // Back to "All", so the issue list never stays from another category.
                subCategorySpinner.setSelection(0);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Appends to the current list without clearing it or notifying the adapter.
                subCategoryList.add("All");
            }
        });


        // A Firebase SELECT_CONTENT event is logged on each onCreate, including an activity
        // recreated after rotation.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        Bundle bundle = new Bundle();
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 4);
        // The item name is the stored email passed through LoginActivity.decode. The same decoded
        // value becomes the user id below.
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, LoginActivity.decode(new UserPrefs(this).getEmail()));
        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
        // Firebase durations are in milliseconds: 20000 is 20 seconds of engagement before a
        // session counts, and 1800000 is a 30 minute inactivity timeout.
        mFirebaseAnalytics.setMinimumSessionDuration(20000);
        mFirebaseAnalytics.setSessionTimeoutDuration(1800000);
        // String.valueOf yields the text "null" if decode returns null, so setUserId always
        // receives a non-null String.
        mFirebaseAnalytics.setUserId(String.valueOf(LoginActivity.decode(new UserPrefs(this).getEmail())));
        // The property value is the stored folder name after the same decode step.
        mFirebaseAnalytics.setUserProperty("SEACH PAGE", LoginActivity.decode(new UserPrefs(this).getFolderName()));


        // The adapter is created after the category listener is registered but before it first
        // fires; the listener notifies it after each refill of subCategoryList.
        subCategoryAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, subCategoryList);

        // Set up the same way as the category spinner, with the sub-category listener below
        // refilling subCategoryList.
        subCategoryAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        subCategorySpinner.setAdapter(subCategoryAdapter);
        subCategoryAdapter.notifyDataSetChanged();
        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Cleared in place, like subCategoryList, because issueAdapter displays this same
                // list.
                issueList.clear();
                // For example, "CRM Portal" is looked up in subCategoryJson and gives "All"
                // followed by "User access".
                String subCategory=subCategorySpinner.getSelectedItem().toString();
                JSONArray array;
                if(subCategory.equals("All"))
                {
                    issueList.add("All");
                }else{
                    // The same clean-then-parse sequence as the category listener, but over
                    // subCategoryJson.
                    String main = cleanJson(subCategoryJson);
                    try {
                        JSONObject jsonObject = new JSONObject(main);

                        issueList.add("All");
                        // Each second-level label from categoryJson is used here as a
                        // subCategoryJson key. A label with no matching key throws here, and
                        // issueList keeps only "All".
                        array = jsonObject.getJSONArray(subCategory.trim());
                        for (int i = 0; i < array.length(); i++) {
                            String s = array.get(i).toString().trim();
                            issueList.add(s);


                        }
                    } catch (JSONException e) {
                        // Logged only, which leaves "All" as the single issue when the key is
                        // missing.
                        e.printStackTrace();

                    }
                }
                // Unlike the category listener, this one does not reset issueSpinner's position
                // after the refill.
                issueAdapter.notifyDataSetChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // Appends without clearing or notifying, like its counterpart in the category
                // listener.
                issueList.add("All");
            }
        });


        // issueAdapter wraps issueList; the sub-category listener notifies it after each refill.
        issueAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, issueList);

        // Same adapter setup as the two levels above.
        issueAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        issueSpinner.setAdapter(issueAdapter);
        issueAdapter.notifyDataSetChanged();
        // Nothing depends on the issue choice at the moment it is made; the filter button reads it
        // when clicked.
        issueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        // Sends the currently displayed label of each spinner. "All" is sent as literal text, so
        // the receiver has to treat it as "no filter" for that level.
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle params = new Bundle();
                String category1=categorySpinner.getSelectedItem().toString();
                // The extra keys Opcat1, Opcat2, Opcat3 and Title are the contract with
                // ReportsActivity; renaming one here alone changes what that screen receives.
                params.putString("Opcat1",category1);

                params.putString("Title","Search Results");
                String category2=subCategorySpinner.getSelectedItem().toString();
                        params.putString("Opcat2",category2);
                String category3=issueSpinner.getSelectedItem().toString();
                      params.putString("Opcat3",category3);
                // Explicit intent to ReportsActivity; this screen stays on the back stack and
                // restarts when the user returns.
                Intent intent=new Intent(MainActivity.this,ReportsActivity.class);
                intent.putExtras(params);
                startActivity(intent);
            }
        });

    }
    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, including on return from the results
        // screen, so a screen view is tracked every time rather than once per creation.
        myApplication.trackScreen(ScreenNames.homeHelpOpcatSearch);
    }

    /**
     * Handles only the toolbar up arrow; every other item falls through to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // finish returns to whichever activity is below on the back stack rather than
                // navigating to a declared parent.
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
