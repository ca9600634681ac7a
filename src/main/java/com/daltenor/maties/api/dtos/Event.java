package com.daltenor.maties.api.dtos;

import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Event extends BaseDto {

    private int id;
    private String title;
    private String description;
    private String location_name;

    /**
     * Image URL, "" when there is none (list rows call isEmpty()).
     */
    private String cover_photo;

    /**
     * "event" or "activity"; an activity shows its schedule.
     */
    private String event_type;

    /**
     * 0 or 1 each.
     */
    private int featured;
    private int interested;
    private int show_rsvp;

    /**
     * At least one; Jackson fills an ArrayList, so it is mutable and Serializable.
     */
    private List<Occurrence> occurrences;

    /**
     * Null when the event has no check-in, false until the user has checked in.
     */
    private Boolean checked_in;

    /**
     * "simple" checks in with a confirmation; anything else opens the checkpoint list.
     */
    private String checkin_type;
    private Date checkin_start;
    private Date checkin_end;

    /**
     * Flips interested 0 to 1 and any other value to 0, after the server accepted the change.
     */
    public void toggleInterested() {
        this.interested = (this.interested == 0 ? 1 : 0);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation_name() {
        return location_name;
    }

    public void setLocation_name(String location_name) {
        this.location_name = location_name;
    }

    public String getCover_photo() {
        return cover_photo;
    }

    public void setCover_photo(String cover_photo) {
        this.cover_photo = cover_photo;
    }

    public String getEvent_type() {
        return event_type;
    }

    public void setEvent_type(String event_type) {
        this.event_type = event_type;
    }

    public int getFeatured() {
        return featured;
    }

    public void setFeatured(int featured) {
        this.featured = featured;
    }

    public int getInterested() {
        return interested;
    }

    public void setInterested(int interested) {
        this.interested = interested;
    }

    public int getShow_rsvp() {
        return show_rsvp;
    }

    public void setShow_rsvp(int show_rsvp) {
        this.show_rsvp = show_rsvp;
    }

    public List<Occurrence> getOccurrences() {
        return occurrences;
    }

    public void setOccurrences(List<Occurrence> occurrences) {
        this.occurrences = occurrences;
    }

    public Boolean getChecked_in() {
        return checked_in;
    }

    public void setChecked_in(Boolean checked_in) {
        this.checked_in = checked_in;
    }

    public String getCheckin_type() {
        return checkin_type;
    }

    public void setCheckin_type(String checkin_type) {
        this.checkin_type = checkin_type;
    }

    public Date getCheckin_start() {
        return checkin_start;
    }

    public void setCheckin_start(Date checkin_start) {
        this.checkin_start = checkin_start;
    }

    public Date getCheckin_end() {
        return checkin_end;
    }

    public void setCheckin_end(Date checkin_end) {
        this.checkin_end = checkin_end;
    }
}
