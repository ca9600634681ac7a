/*
 * Callbacks reporting that a layout, named by string id, expanded or collapsed.
 */
package com.daltenor.maties.activity.interfaces;

public interface ExpandableLayoutExpandedInterface {
    void expanded(String expandable_layout_id);
    void collapsed(String expandable_layout_id);
}
