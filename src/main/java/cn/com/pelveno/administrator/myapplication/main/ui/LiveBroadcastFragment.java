/*
 * Shows a placeholder page whose whole view is one text label.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;

/**
 * 直播
 */
public class LiveBroadcastFragment extends BaseSuperFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // No layout is inflated; the label built in code is returned as the fragment's root view,
        // and gravity centers the text within its bounds.
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText("直播");
        return title;
    }
}
