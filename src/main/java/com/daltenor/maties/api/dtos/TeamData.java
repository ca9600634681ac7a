package com.daltenor.maties.api.dtos;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * {"data": [Team, ...]}. Jackson fills the List with an ArrayList, which callers rely on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TeamData extends BaseDto {

    private List<Team> data;

    public List<Team> getData() {
        return data;
    }

    public void setData(List<Team> data) {
        this.data = data;
    }
}
