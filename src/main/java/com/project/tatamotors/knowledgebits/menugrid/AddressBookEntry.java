package com.project.tatamotors.knowledgebits.menugrid;

/**
 * One row of a contact or report list: four texts shown as name, e-mail, contact and region.
 */
public class AddressBookEntry {
    private final String name, email, contact, region;

    public AddressBookEntry(String name, String email, String contact, String region) {
        this.name = name;
        this.email = email;
        this.contact = contact;
        this.region = region;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getContact() {
        return contact;
    }

    public String getRegion() {
        return region;
    }
}
