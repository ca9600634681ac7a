/*
 * Jackson maps one checkpoint object into this bean, ignoring unknown keys; CheckinActivity gets
 * an array of these and hands it to CheckinAdapter.
 */
package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Checkpoint extends BaseDto {

    /**
     * Primitive, so a missing key binds as 0.
     */
    private int id;
    private String title;

    /**
     * 1 when the user has checked in at this checkpoint, else 0.
     */
    private int completed;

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

    public int getCompleted() {
        return completed;
    }

    public void setCompleted(int completed) {
        this.completed = completed;
    }
}
