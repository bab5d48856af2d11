/*
 * Shows a placeholder page whose whole view is a single text label.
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
 * 玩豆
 */
public class WanDouFragment extends BaseSuperFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Built in code rather than inflated; the returned label is the fragment's root, with its
        // text centered inside its own bounds.
        TextView title = new TextView(getContext());
        title.setGravity(Gravity.CENTER);
        title.setText("玩豆");
        return title;
    }
}
