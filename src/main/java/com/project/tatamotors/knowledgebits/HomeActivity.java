/*
 * Home screen of the app: it records analytics for the visit, wires each tile in the layout to a
 * detail screen, and builds a navigation drawer and an options menu that open further screens or
 * online PDF manuals. onCreate does all setup in a fixed order: analytics and openedAt first, then
 * view binding and click listeners, then the one-time agreement dialog, the menu grid, the account
 * header and the drawer. The click handlers share the fields analytics, app, session and openedAt.
 * Most handlers log a Firebase event stamped with openedAt and a tracker event before starting an
 * Activity.
 */
package com.project.tatamotors.knowledgebits;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mikepenz.fastadapter.commons.utils.RecyclerViewCacheUtil;
import com.mikepenz.fontawesome_typeface_library.FontAwesome;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.ExpandableDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.SecondaryDrawerItem;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.project.tatamotors.knowledgebits.menugrid.MenuAdapter;
import com.project.tatamotors.knowledgebits.menugrid.SpacingDecoration;
import com.project.tatamotors.knowledgebits.models.KnowledgeBit;
import com.project.tatamotors.knowledgebits.myapp.MyApplication;
import com.project.tatamotors.knowledgebits.srollimageview.PdfOpener;
import com.project.tatamotors.knowledgebits.utils.UserPrefs;

import java.io.BufferedReader;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Implements the slider page listener so it can be passed where ViewPagerEx needs a listener. Most
 * fields are filled once in onCreate and read later by the click handlers, so onCreate must finish
 * before any of those handlers can run.
 */
public class HomeActivity extends AppCompatActivity implements ViewPagerEx.OnPageChangeListener {
    String[] sampleFruits;
    int itemCount;
    /**
     * Application object cast to MyApplication in onCreate. Every trackEvent and trackScreen call
     * goes through it.
     */
    MyApplication app;
    Tracker tracker;
    LinearLayout callLayout;
    /**
     * Preferences wrapper assigned before the agreement dialog and the drawer profile are built.
     * Both of those, plus the help dialog and logout, read or change it.
     */
    UserPrefs session;
    LinearLayout emailLayout;
    /**
     * Tile containers from activity_home. findViewById returns null for an id missing from the
     * layout, so each of these ids must exist, or the setOnClickListener calls in onCreate throw a
     * NullPointerException.
     */
    LinearLayout
            regionalBrmLayout,
            approvalMatrixLayout,
            salesLayout,
            tipsLayout,
            loyaltyLayout,
            servicesLayout,
            sparesLayout,
            oltpLayout,
            olapLayout,
            tmsaLayout,
            faqLayout,
            searchLayout,
            searchWordsLayout,
            recentUpdatesLayout,
            eguruLayout,
            tallyLayout;

    private FirebaseAnalytics analytics;
    /**
     * Set once in onCreate and never refreshed. Every event's time parameter therefore holds the
     * moment the screen was created, not the moment of the click.
     */
    private Date openedAt;
    /**
     * Pattern gives a four-digit year, month and day joined by slashes, then 24-hour hours,
     * minutes and seconds. The instance is static and shared by all handlers, which all run on the
     * main thread.
     */
    private static final DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    /**
     * Null until onCreate builds it. It must exist before the drawer, because the drawer builder
     * takes it.
     */
    private AccountHeader accountHeader = null;
    /**
     * Assigned by the builder chain in onCreate. The drawer click listener reads this field for
     * toggleExpandable, which works because clicks can only arrive after build() has returned.
     */
    private Drawer drawer = null;
    BufferedReader reader = null;
    private static String logTag = HomeActivity.class.getSimpleName();
    /**
     * Created empty in onCreate just before the first populateMenuItems call, and rebuilt in
     * onPostResume.
     */
    ArrayList<KnowledgeBit> menuItems = null;


    /**
     * Inserts seven entries at explicit indexes 0 to 6, so the list must be empty when this is
     * called. On a list of size 7 the add at index 0 inserts in front of the old items and the
     * list grows to 14. Callers therefore create or clear the list first.
     */
    public void populateMenuItems() {
        menuItems.add(0, new KnowledgeBit("Regional BRM"));
        menuItems.add(1, new KnowledgeBit("approval Matrix"));
        menuItems.add(2, new KnowledgeBit("Sale"));
        menuItems.add(3, new KnowledgeBit("Service"));

        menuItems.add(4, new KnowledgeBit("Spares"));

        menuItems.add(5, new KnowledgeBit("Trending Tips"));
        menuItems.add(6, new KnowledgeBit("Loyalty"));


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first so the Activity and its restored state are set up before
        // the layout is inflated.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // Installs the Toolbar as the action bar. After this, getSupportActionBar is non-null and
        // the options menu is drawn in this Toolbar.
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Knowledge Bits");

        // The cast only succeeds if the manifest's application class is MyApplication, otherwise
        // it throws ClassCastException.
        this.app = (MyApplication) getApplication();
        this.tracker = app.createTracker();
        sampleFruits = new String[]{"Apple", "Banana", "Grape", "Mango", "Orange"};
        this.analytics = FirebaseAnalytics.getInstance(this);
        // Captured before any listener is attached, so every later dateFormat.format(openedAt)
        // call has a value to format.
        this.openedAt = new Date();
        Bundle bundle = new Bundle();
        // A SELECT_CONTENT event with item id 1 and the stored email as item name is logged each
        // time onCreate runs, including recreation after rotation.
        bundle.putInt(FirebaseAnalytics.Param.ITEM_ID, 1);
        UserPrefs userPrefs = new UserPrefs(HomeActivity.this);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, userPrefs.getEmail());
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);

        analytics.setAnalyticsCollectionEnabled(true);
        // Firebase takes milliseconds here: 20000 is a 20 second minimum session, and 1800000 is a
        // 30 minute timeout.
        analytics.setMinimumSessionDuration(20000);
        analytics.setSessionTimeoutDuration(1800000);
        // String.valueOf turns a null email into the text null rather than passing null to
        // setUserId.
        analytics.setUserId(String.valueOf(new UserPrefs(HomeActivity.this).getEmail()));
        analytics.setUserProperty("HOME PAGE", new UserPrefs(HomeActivity.this).getFolderName());

        // Each of the following lookups depends on setContentView having inflated activity_home
        // above.
        callLayout = findViewById(R.id.linearcall);
        emailLayout = findViewById(R.id.linearemail);
        regionalBrmLayout = findViewById(R.id.onclick_regionalbrm);
        approvalMatrixLayout = findViewById(R.id.onclick_approvalmatrix);
        salesLayout = findViewById(R.id.onclick_sales);
        tipsLayout = findViewById(R.id.onclick_tips);
        loyaltyLayout = findViewById(R.id.onclick_loyalty);
        servicesLayout = findViewById(R.id.onclick_services);
        sparesLayout = findViewById(R.id.onclick_spares);
        oltpLayout = findViewById(R.id.onclick_oltp);
        olapLayout = findViewById(R.id.onclick_olap);
        tmsaLayout = findViewById(R.id.onclick_tmsa);
        faqLayout = findViewById(R.id.onclick_faq);
        searchLayout = findViewById(R.id.onclick_search);
        searchWordsLayout = findViewById(R.id.onclick_searchwords);
        recentUpdatesLayout = findViewById(R.id.onclick_recentupdates);
        eguruLayout = findViewById(R.id.onclick_eguru);
        tallyLayout = findViewById(R.id.onclick_tally);

        // The Regional BRM tile opens ContactActivity. Only this tile wraps its logging in
        // try/catch: a failure there is reported, shown as a toast and logged, and the Activity
        // still starts afterwards.
        regionalBrmLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putString("regional_brm", dateFormat.format(openedAt));
                    analytics.logEvent("regional_brm", bundle);
                    app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_Regional_BRM_Button_Click");
                } catch (Exception e) {
                    // Sends the caught exception to the app's tracker before the user-facing
                    // toast.
                    MyApplication.getInstance()
                            .trackException(e);
                    Toast.makeText(
                            getApplicationContext(),
                            getString(R.string.toast_app_crash_regionalBRM),
                            Toast.LENGTH_LONG
                    ).show();
                    Log.e(logTag, "Exception: " + e.getMessage());
                }
                // Sits outside the try, so navigation happens whether or not the logging
                // succeeded.
                Intent intent = new Intent(HomeActivity.this, ContactActivity.class);
                startActivity(intent);
            }
        });

        // Logs approval_matrix with the opening time and a tracker label, then opens
        // ApprovalActivity with no extras.
        approvalMatrixLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("approval_matrix", dateFormat.format(openedAt));
                analytics.logEvent("approval_matrix", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_Approval_Matrix_Button_Click");
                Intent intent = new Intent(HomeActivity.this, ApprovalActivity.class);
                startActivity(intent);
            }
        });
        // Logs the eguru event and opens EguruActivity.
        eguruLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("eguru", dateFormat.format(openedAt));
                analytics.logEvent("eguru", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_E_Guru_Button_Click");
                Intent intent = new Intent(HomeActivity.this, EguruActivity.class);
                startActivity(intent);
            }
        });

        // Sends only the extra usermanualtype set to tally to UserManualDetails, with no analytics
        // call before navigating.
        tallyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("usermanualtype", "tally");
                Intent intent = new Intent(HomeActivity.this, UserManualDetails.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        // Recent Updates tile: logs recent_updates and opens UserManual, the same screen the
        // drawer's Release Notes item opens.
        recentUpdatesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("recent_updates", dateFormat.format(openedAt));
                analytics.logEvent("recent_updates", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_Recent_Updates_Button_Click");

                Intent intent = new Intent(HomeActivity.this, UserManual.class);
                startActivity(intent);
            }
        });

        // Sales tile: logs sales, then opens ReportsActivity filtered to the Sales category.
        salesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("sales", dateFormat.format(openedAt));
                analytics.logEvent("sales", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_Sales_Button_Click");
                // A second Bundle is used for the intent extras, so the analytics parameter does
                // not end up among the extras ReportsActivity receives. ReportsActivity reads
                // Opcat1 as the category and Title for display, and All in Opcat2 and Opcat3
                // leaves those levels unfiltered.
                Bundle bundleSales = new Bundle();
                bundleSales.putString("Opcat1", "Sales");
                bundleSales.putString("Title", "Sales");
                bundleSales.putString("Opcat2", "All");
                bundleSales.putString("Opcat3", "All");
                Intent intent = new Intent(HomeActivity.this, ReportsActivity.class);
                intent.putExtras(bundleSales);
                startActivity(intent);
            }
        });

        tipsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("trending_tips", dateFormat.format(openedAt));
                analytics.logEvent("trending_tips", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_Trending_Tips_Button_Click");

                Intent intent = new Intent(HomeActivity.this, TrendingTipActivity.class);
                startActivity(intent);
            }
        });

        // Loyalty tile: same ReportsActivity pattern as Sales, with Opcat1 and Title both set to
        // Loyalty.
        loyaltyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("loyalty", dateFormat.format(openedAt));
                analytics.logEvent("loyalty", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_Loyalty_Button_Click");
                Bundle bundleLoyalty = new Bundle();
                bundleLoyalty.putString("Opcat1", "Loyalty");
                bundleLoyalty.putString("Title", "Loyalty");
                bundleLoyalty.putString("Opcat2", "All");
                bundleLoyalty.putString("Opcat3", "All");
                Intent intent = new Intent(HomeActivity.this, ReportsActivity.class);
                intent.putExtras(bundleLoyalty);
                startActivity(intent);
            }
        });

        // Service tile: opens ReportsActivity with Opcat1 and Title set to Service.
        servicesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("service", dateFormat.format(openedAt));
                analytics.logEvent("service", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_Service_Button_Click");
                Bundle bundleService = new Bundle();
                bundleService.putString("Opcat1", "Service");
                bundleService.putString("Title", "Service");
                bundleService.putString("Opcat2", "All");
                bundleService.putString("Opcat3", "All");
                Intent intent = new Intent(HomeActivity.this, ReportsActivity.class);
                intent.putExtras(bundleService);
                startActivity(intent);
            }
        });

        // Spares tile: opens ReportsActivity with Opcat1 and Title set to Spares.
        sparesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("spares", dateFormat.format(openedAt));
                analytics.logEvent("spares", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Knowledge_Management_Spares_Button_Click");
                Bundle bundleSpares = new Bundle();
                bundleSpares.putString("Opcat1", "Spares");
                bundleSpares.putString("Title", "Spares");
                bundleSpares.putString("Opcat2", "All");
                bundleSpares.putString("Opcat3", "All");
                Intent intent = new Intent(HomeActivity.this, ReportsActivity.class);
                intent.putExtras(bundleSpares);
                startActivity(intent);
            }
        });

        // The oltp event is paired with the CRMDMS tracker label, and the tile opens OltpActivity.
        oltpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("oltp", dateFormat.format(openedAt));
                analytics.logEvent("oltp", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Application_CRMDMS_Button_Click");
                Intent intent = new Intent(HomeActivity.this, OltpActivity.class);
                startActivity(intent);
            }
        });

        // The olap event is paired with the Analytics tracker label, and the tile opens
        // OLAPActivity.
        olapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("olap", dateFormat.format(openedAt));
                analytics.logEvent("olap", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Application_Analytics_Button_Click");
                Intent intent = new Intent(HomeActivity.this, OLAPActivity.class);
                startActivity(intent);
            }
        });

        // TMSA tile: builds the same extras as drawer item 201, so both entry points show the same
        // ReportsActivity view.
        tmsaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("tmsa", dateFormat.format(openedAt));
                analytics.logEvent("tmsa", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Application_TMSA_Button_Click");
                Bundle bundleTmsa = new Bundle();
                bundleTmsa.putString("Opcat1", "TMSA");
                bundleTmsa.putString("Title", "TMSA");
                bundleTmsa.putString("Opcat2", "All");
                bundleTmsa.putString("Opcat3", "All");
                Intent intent = new Intent(HomeActivity.this, ReportsActivity.class);
                intent.putExtras(bundleTmsa);
                startActivity(intent);
            }
        });

        // FAQ tile: logs faq and opens FAQActivity, as drawer item 6 does.
        faqLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("faq", dateFormat.format(openedAt));
                analytics.logEvent("faq", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Help_FAQ_Button_Click");
                Intent intent = new Intent(HomeActivity.this, FAQActivity.class);
                startActivity(intent);
            }
        });

        // The Opcat Search tile opens MainActivity, the same target as the drawer's Select OPCAT
        // item.
        searchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("search", dateFormat.format(openedAt));
                analytics.logEvent("search", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Help_Opcat_Search_Button_Click");
                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                startActivity(intent);
            }
        });

        // Keyword search reuses ReportsActivity with All at every category level and a custom
        // Title. Drawer item 3 sends identical extras.
        searchWordsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("search_word", dateFormat.format(openedAt));
                analytics.logEvent("search_word", bundle);
                app.trackEvent(ScreenNames.homeScreenActivity, "Button_Click", "Help_Words_Search_Button_Click");
                Bundle bundleSearchWord = new Bundle();
                bundleSearchWord.putString("Opcat1", "All");
                bundleSearchWord.putString("Title", "Search With Keyword");
                bundleSearchWord.putString("Opcat2", "All");
                bundleSearchWord.putString("Opcat3", "All");
                Intent intent = new Intent(HomeActivity.this, ReportsActivity.class);
                intent.putExtras(bundleSearchWord);
                startActivity(intent);
            }
        });

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                {
                    // ACTION_DIAL only opens the dialer with the number filled in and needs no
                    // call permission; the user still has to press call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + "180-0000 0000"));
                    startActivity(callIntent);
                }
            }
        });

        emailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Intent.EXTRA_EMAIL must be a String array, even for one recipient.
                String[] mailAddresses = new String[]{"support@helpdesk.example"};


                // A plain-text ACTION_SEND is wrapped in a chooser below, so the user picks the
                // app that sends the enquiry. The subject comes from the enquiry string resource
                // and the body starts empty.
                Intent emailIntent = new Intent(Intent.ACTION_SEND);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, mailAddresses);
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "" + getResources().getString(R.string.enquiry));
                emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                try {
                    // The log line after this only confirms that the chooser was launched, not
                    // that any mail was sent.
                    startActivity(Intent.createChooser(emailIntent, "" + getResources().getString(R.string.sendMailDotDot)));

                    Log.d("Choice", "Mail Had been Sent");

                } catch (ActivityNotFoundException ex) {

                    // The Snackbar is anchored to the clicked view, so it appears in that view's
                    // window when no Activity can handle the intent.
                    Snackbar.make(view, " " + getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG).setAction("Action", null).show();


                }

            }
        });
        // Must be assigned here, before the dialog below and the drawer profile, since both read
        // session.
        session = new UserPrefs(HomeActivity.this);
        // LoginActivity.loggedIn is a static flag. When it is set, the non-cancelable agreement
        // dialog is shown, and only its OK button, which marks the user through setNewUser(true),
        // closes it.
        if (LoginActivity.loggedIn == true) {
            AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
            builder.setMessage(R.string.agreements);
            builder.setCancelable(false);
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    session.setNewUser(true);
                    dialog.cancel();

                }
            });
            AlertDialog agreementDialog = builder.create();
            agreementDialog.show();
            // Reset right after show, so the agreement appears only on the first HomeActivity
            // creation after the flag is set, not on later recreations.
            LoginActivity.loggedIn = false;
        }
        // A fresh list is required because populateMenuItems inserts by index. itemCount then
        // records the 7 entries it adds.
        menuItems = new ArrayList<>();
        populateMenuItems();
        itemCount = menuItems.size();
        RecyclerView menuGrid = findViewById(R.id.rvMenu);
        // The grid lays items out three per row. MenuAdapter gets the Activity itself rather than
        // the menuItems list.
        menuGrid.setLayoutManager(new GridLayoutManager(this, 3));
        menuGrid.addItemDecoration(new SpacingDecoration(8));
        menuGrid.setAdapter(new MenuAdapter(this));


        // The header profile shows the stored email and folder name after passing them through
        // LoginActivity.decode. Identifier 40 sets it apart from the drawer item ids.
        IProfile<ProfileDrawerItem> profile = new ProfileDrawerItem()
                .withName(LoginActivity.decode(session.getEmail()))
                .withEmail(LoginActivity.decode(session.getFolderName()))
                .withIcon(R.drawable.opcat)
                .withIdentifier(40L);

        // The non-translucent status bar keeps the header below the status bar. withSavedInstance
        // lets the header restore its state after recreation.
        accountHeader = new AccountHeaderBuilder()
                .withActivity(this)
                .withTranslucentStatusBar(false)
                .withHeaderBackground(R.drawable.bg)
                .withSavedInstance(savedInstanceState)
                .build();

        //create the drawer and remember the `Drawer` result object
        drawer = new DrawerBuilder()
                .withActivity(this)
                .withAccountHeader(accountHeader)
                .withToolbar(toolbar)
                .withHasStableIds(true)
                .addDrawerItems(new PrimaryDrawerItem().withName("Home").withIcon(R.drawable.home).withIdentifier(1L).withTag("Bullhorn"),
                        new PrimaryDrawerItem().withName("Select OPCAT ").withIcon(R.drawable.opcat).withIdentifier(2L),
                        new SectionDrawerItem().withName("Other Section"),
                        new PrimaryDrawerItem().withName("Search with Keyword").withIcon(R.drawable.menusearchword).withIdentifier(3L),
                        new PrimaryDrawerItem().withName("Trending Tips").withIcon(R.drawable.menutips).withIdentifier(4L),
                        new ExpandableDrawerItem().withName("Knowledge Bits").withIcon(FontAwesome.Icon.faw_users).withIdentifier(10L).withSelectable(false).withSubItems(
                                new SecondaryDrawerItem().withName("TMSA").withLevel(2).withIcon(FontAwesome.Icon.faw_book).withIdentifier(201L),
                                new SecondaryDrawerItem().withName("CRMDMS").withLevel(2).withIcon(FontAwesome.Icon.faw_book).withIdentifier(211L),
                                new SecondaryDrawerItem().withName("Analytics").withLevel(2).withIcon(FontAwesome.Icon.faw_book).withIdentifier(212L)
                        ),
                        new PrimaryDrawerItem().withName("Know your Regional BRM").withIcon(R.drawable.menuregionalbrm).withIdentifier(5L),
                        new PrimaryDrawerItem().withName("FAQ").withIcon(R.drawable.menufaq).withIdentifier(6L),
                        new PrimaryDrawerItem().withName("Release Notes").withIcon(R.drawable.menusearchword).withIdentifier(12L),
                        new PrimaryDrawerItem().withName("Logout").withIcon(R.drawable.menulogout).withIdentifier(11L)

                ) // add the items we want to use with our Drawer
                .withOnDrawerItemClickListener(new Drawer.OnDrawerItemClickListener() {
                    // A header or footer click gives a null drawerItem and falls through to return
                    // false. Items with sub items return true, so the drawer stays open while the
                    // group expands or collapses.
                    @Override
                    public boolean onItemClick(View view, int position, IDrawerItem drawerItem) {
                        //check if the drawerItem is set.
                        //there are different reasons for the drawerItem to be null
                        //--> click on the header
                        //--> click on the footer
                        //those items don't contain a drawerItem

                        if (drawerItem != null) {
                            //if the item has sub items we toggle them
                            if (drawerItem.getSubItems() != null) {

                                // toggleExpandable gets the adapter position, not the identifier,
                                // because expansion works on the item's place in the list.
                                drawer.getAdapter().toggleExpandable(position);
                                return true;
                            } else {

                                // Each identifier below is one of the longs set in addDrawerItems.
                                // All of them are small enough for the int cast used by the
                                // switch.
                                if (drawerItem.getIdentifier() != 0) {
                                    Bundle bundle = new Bundle();


                                    // The analytics Bundle is shared by every case; each case that
                                    // logs puts only its own key into it.
                                    switch ((int) drawerItem.getIdentifier()) {
                                        // Home is the current screen, so nothing runs and the
                                        // listener's false return just closes the drawer.
                                        case 1:

                                            break;
                                        // Select OPCAT logs under the home_screen key and opens
                                        // MainActivity.
                                        case 2:
                                            bundle.putString("home_screen", dateFormat.format(openedAt));
                                            analytics.logEvent("home_screen", bundle);
                                            app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Select_OPCAT_Side_Menu_Drawer_Click");
                                            Intent intentOpcat = new Intent(HomeActivity.this, MainActivity.class);
                                            startActivity(intentOpcat);
                                            break;
                                        // Same extras as the keyword-search tile, so both paths
                                        // open the same ReportsActivity view.
                                        case 3:
                                            bundle.putString("search_with_keyword", dateFormat.format(openedAt));
                                            analytics.logEvent("search_with_keyword", bundle);
                                            app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Other_Section_Search_With_Keyword_Side_Menu_Drawer_Click");
                                            Bundle bundleSearchWord = new Bundle();


                                            bundleSearchWord.putString("Opcat1", "All");
                                            bundleSearchWord.putString("Title", "Search With Keyword");
                                            bundleSearchWord.putString("Opcat2", "All");
                                            bundleSearchWord.putString("Opcat3", "All");
                                            Intent intentSearchWord = new Intent(HomeActivity.this, ReportsActivity.class);
                                            intentSearchWord.putExtras(bundleSearchWord);
                                            startActivity(intentSearchWord);
                                            break;
                                        // Drawer Trending Tips logs under the singular
                                        // trending_tip key, while the tile uses trending_tips, so
                                        // the two paths can be told apart in analytics.
                                        case 4:
                                            bundle.putString("trending_tip", dateFormat.format(openedAt));
                                            analytics.logEvent("trending_tip", bundle);
                                            app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Other_Section_Trending_Tips_Side_Menu_Drawer_Click");
                                            Intent intentTips = new Intent(HomeActivity.this, TrendingTipActivity.class);
                                            startActivity(intentTips);
                                            break;
                                        // Logs the same regional_brm event as the tile but with a
                                        // drawer-specific tracker label, then opens
                                        // ContactActivity.
                                        case 5:
                                            bundle.putString("regional_brm", dateFormat.format(openedAt));
                                            analytics.logEvent("regional_brm", bundle);
                                            app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Other_Section_Know_Your_Regional_BRM_Side_Menu_Drawer_Click");

                                            Intent intentcontact = new Intent(HomeActivity.this, ContactActivity.class);
                                            startActivity(intentcontact);
                                            break;
                                        // Uses the same faq event as the tile, with a drawer
                                        // label, and opens FAQActivity.
                                        case 6:
                                            bundle.putString("faq", dateFormat.format(openedAt));
                                            analytics.logEvent("faq", bundle);
                                            app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Other_Section_FAQ_Side_Menu_Drawer_Click");

                                            Intent intentfaq = new Intent(HomeActivity.this, FAQActivity.class);
                                            startActivity(intentfaq);
                                            break;
                                        // Logout asks for confirmation first. The tracker event is
                                        // sent only when the user confirms, so cancelled logouts
                                        // are not counted.
                                        case 11:
                                            AlertDialog.Builder alertDialog = new AlertDialog.Builder(HomeActivity.this);
                                            // Setting Dialog Title
                                            alertDialog.setTitle("Alert !");
                                            // Setting Dialog Message
                                            alertDialog.setMessage("Are you sure you want to Logout?");
                                            // On confirm, stored preferences are cleared before
                                            // LoginActivity starts. finish() removes this screen
                                            // so Back cannot return to it after logout.
                                            alertDialog.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                                                public void onClick(DialogInterface dialog, int which) {
                                                    Toast.makeText(getApplicationContext(), "App Closed!", Toast.LENGTH_LONG).show();
                                                    app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Other_Section_Logout_Side_Menu_Drawer_Click");
                                                    session.clear(HomeActivity.this);

                                                    Intent intentlogout = new Intent(HomeActivity.this, LoginActivity.class);
                                                    startActivity(intentlogout);
                                                    finish();
                                                }
                                            });
                                            // Setting Negative "NO" Button
                                            alertDialog.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                                // Declining only closes the dialog. The drawer has
                                                // already been told to close by the listener's false
                                                // return.
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                }
                                            });
                                            alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
                                            // Showing Alert Message
                                            alertDialog.show();
                                            break;
                                        // Release Notes opens UserManual directly, without
                                        // analytics, the same screen as the Recent Updates tile.
                                        case 12:
                                            Intent intentmanual = new Intent(HomeActivity.this, UserManual.class);
                                            startActivity(intentmanual);
                                            break;

                                        // The TMSA child item sends the same four extras as the
                                        // TMSA tile to ReportsActivity.
                                        case 201:
                                            bundle.putString("tmsa", dateFormat.format(openedAt));
                                            analytics.logEvent("tmsa", bundle);
                                            app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Knowledge_Bits_TMSA_Side_Menu_Drawer_Click");
                                            Bundle bundleTmsa = new Bundle();
                                            bundleTmsa.putString("Opcat1", "TMSA");
                                            bundleTmsa.putString("Title", "TMSA");
                                            bundleTmsa.putString("Opcat2", "All");
                                            bundleTmsa.putString("Opcat3", "All");
                                            Intent intentTmsaReports = new Intent(HomeActivity.this, ReportsActivity.class);
                                            intentTmsaReports.putExtras(bundleTmsa);
                                            startActivity(intentTmsaReports);
                                            break;
                                        // The CRMDMS child opens OltpActivity under the oltp
                                        // event, matching the tile's target.
                                        case 211:
                                            bundle.putString("oltp", dateFormat.format(openedAt));
                                            analytics.logEvent("oltp", bundle);
                                            app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Knowledge_Bits_CRMDMS_Side_Menu_Drawer_Click");

                                            Intent intentoltp = new Intent(HomeActivity.this, OltpActivity.class);
                                            startActivity(intentoltp);
                                            break;
                                        // The Analytics child opens OLAPActivity under the olap
                                        // event.
                                        case 212:
                                            bundle.putString("olap", dateFormat.format(openedAt));
                                            analytics.logEvent("olap", bundle);
                                            app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Drawer_Click", "Knowledge_Bits_Analytics_Side_Menu_Drawer_Click");

                                            Intent intentolap = new Intent(HomeActivity.this, OLAPActivity.class);
                                            startActivity(intentolap);
                                            break;

                                        // Reached for any identifier without a case. The toast
                                        // joins the number and the text with no space; an
                                        // identifier of 7 would show 7Position Click.
                                        default:
                                            Toast.makeText(HomeActivity.this, drawerItem.getIdentifier() +
                                                    "Position Click", Toast.LENGTH_LONG).show();
                                            break;

                                    }


                                }
                            }
                        }

                        //false if you have not consumed the event and it should close the drawer
                        return false;
                    }
                })
                .withSavedInstance(savedInstanceState)
                .withShowDrawerOnFirstLaunch(true)
                .build();

        // Pre-creates up to two item views for the drawer's list, so the first opening of the
        // drawer need not inflate them all at once.
        new RecyclerViewCacheUtil<IDrawerItem>().withCacheSize(2).apply(drawer.getRecyclerView(), drawer.getDrawerItems());
        // Only on a fresh start: selects Home without firing the click listener (the false
        // argument) and adds the profile. A restored instance relies on withSavedInstance instead.
        if (savedInstanceState == null) {
            drawer.setSelection(1L, false);
            accountHeader.addProfiles(profile);

        }


        //updating a drawer item
        drawer.updateBadge(2L, new StringHolder("New"));

    }

    /**
     * Returning true makes the action bar show the inflated menu_home items. Those items are
     * handled in onOptionsItemSelected.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_home, menu);
        return true;
    }


    /**
     * handled starts as true, so every matched case reports the click as consumed, even when its
     * PDF opening threw and was caught. Ids not listed are passed to the superclass, whose result
     * is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.help:
                // The help dialog shows contact details as HTML. It is not cancelable, so only OK
                // closes it, and OK also calls setNewUser(true), as the agreement dialog does.
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this);
                builder.setMessage(Html.fromHtml("<h3>For any Queries </h3>" + "" +
                        "<br/><b>  Email Address :  </b><br/><ol><li>support@helpdesk.example</li>" +
                        "<br/></ol>" +
                        "<b>  Contact Number : </b>" +
                        "<br/><ol><li>18000000000</li><li>  020-00000000</li></ol>" + "<br/> <p>App Version : Knowledge Bits 1.3</p> "));
                builder.setCancelable(false);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        session.setNewUser(true);
                        dialog.cancel();

                    }
                });
                AlertDialog helpDialog = builder.create();
                helpDialog.show();
                break;
            // Each fileN item logs an event, sends a tracker event and opens an online PDF through
            // PdfOpener.
            case R.id.file1:
                try {
                    Bundle bundleRemedy = new Bundle();
                    // The time here is Timestamp.toString of openedAt: dashes between date parts
                    // plus a fractional-seconds part. This differs from the slash format that
                    // dateFormat gives the tile and drawer events.
                    bundleRemedy.putString("remedy_srm_manual", String.valueOf(new Timestamp(openedAt.getTime())));
                    analytics.logEvent("remedy_srm_manual", bundleRemedy);
                    app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Button_Click", "Side_Menu_Remedy_SRM_Manual_Button_Click");
                    PdfOpener.openPdf(this, "https://docs.example" +
                            "/customerserviceapp/AppUserManuals/RemedySRMManual.pdf");
                } catch (Exception e) {
                    // A failure while logging or opening the PDF only prints a stack trace. The
                    // user sees no message and the item still counts as handled.
                    e.printStackTrace();
                }
                break;
            // Spintech support procedure: same log-then-open pattern as the other file items.
            case R.id.file2:
                Bundle bundleSpintech = new Bundle();
                bundleSpintech.putString("spintech_support_proc", String.valueOf(new Timestamp(openedAt.getTime())));
                analytics.logEvent("spintech_support_proc", bundleSpintech);
                app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Button_Click", "Side_Menu_SPINTECH_SUPPORT_PROCEDURE_Button_Click");
                PdfOpener.openPdf(this, "https://docs.example" +
                        "/customerserviceapp/AppUserManuals/SPINTECHsupportprocedure.pdf");
                break;
            // TMSA circular: logs tmsa_circular and opens its PDF.
            case R.id.file3:
                try {
                    Bundle bundleCircular = new Bundle();
                    bundleCircular.putString("tmsa_circular", String.valueOf(new Timestamp(openedAt.getTime())));
                    analytics.logEvent("tmsa_circular", bundleCircular);
                    app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Button_Click", "Side_Menu_TMSA_Circular_Button_Click");

                    PdfOpener.openPdf(HomeActivity.this, "https://docs.example" +
                            "/customerserviceapp/AppUserManuals/TMSACircular.pdf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Tally user manual PDF, tracked with the Side_Menu_Tally_User_Manual label.
            case R.id.file4:
                try {
                    Bundle bundleUserManual = new Bundle();
                    bundleUserManual.putString("tally_user_manual", String.valueOf(new Timestamp(openedAt.getTime())));
                    analytics.logEvent("tally_user_manual", bundleUserManual);
                    app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Button_Click", "Side_Menu_Tally_User_Manual_Button_Click");
                    PdfOpener.openPdf(HomeActivity.this, "https://docs.example" +
                            "/customerserviceapp/AppUserManuals/TallyUserManual28.08.pdf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Opens the CRM GST implementation PDF after logging under its event key.
            case R.id.file5:
                try {
                    Bundle bundleCrm = new Bundle();
                    bundleCrm.putString("crm_gst_implemetation", String.valueOf(new Timestamp(openedAt.getTime())));
                    analytics.logEvent("crm_gst_implemetation", bundleCrm);
                    app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Button_Click", "Side_Menu_CRM_GST_Implementation_Button_Click");
                    PdfOpener.openPdf(HomeActivity.this, "https://docs.example" +
                            "/customerserviceapp/AppUserManuals/CRMGSTimplementationV2.0.pdf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // The tally_release_notes event reuses the Tally user manual tracker label from file4.
            // The URL is split across two literals that join into one file name.
            case R.id.file6:
                try {
                    Bundle bundleTally = new Bundle();
                    bundleTally.putString("tally_release_notes", String.valueOf(new Timestamp(openedAt.getTime())));
                    analytics.logEvent("tally_release_notes", bundleTally);
                    app.trackEvent(ScreenNames.homeScreenActivity, "Side_Menu_Button_Click", "Side_Menu_Tally_User_Manual_Button_Click");
                    PdfOpener.openPdf(HomeActivity.this, "https://docs.example" +
                            "/customerserviceapp/AppUserManuals/ReleaseNoteNov20173" +
                            ".3.21.pdf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                // Delegating unknown ids keeps default handling, such as the action bar's own
                // items, working.
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Required by ViewPagerEx.OnPageChangeListener. The empty bodies mean any page event delivered
     * to this listener has no effect.
     */
    @Override
    public void onPageSelected(int slideOffset) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }


    /**
     * onPostResume runs each time the screen returns to the front. Clearing before repopulating
     * keeps the list at seven entries instead of growing by seven each time.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Must come before populateMenuItems, whose index-based inserts assume an empty list.
        menuItems.clear();
        populateMenuItems();

    }

    @Override
    protected void onStart() {
        // Called on every start, including returns from child screens, so each return is logged as
        // a new home-screen view.
        super.onStart();
        app.trackScreen(ScreenNames.homeScreenActivity);
    }

}
