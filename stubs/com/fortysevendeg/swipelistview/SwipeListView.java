// Stands in for 47deg's SwipeListView (com.fortysevendeg.swipelistview), a ListView whose rows swipe
// aside to show actions; not served from Maven Central. Here it is a plain ListView: the callers
// only hold it as the list their adapter belongs to.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeListView extends ListView {

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
