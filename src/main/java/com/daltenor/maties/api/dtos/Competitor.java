/*
 * Holds one competitor row of a leaderboard's details, filled by Jackson with unknown JSON keys
 * ignored.
 */
package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Points and rank are Strings because they go to TextView.setText; a JSON number maps into them.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Competitor extends BaseDto {

    private String name;
    /**
     * Kept as the server's text; nothing here parses it.
     */
    private String colour;
    private String points;
    /**
     * E.g. a JSON 3 arrives as the String "3", ready for display.
     */
    private String rank;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColour() {
        return colour;
    }

    public void setColour(String colour) {
        this.colour = colour;
    }

    public String getPoints() {
        return points;
    }

    public void setPoints(String points) {
        this.points = points;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
