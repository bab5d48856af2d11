/*
 * Gives fragments shortcuts for reaching the host activity, starting activities, converting dp to
 * px, setting text in their own view and resolving color resources.
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

/**
 * 所有Fragment的基类
 */
public class BaseSuperFragment extends Fragment {

    public BaseSuperActivity getSuperActivity() {
        // The cast requires the host to be a BaseSuperActivity.
        return (BaseSuperActivity) getActivity();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getContext(), cls));
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(new Intent(getContext(), cls), requestCode);
    }

    public int dp2px(float dp) {
        // Adding 0.5 before truncating rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5 =
        // 28 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public TextView setText(int id, String text) {
        TextView textView = getView().findViewById(id);
        textView.setText(text);
        return textView;
    }

    public int getDrawableColor(int colorId) {
        return ContextCompat.getColor(getContext(), colorId);
    }
}
