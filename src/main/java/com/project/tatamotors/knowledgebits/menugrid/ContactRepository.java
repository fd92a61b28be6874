/*
 * Returns the same four address book entries on every call and ignores the search term. Two of the
 * entries repeat one contact under different regions. The list is fixed-size, so adding or
 * removing elements throws.
 */
package com.project.tatamotors.knowledgebits.menugrid;

import java.util.Arrays;
import java.util.List;

public class ContactRepository {

    public List<AddressBookEntry> getContacts(String searchTerm) {

        return Arrays.asList(
                new AddressBookEntry("Asha Verma","asha.verma@company.example","5550100001","North"),
                new AddressBookEntry("Rahul Sen","rahul.sen@company.example","5550100002","East"),
                new AddressBookEntry("Rahul Sen","rahul.sen@company.example","5550100002","West"),
                new AddressBookEntry("Kiran Rao","kiran.rao@company.example","5550100003","South")
        );
    }
}
