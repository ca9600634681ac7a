/*
 * Parses an event JSON containing an extra field, checks two dates, writes it back out and parses
 * it again. The round trip must keep dates, counts and the title.
 */
package com.daltenor.maties.api.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daltenor.maties.api.dtos.Event;

import java.text.SimpleDateFormat;

import org.junit.Test;

/**
 * Dates travel as "yyyy-MM-dd HH:mm:ss" both ways; unknown properties are ignored.
 */
public class MapperTest {

    @Test
    public void roundTripsDates() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The expected strings use the same pattern as the format above, so a mismatch shows up as
        // a different Date or different text, not as a parse error.
        String json = "{\"id\":5,\"title\":\"Derby\",\"checkin_start\":\"2026-03-01 18:30:00\",\"new_field\":1,"
                + "\"occurrences\":[{\"id\":7,\"start\":\"2026-03-01 18:00:00\",\"end\":\"2026-03-01 21:15:30\",\"going_count\":3,\"going\":1}]}";

        Event event = Mapper.objectOrThrow(json, Event.class);
        // The expected value is parsed in the JVM's default time zone, so this holds only if
        // Mapper reads the string in that same zone.
        assertEquals(format.parse("2026-03-01 18:30:00"), event.getCheckin_start());
        assertEquals(format.parse("2026-03-01 21:15:30"), event.getOccurrences().get(0).getEnd());

        String written = Mapper.string(event);
        // The whole written JSON is the failure message, so a mismatch shows what was actually
        // produced.
        assertTrue(written, written.contains("\"checkin_start\":\"2026-03-01 18:30:00\""));
        assertTrue(written, written.contains("\"start\":\"2026-03-01 18:00:00\""));

        Event again = Mapper.objectOrThrow(written, Event.class);
        assertEquals(event.getCheckin_start(), again.getCheckin_start());
        assertEquals(event.getOccurrences().get(0).getStart(), again.getOccurrences().get(0).getStart());
        // Boxed because assertEquals(Object, Object) is used; a plain int 3 would not equal a
        // non-Integer count.
        assertEquals(Integer.valueOf(3), again.getOccurrences().get(0).getGoing_count());
        assertEquals("Derby", again.getTitle());
    }
}
