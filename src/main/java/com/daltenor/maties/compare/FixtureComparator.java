/*
 * Orders Fixtures by their date strings, parsed as yyyy-MM-dd HH:mm, so sorting with it puts the
 * earliest fixture first.
 */
package com.daltenor.maties.compare;

import com.daltenor.maties.api.dtos.Fixture;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class FixtureComparator implements Comparator<Fixture> {
    @Override
    public int compare(Fixture thisFixture, Fixture anotherFixture) {
        try {
            // Created per call, so no SimpleDateFormat, which is not thread-safe, is shared
            // between comparisons; Locale.US keeps parsing independent of the device locale.
            final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
            Date anotherDate = formatter.parse(anotherFixture.getDate());
            Date thisDate = formatter.parse(thisFixture.getDate());

            if(thisDate.before(anotherDate))
                return -1;
            else if (thisDate.after(anotherDate))
                return 1;
            else
                return 0;
        } catch (ParseException pe) {
            pe.printStackTrace();
        }

        // Reached only when a date fails to parse, so such a pair compares as equal.
        return 0;
    }
}
