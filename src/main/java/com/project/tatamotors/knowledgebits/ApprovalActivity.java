/*
 * Sets up the approval matrix screen: onCreate inflates the layout and makes its toolbar the
 * action bar with an up arrow and a fixed title, the up arrow finishes the activity, and onStart
 * reports a screen view through the application object stored in onCreate.
 */
package com.project.tatamotors.knowledgebits;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.project.tatamotors.knowledgebits.myapp.MyApplication;

/**
 * Shows the approval matrix as one image.
 */
public class ApprovalActivity extends AppCompatActivity {
    MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approval);
        app = (MyApplication) getApplication();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Valid only after setSupportActionBar, which makes the toolbar the action bar these two
        // calls configure.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Approval Matrix");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow arrives as android.R.id.home; finishing returns to whichever screen started
        // this one, and returning true consumes the event.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this screen from another logs a fresh screen
        // view.
        app.trackScreen(ScreenNames.homeKnowledgeManagementApprovalMatrix);
    }
}
