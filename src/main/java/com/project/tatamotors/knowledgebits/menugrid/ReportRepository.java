/*
 * Builds fixed report lists, one method per category, reusing AddressBookEntry to hold a report
 * name, a category label, a day/month/year string and a region. Each call creates new entries and
 * returns them in a fixed-size Arrays.asList, so adding or removing elements throws
 * UnsupportedOperationException. In every list, the second argument of each entry equals the
 * category the method serves.
 */
package com.project.tatamotors.knowledgebits.menugrid;

import java.util.Arrays;
import java.util.List;

public class ReportRepository {

        /**
         * Four entries, each in a different region.
         */
        public List<AddressBookEntry> getSalesRecords() {

            return Arrays.asList(
                    new AddressBookEntry("OLTP_RR_January_Sales","Sales","18/01/2018","North"),
                    new AddressBookEntry("Sales_E_Dealer_OLTP_RR_18_02_01","Sales","18/02/2018","East"),
                    new AddressBookEntry("OLTP_RR_March_Sales_1","Sales","18/03/2018","West"),
                    new AddressBookEntry("OLTP_RR_March_Sales_2","Sales","18/03/2018","South")
            );
        }

    /**
     * The last entry's name uses a different prefix but still carries Cordys as its category.
     */
    public List<AddressBookEntry> getCordysRecords() {

        return Arrays.asList(
                new AddressBookEntry("Cordys_RR_January_1","Cordys","25/01/2018","North"),
                new AddressBookEntry("Cordys_RR_February_1","Cordys","18/02/2018","East"),
                new AddressBookEntry("Cordys_RR_February_2","Cordys","18/02/2018","West"),
                new AddressBookEntry("VME_Changes_RR_March_1","Cordys","18/03/2018","South")
        );
    }

    /**
     * South appears twice, so region values are not unique within a list.
     */
    public List<AddressBookEntry> getServiceRecords() {

        return Arrays.asList(
                new AddressBookEntry("OLTP_RR_January_Service","Service","18/01/2018","East"),
                new AddressBookEntry("Service_E_Dealer1_OLTP_RR_18_02_01","Service","18/02/2018","West"),
                new AddressBookEntry("OLTP_RR_March_Service_1","Service","18/03/2018","South"),
                new AddressBookEntry("OLTP_RR_March_Service_2","Service","18/03/2018","South")
        );
    }

    /**
     * The shortest list: two entries that share both their region and their day/month/year value.
     */
    public List<AddressBookEntry> getSpareRecords() {

        return Arrays.asList(
                new AddressBookEntry("OLTP_RR_March_Spares","Spares","18/03/2018","South"),
                new AddressBookEntry("Spares_E-Dealer_OLTP_RR_17_12_02","Spares","18/03/2018","South")
        );
    }

    /**
     * Five entries whose day/month/year values all differ, unlike the Tally list, where every
     * entry shares one value.
     */
    public List<AddressBookEntry> getAnalyticsRecords() {

        return Arrays.asList(
                new AddressBookEntry("OLAP_January_1","Analytics","15/01/2018","East"),
                new AddressBookEntry("OLAP_January_2","Analytics","25/01/2018","West"),
                new AddressBookEntry("OLAP_February_1","Analytics","09/02/2018","South"),
                new AddressBookEntry("OLAP_February_2","Analytics","22/02/2018","South"),
                new AddressBookEntry("OLAP_March_1","Analytics","14/03/2018","South")
        );
    }

    /**
     * Five entries that share one category and one day/month/year string, with regions East, West,
     * then South three times.
     */
    public List<AddressBookEntry> getTallyRecords() {

        return Arrays.asList(
                new AddressBookEntry("CRMDMS_TALLY_INTEGRATION_DATA_SOURCE","Tally","21/03/2018","East"),
                new AddressBookEntry("release_note_nov2017_3.3.2","Tally","21/03/2018","West"),
                new AddressBookEntry("set_up_of_integration","Tally","21/03/2018","South"),
                new AddressBookEntry("tally_settings_for_import","Tally","21/03/2018","South"),
                new AddressBookEntry("user_guide_finance_integration","Tally","21/03/2018","South")

        );
    }
}
