/*
 * Carries the user's push notification setting. The field and accessor names match the JSON key
 * push_notifications, and the value is null when that key is missing.
 */
package com.daltenor.maties.api.dtos;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SettingPushNotification extends BaseDto {

    private Boolean push_notifications;

    public Boolean getPush_notifications() {
        return push_notifications;
    }

    public void setPush_notifications(Boolean push_notifications) {
        this.push_notifications = push_notifications;
    }

}
