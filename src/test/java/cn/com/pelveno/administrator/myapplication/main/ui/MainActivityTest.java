package cn.com.pelveno.administrator.myapplication.main.ui;

import android.view.ViewGroup;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        TestServer.reset();
    }

    /** The bottom bar: the carousel inside the home tab holds a radio_group too. */
    static RadioGroup bottomBar(MainActivity activity) {
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.fm_container).getParent();
        return (RadioGroup) root.getChildAt(root.getChildCount() - 1);
    }

    @Test
    public void startsOnHomeAndEachTabOpensItsFragment() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        RadioGroup group = bottomBar(activity);
        String[] tags = {"home", "live broadcast", "news", "wan dou", "center"};
        Class<?>[] types = {HomeFragment.class, LiveBroadcastFragment.class, NewsFragment.class, WanDouFragment.class, CenterFragment.class};
        for (int i = 0; i < tags.length; i++) {
            group.getChildAt(i).performClick();
            TestServer.await(() -> true);
            assertTrue(types[i].isInstance(activity.getSupportFragmentManager().findFragmentByTag(tags[i])));
            assertTrue(activity.getSupportFragmentManager().findFragmentByTag(tags[i]).isVisible());
        }
        group.getChildAt(0).performClick();
        TestServer.await(() -> true);
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("center").isVisible());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("home").isVisible());
        assertEquals(0, group.indexOfChild(group.findViewById(group.getCheckedRadioButtonId())));
    }
}
