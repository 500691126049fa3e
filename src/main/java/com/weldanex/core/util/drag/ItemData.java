/*
 * Contract for an item whose integer visibility can be read and replaced.
 */
package com.weldanex.core.util.drag;

public interface ItemData {

    int  getVisibility();
    void setVisibility(int visibility);


}
