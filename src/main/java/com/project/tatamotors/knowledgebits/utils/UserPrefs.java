/*
 * Wraps one private SharedPreferences file holding a new-user flag, an email, a folder name and a
 * password hash. A single editor made in the constructor is shared by every setter, and each
 * setter commits synchronously at once. Getters read straight from the preferences, and clear
 * removes all four keys in one commit.
 */
package com.project.tatamotors.knowledgebits.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class UserPrefs {


    Context context;
    SharedPreferences prefs;
    /**
     * Created once and reused, so any commit also writes whatever else is staged on it.
     */
    SharedPreferences.Editor editor;
    int mode = Context.MODE_PRIVATE;

    public UserPrefs(Context c) {
        context = c;
        prefs = context.getSharedPreferences("Knowledgebit", mode);
        editor = prefs.edit();
    }

    /**
     * Yields false when the flag was never stored or was cleared.
     */
    public Boolean isNewUser() {
        return prefs.getBoolean("NewUser", false);
    }

    /**
     * Removes the same keys the setters write, so getters fall back to their defaults.
     */
    public void clear(Context context) {
        editor.remove("NewUser");
        editor.remove("UserEmail");
        editor.remove("password");
        editor.remove("UserFolderName");
        editor.commit();
    }

    public  void setEmail(String email)
    {
        editor.putString("UserEmail", email);
        editor.commit();
    }



    public void setNewUser( boolean isNewUser){
        editor.putBoolean("NewUser", isNewUser);
        editor.commit();
    }

    /**
     * Null when no folder name has been stored.
     */
    public String getFolderName() {
        return prefs.getString("UserFolderName", null);
    }

    public  void setPassword(String pwd)
    {
        // Only a salted PBKDF2 hash is kept, as "salt:hash" in Base64, never the typed password.
        byte[] salt = new byte[16];
        // A new random salt on each call means the same password is stored as a different string
        // each time.
        new SecureRandom().nextBytes(salt);
        try {
            // Derives 256 bits over 10000 iterations; the salt is kept beside the hash because
            // recomputing it needs that salt.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
            editor.putString("password", Base64.encodeToString(salt, Base64.NO_WRAP) + ":" + Base64.encodeToString(hash, Base64.NO_WRAP));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        editor.commit();
    }

    /**
     * Returns a fixed placeholder address when no email is stored.
     */
    public String getEmail() { return prefs.getString("UserEmail", "Abc@xyz.com"); }

    public void setFolderName(String name) {
        editor.putString("UserFolderName", name);
        editor.commit();
    }

}
