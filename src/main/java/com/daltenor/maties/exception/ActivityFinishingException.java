/*
 * Checked exception carrying no message or cause, built only by its no-argument constructor.
 */
package com.daltenor.maties.exception;

public class ActivityFinishingException extends Exception {
    public ActivityFinishingException() {
        super();
    }
}
