package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Answer of the login call; the token goes into the auth header of every later call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginData extends BaseDto {

    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
