package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;
import com.project.tatamotors.knowledgebits.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TreeMap;

/**
 * Drives HomeActivity under Robolectric and checks where each entry point leads. The helpers read
 * the private drawer by reflection, invoke its click listener directly, press buttons on the
 * latest AlertDialog, and describe each launched intent as a comparable string. assertOpened
 * combines that string with a count of Analytics hits, so every click is checked both for the
 * screen it opens and for the one event, or none, that it logs. Each test builds its own
 * HomeActivity; AppTest resets the tracker singleton and the login flag between tests.
 */
public class HomeTest extends AppTest {

    /**
     * The Opcat2 and Opcat3 extras every ReportsActivity launch carries. The strings compare equal
     * because started() orders extras by key, so Opcat1 precedes them and Title follows.
     */
    private static final String ALL = "Opcat2=All, Opcat3=All";

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Runs work posted to the main looper during creation, such as a dialog shown after setup,
        // before the test inspects the screen.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /**
     * HomeActivity offers no getter for its drawer, so the private field is read by name; renaming
     * the field breaks these tests.
     */
    private static Drawer drawer(HomeActivity home) throws Exception {
        Field field = HomeActivity.class.getDeclaredField("drawer");
        field.setAccessible(true);
        return (Drawer) field.get(home);
    }

    /**
     * Calls the listener directly with a null view and the position looked up from the identifier,
     * returning the listener's result; the drawer test expects true only for entry 10.
     */
    private static boolean click(Drawer drawer, long id) {
        return drawer.getOnDrawerItemClickListener().onItemClick(null, drawer.getPosition(id), drawer.getDrawerItem(id));
    }

    /**
     * The cast assumes the screen shows an AppCompat AlertDialog; a framework dialog would throw
     * ClassCastException here.
     */
    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click so whatever the button handler posts has finished before the next
     * assertion.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; partial matches do not
     * count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        // The instanceof test in the loop condition ends the recursion at leaf views without a
        // separate branch.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The next started screen as "Class {extras}", or null. */
    private static String started(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so consecutive calls see
        // consecutive launches, and null means nothing else was started.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        TreeMap<String, Object> extras = new TreeMap<>();
        Bundle bundle = intent.getExtras();
        // An intent without extras yields an empty map, which prints as {}, as in "ContactActivity
        // {}".
        for (String key : bundle == null ? new String[0] : bundle.keySet().toArray(new String[0])) {
            extras.put(key, bundle.get(key));
        }
        String name = intent.getComponent().getClassName();
        // For example, a launch of ReportsActivity with four extras gives "ReportsActivity
        // {Opcat1=Sales, Opcat2=All, Opcat3=All, Title=Sales}".
        return name.substring(name.lastIndexOf('.') + 1) + " " + extras;
    }

    /** Checks the screen a click started and the one Analytics event (or none) it logged. */
    private static void assertOpened(Activity activity, int hitsBefore, Object screen, String action, Object label) {
        // Passing null as screen asserts that the click started nothing.
        assertEquals(screen, started(activity));
        List<String> hits = hits();
        // Exactly one new hit is expected for a label and none for null; the label is the failure
        // message, which identifies the row that failed.
        assertEquals(String.valueOf(label), hitsBefore + (label == null ? 0 : 1), hits.size());
        if (label != null) {
            // The substring fixes action, category and label in the order and with the separators
            // used by the logged hit, so a hit with the right label under another category or
            // action fails.
            String event = "&ea=" + action + ", &ec=Home_Screen_Activity, &el=" + label + ",";
            assertTrue(hits.get(hitsBefore), hits.get(hitsBefore).contains(event));
        }
    }

    @Test
    public void loginOpensHomeWithAgreementAndProfile() {
        LoginActivity login = LoginTest.login("dealer.one@dealer.example", "secret");
        // Builds HomeActivity from the very intent LoginActivity started, so whatever login passed
        // along reaches the home screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Knowledge Bits", home.getSupportActionBar().getTitle());
        // UserPrefs holds the e-mail encoded; finding the plain address on screen shows it is
        // decoded before display.
        assertTrue(shows(home.getWindow().getDecorView(), "dealer.one@dealer.example"));
        AlertDialog agreement = dialog();
        assertTrue(agreement.isShowing());
        assertEquals(home.getString(R.string.agreements),
                ((TextView) agreement.findViewById(android.R.id.message)).getText().toString());
        // Until the agreement is accepted the new-user flag stays false, so closing the app here
        // would bring the login form back.
        assertFalse(new UserPrefs(home).isNewUser());

        // Accepting sets the flag that lets LoginActivity skip straight to home, clears loggedIn
        // so the agreement is not shown again, and dismisses the dialog.
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(new UserPrefs(home).isNewUser());
        assertFalse(LoginActivity.loggedIn);
        assertFalse(agreement.isShowing());
    }

    @Test
    public void menuGridTilesStartTheirScreens() {
        HomeActivity home = home();
        RecyclerView grid = home.findViewById(R.id.rvMenu);
        // Without measure and layout the RecyclerView creates no children, so getChildCount would
        // be 0 and findViewHolderForAdapterPosition null; 1080 by 1920 lays out all seven tiles at
        // once.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        String[] screens = {"ContactActivity {}", "ApprovalActivity {}",
                "ReportsActivity {Opcat1=Sales, " + ALL + ", Title=Sales Reports}",
                "ReportsActivity {Opcat1=Service, " + ALL + ", Title=Service Reports}",
                "ReportsActivity {Opcat1=Spares, " + ALL + ", Title=Spares Reports}",
                "TrendingTipActivity {}",
                "ReportsActivity {Opcat1=Loyalty, " + ALL + ", Title=Loyalty Reports}"};
        assertEquals(screens.length, grid.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            // Because started() consumes each intent, every iteration sees only the launch its own
            // click caused.
            grid.findViewHolderForAdapterPosition(i).itemView.performClick();
            assertEquals(screens[i], started(home));
        }
        Rect first = new Rect();
        Rect second = new Rect();
        // The expected Rects pin the decoration: 8 on every side for the first tile, and the same
        // with no top offset for the second.
        grid.getItemDecorationAt(0).getItemOffsets(first, grid.getChildAt(0), grid, null);
        grid.getItemDecorationAt(0).getItemOffsets(second, grid.getChildAt(1), grid, null);
        assertEquals(new Rect(8, 8, 8, 8), first);
        assertEquals(new Rect(8, 0, 8, 8), second);
    }

    @Test
    public void tilesStartTheirScreensAndLogTheirClicks() {
        // Each row holds a view id, the expected launch and the label stem, or null for a tile
        // that must log nothing, here the tally tile.
        Object[][] tiles = {
                {R.id.onclick_regionalbrm, "ContactActivity {}", "Knowledge_Management_Regional_BRM"},
                {R.id.onclick_approvalmatrix, "ApprovalActivity {}", "Knowledge_Management_Approval_Matrix"},
                {R.id.onclick_sales, "ReportsActivity {Opcat1=Sales, " + ALL + ", Title=Sales}", "Knowledge_Management_Sales"},
                {R.id.onclick_tips, "TrendingTipActivity {}", "Knowledge_Management_Trending_Tips"},
                {R.id.onclick_loyalty, "ReportsActivity {Opcat1=Loyalty, " + ALL + ", Title=Loyalty}", "Knowledge_Management_Loyalty"},
                {R.id.onclick_services, "ReportsActivity {Opcat1=Service, " + ALL + ", Title=Service}", "Knowledge_Management_Service"},
                {R.id.onclick_spares, "ReportsActivity {Opcat1=Spares, " + ALL + ", Title=Spares}", "Knowledge_Management_Spares"},
                {R.id.onclick_recentupdates, "UserManual {}", "Knowledge_Management_Recent_Updates"},
                {R.id.onclick_eguru, "EguruActivity {}", "Knowledge_Management_E_Guru"},
                {R.id.onclick_tally, "UserManualDetails {usermanualtype=tally}", null},
                {R.id.onclick_oltp, "OltpActivity {}", "Application_CRMDMS"},
                {R.id.onclick_olap, "OLAPActivity {}", "Application_Analytics"},
                {R.id.onclick_tmsa, "ReportsActivity {Opcat1=TMSA, " + ALL + ", Title=TMSA}", "Application_TMSA"},
                {R.id.onclick_faq, "FAQActivity {}", "Help_FAQ"},
                {R.id.onclick_search, "MainActivity {}", "Help_Opcat_Search"},
                {R.id.onclick_searchwords, "ReportsActivity {Opcat1=All, " + ALL + ", Title=Search With Keyword}", "Help_Words_Search"}};
        HomeActivity home = home();
        for (Object[] tile : tiles) {
            int before = hits().size();
            home.findViewById((Integer) tile[0]).performClick();
            // Tiles log with action Button_Click and the label stem followed by _Button_Click.
            assertOpened(home, before, tile[1], "Button_Click", tile[2] == null ? null : tile[2] + "_Button_Click");
        }
    }

    @Test
    public void drawerEntriesStartTheirScreensAndLogTheirClicks() throws Exception {
        // Each row holds a drawer identifier, the expected launch, with null meaning none, and the
        // label stem: entry 1 opens and logs nothing, and entry 12 opens UserManual without
        // logging.
        Object[][] entries = {
                {1L, null, null},
                {2L, "MainActivity {}", "Select_OPCAT"},
                {3L, "ReportsActivity {Opcat1=All, " + ALL + ", Title=Search With Keyword}", "Other_Section_Search_With_Keyword"},
                {4L, "TrendingTipActivity {}", "Other_Section_Trending_Tips"},
                {5L, "ContactActivity {}", "Other_Section_Know_Your_Regional_BRM"},
                {6L, "FAQActivity {}", "Other_Section_FAQ"},
                {12L, "UserManual {}", null},
                {201L, "ReportsActivity {Opcat1=TMSA, " + ALL + ", Title=TMSA}", "Knowledge_Bits_TMSA"},
                {211L, "OltpActivity {}", "Knowledge_Bits_CRMDMS"},
                {212L, "OLAPActivity {}", "Knowledge_Bits_Analytics"}};
        HomeActivity home = home();
        Drawer drawer = drawer(home);
        int collapsed = drawer.getAdapter().getItemCount();
        // Entry 10 expands a section by three items; the 2xx entries below are clicked while it is
        // expanded, so their positions can be found.
        assertTrue(click(drawer, 10L));
        assertEquals(collapsed + 3, drawer.getAdapter().getItemCount());
        for (Object[] entry : entries) {
            int before = hits().size();
            // Each entry's click returns false.
            assertFalse(click(drawer, (Long) entry[0]));
            assertOpened(home, before, entry[1], "Side_Menu_Drawer_Click",
                    entry[2] == null ? null : entry[2] + "_Side_Menu_Drawer_Click");
        }
        // A second click on entry 10 collapses the section back to the original count.
        assertTrue(click(drawer, 10L));
        assertEquals(collapsed, drawer.getAdapter().getItemCount());
    }

    @Test
    public void logoutAsksFirstAndYesClearsTheSession() throws Exception {
        // The session is seeded before home() so HomeActivity starts as an accepted user; the
        // stored e-mail is already in encoded form.
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setEmail("ZGVhbGVyQHRhdGEuZXhhbXBsZQ==");
        prefs.setNewUser(true);
        HomeActivity home = home();
        Drawer drawer = drawer(home);
        click(drawer, 11L);
        // Answering No must keep both stored values, start nothing and leave the screen open.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(prefs.isNewUser());
        assertEquals("ZGVhbGVyQHRhdGEuZXhhbXBsZQ==", prefs.getEmail());
        assertNull(started(home));
        assertFalse(home.isFinishing());

        click(drawer, 11L);
        // Answering Yes resets the new-user flag and the e-mail to UserPrefs' default, shows a
        // toast, finishes the screen and starts LoginActivity.
        press(DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.isNewUser());
        assertEquals("Abc@xyz.com", prefs.getEmail());
        assertEquals("App Closed!", ShadowToast.getTextOfLatestToast());
        assertTrue(home.isFinishing());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // With the flag reset, LoginActivity shows its form instead of forwarding to home, so it
        // does not finish.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        assertFalse(login.isFinishing());
    }

    @Test
    public void optionsMenuShowsHelpAndOffersWebViewerWithoutPdfReader() {
        HomeActivity home = home();
        Menu menu = ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
        // Items are taken from the toolbar's menu and passed to onOptionsItemSelected, as a tap
        // would be.
        home.onOptionsItemSelected(menu.findItem(R.id.help));
        assertTrue(((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("For any Queries"));
        press(DialogInterface.BUTTON_POSITIVE);
        // Robolectric's package manager has no app that opens PDFs, so this item takes the path
        // that shows the "PDF Reader not Found" dialog, whose title sits in AppCompat's alertTitle
        // view.
        home.onOptionsItemSelected(menu.findItem(R.id.file1));
        assertEquals("PDF Reader not Found",
                ((TextView) dialog().findViewById(android.support.v7.appcompat.R.id.alertTitle)).getText().toString());
    }
}
