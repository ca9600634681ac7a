/*
 * Holds one occurrence with its start, its end and the current user's attendance: going is 1 or 0,
 * and going_count is the total. toggleGoing and updateGoing change going and move going_count by
 * one in step.
 */
package com.daltenor.maties.api.dtos;

import android.util.Log;

import java.util.Date;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Occurrence extends BaseDto {

    private long id;

    private Date start;
    private Date end;

    private Integer going_count;
    private Integer going;

    public void updateGoing(Integer going) {
        if (this.going != going) {
            this.going = going;
            this.going_count = this.going_count + (going == 1 ? 1 : -1); //Increment the count +1 or -1 depending on the going value
        }
    }

    /**
     * Returns this for chaining. For example, going 0 with a count of 4 becomes going 1 with a
     * count of 5, and a second toggle restores 0 and 4. Both fields must be non-null, because
     * unboxing null throws NullPointerException.
     */
    public Occurrence toggleGoing() {
        Log.w("DEBUG", "OccurrenceGoing = "+this.going);
        this.going = (this.going == 0 ? 1 : 0); // Toggle the going value 1 or 0
        this.going_count = this.going_count + (this.going == 1 ? 1 : -1); //Increment the count +1 or -1 depending on the going value
        return this;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getStart() {
        return start;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public Date getEnd() {
        return end;
    }

    public void setEnd(Date end) {
        this.end = end;
    }

    public Integer getGoing_count() {
        return going_count;
    }

    public void setGoing_count(Integer going_count) {
        this.going_count = going_count;
    }

    public Integer getGoing() {
        return going;
    }

    public void setGoing(Integer going) {
        this.going = going;
    }
}
