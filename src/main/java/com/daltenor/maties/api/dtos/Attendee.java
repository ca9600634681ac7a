/*
 * Jackson binds one attendee object from the attending list into this bean, skipping JSON keys it
 * has no field for.
 */
package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Attendee extends BaseDto {

    /**
     * Primitive, so a missing key leaves it 0.
     */
    private int id;
    private String name;

    /**
     * Image URL shown in the attendee circles.
     */
    private String photo;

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
