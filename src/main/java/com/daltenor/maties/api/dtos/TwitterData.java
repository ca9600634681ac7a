package com.daltenor.maties.api.dtos;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * {"data": [Twitter, ...]}. Jackson fills the List with an ArrayList, which callers rely on.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterData extends BaseDto {

    private List<Twitter> data;

    public List<Twitter> getData() {
        return data;
    }

    public void setData(List<Twitter> data) {
        this.data = data;
    }
}
