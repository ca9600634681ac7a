/*
 * Jackson bean for one leaderboard; because unknown keys are ignored, the answers of both calls
 * bind into this same type. Fields a call leaves out stay null, or 0 for id, so code that shows a
 * list entry cannot count on the announcement or the competitors being there.
 */
package com.daltenor.maties.api.dtos;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The list call fills id, title, tag_line, colour and icon; the details call adds the
 * announcement and the competitors.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Leaderboard extends BaseDto {

    /**
     * Primitive, so a missing key binds as 0 rather than null.
     */
    private int id;
    private String title;
    private String tag_line;
    /**
     * Kept as the server's text; nothing here turns it into a colour value.
     */
    private String colour;

    /**
     * FontAwesome key for Iconify, e.g. "fa-trophy"; may be null or blank.
     */
    private String icon;
    /**
     * Goes with announcement; both are null after the list call.
     */
    private String announcement_title;
    private String announcement;
    /**
     * Null until the details call has filled it.
     */
    private List<Competitor> competitors;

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

    public String getTag_line() {
        return tag_line;
    }

    public void setTag_line(String tag_line) {
        this.tag_line = tag_line;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAnnouncement_title() {
        return announcement_title;
    }

    public void setAnnouncement_title(String announcement_title) {
        this.announcement_title = announcement_title;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public List<Competitor> getCompetitors() {
        return competitors;
    }

    public void setCompetitors(List<Competitor> competitors) {
        this.competitors = competitors;
    }
}
