/*
 * Sets or clears the system flag that draws status bar icons dark, for light status bar
 * backgrounds.
 */
package cn.com.pelveno.administrator.myapplication.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * 浅色状态栏上使用深色图标
 */
public class LightStatusBarUtils {

    public static void setLightStatusBar(Activity activity, boolean dark) {
        setAndroidNativeLightStatusBar(activity, dark);
    }

    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        // The flag exists from API 23 (M). On older versions the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light-status-bar bit changes; the other visibility flags on the decor view
            // are kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
