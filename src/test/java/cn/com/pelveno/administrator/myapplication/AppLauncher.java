/*
 * Starts MainActivity under Robolectric and runs its main looper for up to 15 seconds, stopping
 * early once any visible text starts with "¥". It then prints every visible non-empty text. texts
 * walks the view tree depth first, skips hidden branches and collects into the list it is given.
 */
package cn.com.pelveno.administrator.myapplication;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.main.ui.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app: MainActivity under Robolectric (the host's part only) against the server named
 * by -Dapp.server, then prints the texts on screen. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class AppLauncher {

    @Test
    public void launch() throws InterruptedException {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View root = activity.getWindow().getDecorView();
        // The deadline is wall-clock time, while idleFor moves the looper's own clock 100 ms on
        // each pass. The sleep gives background work real time to finish.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end && texts(root, new ArrayList<>()).stream().noneMatch(t -> t.startsWith("¥"))) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        System.out.println("== On screen:");
        texts(root, new ArrayList<>()).forEach(System.out::println);
    }

    private static List<String> texts(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with all its children, so text inside GONE
        // or INVISIBLE containers is not listed.
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }
}
