/*
 * Single-method contract for a unit of work run through execute().
 */
package com.daltenor.maties.contracts;

public interface Task {
    void execute();
}
