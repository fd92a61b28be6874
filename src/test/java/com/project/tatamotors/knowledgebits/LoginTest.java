/*
 * Drives LoginActivity under Robolectric through its two fields and login button, then checks what
 * each attempt leaves behind: the encoded email in UserPrefs, the static LoginActivity.loggedIn
 * flag, the next started activity and whether the screen finishes. Each call to the login helper
 * sets up a fresh activity, so repeated calls in one test share the same preferences and toast
 * history.
 */
package com.project.tatamotors.knowledgebits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.project.tatamotors.knowledgebits.utils.UserPrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTest {

    /**
     * Sets up a new activity, fills both fields and clicks login, then returns the activity so the
     * caller can inspect it afterwards.
     */
    static LoginActivity login(String email, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.editEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.editPassword)).setText(password);
        activity.findViewById(R.id.btnLogin).performClick();
        return activity;
    }

    @Test
    public void goodEntryStoresEncodedEmailAndOpensHome() {
        LoginActivity activity = login("dealer.one@dealer.example", "secret");
        String stored = new UserPrefs(activity).getEmail();
        // The stored value must differ from what was typed yet decode back to it, so the email is
        // kept only in encoded form.
        assertNotEquals("dealer.one@dealer.example", stored);
        assertEquals("dealer.one@dealer.example", LoginActivity.decode(stored));
        assertTrue(LoginActivity.loggedIn);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void emptyFieldIsRefused() {
        // Covers an empty email, an email of two spaces and an empty password, and each one must
        // be refused.
        String[][] entries = {{"", "secret"}, {"  ", "secret"}, {"dealer@dealer.example", ""}};
        for (String[] entry : entries) {
            LoginActivity activity = login(entry[0], entry[1]);
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertFalse(activity.isFinishing());
        }
        // Each refused entry shows one toast, so three entries give three toasts; only the latest
        // toast's text is compared with login_empty.
        assertEquals(entries.length, ShadowToast.shownToastCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_empty), ShadowToast.getTextOfLatestToast());
        assertEquals("Abc@xyz.com", new UserPrefs(RuntimeEnvironment.getApplication()).getEmail());
        assertFalse(LoginActivity.loggedIn);
    }

    @Test
    public void storedUserGoesStraightToHome() {
        // Setting the new-user flag before the activity is built is enough for it to open
        // HomeActivity and finish without the form, and loggedIn stays false.
        new UserPrefs(RuntimeEnvironment.getApplication()).setNewUser(true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertFalse(LoginActivity.loggedIn);
    }

    @Test
    public void passwordIsNotStoredAsTyped() {
        new UserPrefs(RuntimeEnvironment.getApplication()).setPassword("secret");
        // Reads the raw "password" entry of the "Knowledgebit" preferences file directly, so
        // whatever encoding UserPrefs applies is visible; the stored text doubles as the failure
        // message.
        String stored = RuntimeEnvironment.getApplication().getSharedPreferences("Knowledgebit", 0).getString("password", null);
        assertFalse(stored, stored.contains("secret"));
    }

    @Test
    public void decodeKeepsNullAndPlainValues() {
        assertNull(LoginActivity.decode(null));
        assertEquals("Abc@xyz.com", LoginActivity.decode("Abc@xyz.com"));
    }
}
