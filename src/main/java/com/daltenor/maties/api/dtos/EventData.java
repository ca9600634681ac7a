package com.daltenor.maties.api.dtos;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * {"data": [Event, ...]}. Jackson fills the List with an ArrayList, which callers rely on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EventData extends BaseDto {

    private List<Event> data;

    public List<Event> getData() {
        return data;
    }

    public void setData(List<Event> data) {
        this.data = data;
    }
}
