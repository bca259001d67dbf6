// Stands in for the baoyz SwipeMenuListView library (not served): builds the menu a row offers.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
