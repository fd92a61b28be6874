/*
 * Shows a scrolling list of contacts. onCreate asks ContactRepository for its entries once and
 * hands that list to ContactAdapter, which inflates one itemuserdetails row per entry and fills
 * the row's four TextViews through ContactViewHolder. The toolbar, up arrow and screen-view
 * tracking work as on the other simple screens: app is set in onCreate and read in onStart. The
 * adapter keeps the list it was given and never announces changes, so the rows reflect the
 * repository only as it was at creation.
 */
package com.project.tatamotors.knowledgebits;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.tatamotors.knowledgebits.menugrid.AddressBookEntry;
import com.project.tatamotors.knowledgebits.menugrid.ContactRepository;
import com.project.tatamotors.knowledgebits.myapp.MyApplication;

import java.util.List;

/**
 * Lists the regional BRM contacts: name, e-mail, number and region.
 */
public class ContactActivity extends AppCompatActivity {
    MyApplication app;
    RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        app = (MyApplication) getApplication();
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Know your Regional BRM");

        recyclerView = (RecyclerView) findViewById(R.id.rvContact);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is fetched once here; later starts of the screen reuse the same adapter and do
        // not read the repository again.
        recyclerView.setAdapter(new ContactAdapter(new ContactRepository().getContacts(null)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        app.trackScreen(ScreenNames.homeKnowledgeManagementRegionalBrm);
    }

    /**
     * Looks up the four TextViews once per inflated row, so rebinding a recycled row does not
     * search its view tree again.
     */
    static class ContactViewHolder extends RecyclerView.ViewHolder {
        TextView nameView, emailView, contactView, regionView;

        ContactViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.address_book_name);
            emailView = (TextView) itemView.findViewById(R.id.email);
            contactView = (TextView) itemView.findViewById(R.id.contact);
            regionView = (TextView) itemView.findViewById(R.id.region);
        }
    }

    static class ContactAdapter extends RecyclerView.Adapter<ContactViewHolder> {
        /**
         * Held by reference from the constructor; getItemCount reads its size, so an empty list
         * shows no rows and raises no error.
         */
        private final List<AddressBookEntry> contacts;

        ContactAdapter(List<AddressBookEntry> contacts) {
            this.contacts = contacts;
        }

        @Override
        public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row itself; passing parent still
            // lets the row's layout parameters come from its XML.
            return new ContactViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.itemuserdetails, parent, false));
        }

        @Override
        public void onBindViewHolder(ContactViewHolder holder, int position) {
            // position runs from 0 to getItemCount() - 1. All four fields are set on every bind
            // because a recycled holder still shows the previous entry's text.
            AddressBookEntry entry = contacts.get(position);
            holder.nameView.setText(entry.getName());
            holder.emailView.setText(entry.getEmail());
            holder.contactView.setText(entry.getContact());
            holder.regionView.setText(entry.getRegion());
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }
    }
}
