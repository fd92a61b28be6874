/*
 * Shows the manual entries of one category in a RecyclerView and opens the PDF for an entry when
 * its row is tapped. onCreate reads the usermanualtype extra sent by UserManual, picks the
 * matching record list from a new ReportRepository, and hands it to DetailAdapter. On a tap the
 * adapter joins a fixed base URL, the category string and the entry's name into a .pdf address for
 * PdfOpener, so the category strings also serve as path segments of that URL.
 */
package com.project.tatamotors.knowledgebits;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.project.tatamotors.knowledgebits.menugrid.AddressBookEntry;
import com.project.tatamotors.knowledgebits.menugrid.ReportRepository;
import com.project.tatamotors.knowledgebits.myapp.MyApplication;
import com.project.tatamotors.knowledgebits.srollimageview.PdfOpener;

import java.util.ArrayList;
import java.util.List;

public class UserManualDetails extends AppCompatActivity {
    String manualType;
    RecyclerView recyclerView;
    RelativeLayout downloadLayout;
    LinearLayout callLayout, emailLayout;
    /**
     * Raw List handed unchecked to DetailAdapter, which reads every element as an
     * AddressBookEntry; the click handler also reads it by position.
     */
    List manuals;
    ReportRepository addressBook;
    ArrayList<AddressBookEntry> entries = null;
    MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.manualdetails);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent in=getIntent();
        if(in!=null) {
            // Also used later as a segment of each PDF URL.
            manualType= in.getStringExtra("usermanualtype");
        }
        app = (MyApplication) getApplication();

     downloadLayout=(RelativeLayout) findViewById(R.id.reldownloadpdf);

        callLayout = (LinearLayout) findViewById(R.id.linearcall);
        emailLayout = (LinearLayout) findViewById(R.id.linearemail);

        callLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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
                    startActivity(Intent.createChooser(emailIntent, "" + getResources().getString(R.string.sendMailDotDot)));

                    Log.d("Choice", "Mail Had been Sent");
                } catch (ActivityNotFoundException ex) {
                    Snackbar.make(v, " " + getResources().getString(R.string.thereIsNoEmailClientInstalled), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                }
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.rvAddress);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        addressBook = new ReportRepository();

        // equals is case-sensitive, so each string, tally and Cordys included, must match exactly
        // what UserManual sends.
        if(manualType.equals("Sales"))
        {
            manuals = addressBook.getSalesRecords();

        }
        else if(manualType.equals("Service"))
        {
            manuals = addressBook.getServiceRecords();

        }
        else if(manualType.equals("Spares"))
        {
            manuals = addressBook.getSpareRecords();

        }
        else if(manualType.equals("Analytics"))
        {
            manuals = addressBook.getAnalyticsRecords();

        }
        else if(manualType.equals("tally"))
        {
            manuals = addressBook.getTallyRecords();

        }
        else if(manualType.equals("Cordys"))
        {
            manuals = addressBook.getCordysRecords();

        }


        // The adapter keeps a reference to this same list, so manuals and the adapter's items are
        // indexed alike.
        recyclerView.setAdapter(new DetailAdapter(manuals));


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        switch (item.getItemId())
        {
            case  android.R.id.home:

                finish();

                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onStart() {
        // Runs on every return to the screen, so each visit is logged under this screen name.
        super.onStart();
        // Set screen name.
        app.trackScreen(ScreenNames.homeKnowledgeManagementRegionalBrm);
    }

    class DetailViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout messageFrame;
        TextView nameView;
        TextView emailView;
        TextView contactView;
        TextView regionView;
        ImageView imageView;

        DetailViewHolder(View itemView) {
            super(itemView);
            messageFrame = (FrameLayout) itemView.findViewById(R.id.messageFrame);
            nameView = (TextView) itemView.findViewById(R.id.address_book_name);
            emailView = (TextView) itemView.findViewById(R.id.email);
            contactView = (TextView) itemView.findViewById(R.id.contact);
            regionView = (TextView) itemView.findViewById(R.id.region);
            imageView = (ImageView) itemView.findViewById(R.id.image);
        }
    }

    class DetailAdapter extends RecyclerView.Adapter {
        private final List<AddressBookEntry> items;
        private int lastAnimatedPosition = -1;

        DetailAdapter(List<AddressBookEntry> items) {
            this.items = items;
        }

        /**
         * Starting from -1, a row slides in only the first time a higher position is bound: after
         * rows 0 to 4 animate, scrolling back to 2 shows it without animation.
         */
        private void animateItem(View view, int position) {
            if (position > lastAnimatedPosition) {
                Animation animation = AnimationUtils.loadAnimation(getBaseContext(), android.R.anim.slide_in_left);
                view.startAnimation(animation);
                lastAnimatedPosition = position;
            }
        }


        public DetailViewHolder inflateHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.itemuserdetails, parent, false);
            return new DetailViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((DetailViewHolder) holder, position);
        }

        public void bindHolder(final DetailViewHolder holder, final int position) {
            holder.nameView.setText(items.get(position).getName());
            holder.emailView.setText("   " + items.get(position).getEmail());
            holder.contactView.setText("   " + items.get(position).getContact());
            holder.regionView.setText("   " + items.get(position).getRegion());
            holder.regionView.setTag(position);

            // A new listener is set on every bind, replacing the one from the row's previous
            // position, because recycled rows are rebound to other entries; position is captured
            // at bind time.
            holder.messageFrame.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Example: type Sales and name Orders give the base URL followed by
                    // Sales/Orders.pdf.
                    String path = "http://manuals.example/customerserviceapp/AppUserManuals/" + manualType + "/" + items.get(position).getName()+".pdf";
                    Log.d("file path", path);
                    // manuals and items are the same list, so this logs the tapped entry.
                    Log.d("list_data",String.valueOf(manuals.get(position)));
                    // Passes the activity as context along with the assembled URL.
                    PdfOpener.openPdf(UserManualDetails.this,path);
                }
            });

            animateItem(holder.messageFrame, position);
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int position) {
            // The int named position is the view type; inflateHolder ignores it because all rows
            // share one layout.
            return inflateHolder(viewGroup, position);
        }


        @Override
        public int getItemCount() {
            // Counts the list passed in at construction.
            return items.size();
        }

    }

}
