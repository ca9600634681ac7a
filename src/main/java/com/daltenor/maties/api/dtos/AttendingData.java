package com.daltenor.maties.api.dtos;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * {"data": [Attendee, ...]}. Jackson fills the List with an ArrayList, which callers rely on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AttendingData extends BaseDto {

    private List<Attendee> data;

    public List<Attendee> getData() {
        return data;
    }

    public void setData(List<Attendee> data) {
        this.data = data;
    }
}
