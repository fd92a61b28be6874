/*
 * Lists manual categories as radio buttons and opens UserManualDetails with the chosen category in
 * the usermanualtype extra, alongside dial and e-mail shortcuts. Navigation happens directly in
 * the radio group's change listener, with no separate confirm button, so the group's checked state
 * decides what a tap does.
 */
package com.project.tatamotors.knowledgebits;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class UserManual extends AppCompatActivity {
    RadioGroup typeGroup;
    LinearLayout callLayout,emailLayout;
    RadioButton salesButton,serviceButton,sparesButton,analyticsButton,eAutomotiveButton,userManagementButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.usermanual);
        // A VmPolicy built with no detections replaces the process-wide VM policy, so no VM
        // StrictMode checks apply anywhere in the app once this screen opens.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());


        // Status bar color change
        Window window = getWindow();
        // setStatusBarColor only takes effect with system bar backgrounds drawn and the
        // translucent status flag cleared; the call itself exists from API 21, hence the version
        // check below.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.primary_dark));
        }

        //adding toolbar to the activity
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must precede getSupportActionBar below, which returns this toolbar only once it is
        // installed here.
        setSupportActionBar(toolbar);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Release Notes - Last 3 Months");
        typeGroup = (RadioGroup) findViewById(R.id.rdgrpman);
        salesButton = (RadioButton) findViewById(R.id.radioButton_sales);
        serviceButton = (RadioButton) findViewById(R.id.radioButton_service);
        sparesButton = (RadioButton) findViewById(R.id.radioButton_spares);
        analyticsButton = (RadioButton) findViewById(R.id.radioButton_analytics);
        eAutomotiveButton = (RadioButton) findViewById(R.id.radioButton_eautomotive);
        userManagementButton = (RadioButton) findViewById(R.id.radioButton_usermanagement);

        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The extra values must equal, case included, the strings UserManualDetails
                // compares against. The listener fires only when the selection changes, so onStart
                // clears the selection and every button opens its list again after returning here.
                if (checkedId == R.id.radioButton_sales) {

                    Intent intent = new Intent(UserManual.this,
                            UserManualDetails.class);
                    intent.putExtra("usermanualtype", "Sales");
                    startActivity(intent);

                } else if (checkedId == R.id.radioButton_service) {

                    Intent intent = new Intent(UserManual.this,
                            UserManualDetails.class);
                    intent.putExtra("usermanualtype", "Service");
                    startActivity(intent);
                }

                else if (checkedId == R.id.radioButton_spares) {

                    Intent intent = new Intent(UserManual.this,
                            UserManualDetails.class);
                    intent.putExtra("usermanualtype", "Spares");
                    startActivity(intent);
                }

                else if (checkedId == R.id.radioButton_analytics) {

                    Intent intent = new Intent(UserManual.this,
                            UserManualDetails.class);
                    intent.putExtra("usermanualtype", "Analytics");
                    startActivity(intent);
                }

                else if (checkedId == R.id.radioButton_eautomotive) {

                    Intent intent = new Intent(UserManual.this,
                            UserManualDetails.class);
                    // The eAutomotive button sends tally and the user-management button sends
                    // Cordys; UserManualDetails maps these to its tally and Cordys record lists.
                    intent.putExtra("usermanualtype", "tally");
                    startActivity(intent);
                }

                else if (checkedId == R.id.radioButton_usermanagement) {

                    Intent intent = new Intent(UserManual.this,
                            UserManualDetails.class);
                    intent.putExtra("usermanualtype", "Cordys");
                    startActivity(intent);
                }


            }

        });

        callLayout = (LinearLayout) findViewById(R.id.linearcall);
        emailLayout = (LinearLayout) findViewById(R.id.linearemail);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the dialer with the number filled in; the user still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:180-0000 0000"));
                startActivity(intent);
            }
        });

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
                    // If no app can send mail, starting the chooser throws
                    // ActivityNotFoundException and a Snackbar on the tapped view reports it.
                    startActivity(Intent.createChooser(emailIntent, "" + getResources().getString(R.string.sendMailDotDot)));

                    Log.d("Choice", "Mail Had been Sent");
                } catch (ActivityNotFoundException ex) {
                    Snackbar.make(v, " " + getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId())
        {
            case  android.R.id.home:

                // The up arrow enabled in onCreate closes this screen.
                finish();

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // clearCheck reports checkedId -1 to the listener, which matches no button, so clearing
        // here opens nothing.
        typeGroup.clearCheck();
    }
}
