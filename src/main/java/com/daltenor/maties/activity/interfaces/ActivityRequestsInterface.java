/*
 * Declares an empty marker interface with no methods to implement.
 */
package com.daltenor.maties.activity.interfaces;

public interface ActivityRequestsInterface {
}
