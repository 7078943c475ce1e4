/*
 * Sets the height of the activity's first content view to the bottom of the visible frame on each
 * layout pass. assistActivity must run after the content view is set, since it takes the content's
 * first child.
 */
package com.raldeto.king;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Keeps the full-screen content above the soft keyboard: a full-screen window is not resized when
 * the keyboard shows, so the content's height follows the visible display frame.
 */
public class InputMethodHelper {
    private View childView;
    /**
     * Starts at 0 so the first layout pass always sets the height.
     */
    private int usableHeightPrevious = 0;

    static void assistActivity(Activity activity) {
        // The new instance stays alive only through the listener it registers.
        new InputMethodHelper(activity);
    }

    private InputMethodHelper(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        childView = content.getChildAt(0);
        childView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeChildView();
            }
        });
    }

    private void resizeChildView() {
        Rect rect = new Rect();
        childView.getWindowVisibleDisplayFrame(rect);
        // the full-screen content starts at the top of the screen
        int usableHeight = rect.bottom;
        // Without this check, each requestLayout would set the height again on every layout pass
        // that follows.
        if (usableHeight != usableHeightPrevious) {
            childView.getLayoutParams().height = usableHeight;
            childView.requestLayout();
            usableHeightPrevious = usableHeight;
        }
    }
}
