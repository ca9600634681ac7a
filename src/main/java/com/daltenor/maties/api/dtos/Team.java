package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Team extends BaseDto {

    /**
     * int, not Integer, because callers compare ids with ==.
     */
    private int id;
    private String name;

    /**
     * Image URL, "" when there is none (callers call isEmpty()).
     */
    private String emblem;
    private Boolean following;

    /**
     * Used by Fixture.getFuturePlaceholder for an empty subject team.
     */
    public Team() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmblem() {
        return emblem;
    }

    public void setEmblem(String emblem) {
        this.emblem = emblem;
    }

    public Boolean getFollowing() {
        return following;
    }

    public void setFollowing(Boolean following) {
        this.following = following;
    }
}
