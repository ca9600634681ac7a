package com.daltenor.maties.api.dtos;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * {"data": [Leaderboard, ...]}. Jackson fills the List with an ArrayList, which callers rely on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeaderboardsData extends BaseDto {

    private List<Leaderboard> data;

    public List<Leaderboard> getData() {
        return data;
    }

    public void setData(List<Leaderboard> data) {
        this.data = data;
    }
}
