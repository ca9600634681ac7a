package com.daltenor.maties.api.dtos;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * {"data": [Fixture, ...]}. Jackson fills the List with an ArrayList, which callers rely on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FixtureData extends BaseDto {

    private List<Fixture> data;

    public List<Fixture> getData() {
        return data;
    }

    public void setData(List<Fixture> data) {
        this.data = data;
    }
}
