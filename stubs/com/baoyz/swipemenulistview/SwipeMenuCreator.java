// Stand-in for baoyz SwipeMenuListView's SwipeMenuCreator (library not served): fills each row's menu.
package com.baoyz.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
