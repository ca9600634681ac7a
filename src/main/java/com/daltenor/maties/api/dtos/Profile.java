/*
 * Holds one profile as Jackson reads it from JSON, filling each field through its setter and
 * skipping JSON properties that have no matching field.
 */
package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * All values are non-null strings; photo and barcode are image URLs, role is student, staff or
 * other.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile extends BaseDto {

    private String name;
    /**
     * The underscore is kept because Jackson takes the property name from setStudent_number,
     * giving "student_number" to match the JSON key; renaming the accessors to camel case would
     * change the key Jackson looks for.
     */
    private String student_number;
    private String photo;
    private String barcode;
    private String role;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStudent_number() {
        return student_number;
    }

    public void setStudent_number(String student_number) {
        this.student_number = student_number;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }
}
