/*
 * Checks the edge swipe that closes an activity. swipe sends a DOWN and then an UP at y 200, with
 * no MOVE between them, and reports whether the activity is finishing.
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.com.pelveno.administrator.myapplication.TestServer;
import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;
import cn.com.pelveno.administrator.myapplication.main.ui.MoreClassActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseSuperActivityTest {

    private static boolean swipe(Activity activity, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 200, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 200, 0));
        return activity.isFinishing();
    }

    @Test
    public void swipeFromLeftEdgeFinishesUnlessTurnedOff() {
        TestServer.reset();
        // A start at x 100 is away from the edge and 5 to 50 is too short, so neither finishes. 5
        // to 300 finishes MoreClassActivity, but MainActivity is expected to ignore the gesture.
        assertFalse(swipe(Robolectric.setupActivity(MoreClassActivity.class), 100, 300));
        assertFalse(swipe(Robolectric.setupActivity(MoreClassActivity.class), 5, 50));
        assertTrue(swipe(Robolectric.setupActivity(MoreClassActivity.class), 5, 300));
        assertFalse(swipe(Robolectric.setupActivity(MainActivity.class), 5, 300));
    }
}
