package com.project.tatamotors.knowledgebits.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserPrefs {


    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int mode = 0;

    public UserPrefs(Context c) {
        context = c;
        prefs = context.getSharedPreferences("Knowledgebit", mode);
        editor = prefs.edit();
    }

    public Boolean isNewUser() {
        return prefs.getBoolean("NewUser", false);
    }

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

    public String getFolderName() {
        return prefs.getString("UserFolderName", null);
    }

    public  void setPassword(String pwd)
    {
        editor.putString("password", pwd);
        editor.commit();
    }

    public String getEmail() { return prefs.getString("UserEmail", "Abc@xyz.com"); }

    public void setFolderName(String name) {
        editor.putString("UserFolderName", name);
        editor.commit();
    }

}
