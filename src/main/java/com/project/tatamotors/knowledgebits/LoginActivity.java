package com.project.tatamotors.knowledgebits;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.project.tatamotors.knowledgebits.myapp.MyApplication;
import com.project.tatamotors.knowledgebits.utils.UserPrefs;

import java.nio.charset.Charset;

/**
 * Launcher screen. Takes an e-mail and a password and stores the e-mail, encoded, through
 * UserPrefs. A user who has accepted the agreement goes straight to the home screen.
 */
public class LoginActivity extends AppCompatActivity {

    /**
     * Set by a successful login; HomeActivity shows the agreement once and clears it.
     */
    public static boolean loggedIn = false;
    private static final Charset UTF8 = Charset.forName("UTF-8");
    MyApplication app;
    EditText emailText, passwordText;
    Button loginButton;

    /**
     * Turns a value stored by this screen back into the typed text. Null stays null, and a value
     * that was never encoded, such as UserPrefs' default e-mail, is returned as it is.
     */
    public static String decode(String value) {
        if (value == null || value.contains("@")) {
            return value;
        }
        try {
            return new String(Base64.decode(value, Base64.NO_WRAP), UTF8);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        app = (MyApplication) getApplication();
        final UserPrefs userPrefs = new UserPrefs(this);
        if (userPrefs.isNewUser()) {
            startActivity(new Intent(this, HomeActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_login);
        emailText = (EditText) findViewById(R.id.editEmail);
        passwordText = (EditText) findViewById(R.id.editPassword);
        loginButton = (Button) findViewById(R.id.btnLogin);
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailText.getText().toString().trim();
                if (email.isEmpty() || passwordText.getText().toString().isEmpty()) {
                    Toast.makeText(LoginActivity.this, R.string.login_empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                userPrefs.setEmail(Base64.encodeToString(email.getBytes(UTF8), Base64.NO_WRAP));
                loggedIn = true;
                app.trackEvent(ScreenNames.loginScreen, "Button_Click", ScreenNames.loginSuccessfully);
                startActivity(new Intent(LoginActivity.this, HomeActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.trackScreen(ScreenNames.loginScreen);
    }
}
