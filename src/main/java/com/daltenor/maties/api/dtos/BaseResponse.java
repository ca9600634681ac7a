/*
 * Plain bean that Jackson fills from a no-data answer, skipping unknown keys; toString gives a
 * one-line form for logs.
 */
package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Common answer of the calls that return no data: {"success": bool, "message": str}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BaseResponse extends BaseDto {

    /**
     * A Boolean rather than a boolean, so a missing key stays null instead of reading as false.
     */
    private Boolean success;
    private String message;

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints its own; a missing message prints as
        // message='null'.
        return getClass().getSimpleName() + "{success=" + success + ", message='" + message + "'}";
    }
}
