/*
 * Adds shared behaviour for the app's activities: a left-edge swipe that finishes the page,
 * toolbar setup whose arrow also finishes it, and shortcuts for colors, text views, fragment
 * transactions, starting activities and hiding the keyboard. The swipe state lives in two fields
 * that only dispatchTouchEvent reads and writes.
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

/**
 * 所有Activity的基类：从屏幕左边缘右滑关闭页面，状态栏颜色，Toolbar等
 */
public class BaseSuperActivity extends AppCompatActivity {
    private boolean mSlideBackFinish = true;
    /**
     * X of the current gesture's ACTION_DOWN when it began inside the edge strip, or -1 when it
     * did not; a negative value means this gesture cannot finish the page.
     */
    private float mSlideStartX = -1;

    /**
     * 是否允许从左边缘右滑关闭页面，默认允许
     */
    public void setSlideBackFinish(boolean slideBackFinish) {
        mSlideBackFinish = slideBackFinish;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSlideBackFinish) {
            float density = getResources().getDisplayMetrics().density;
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                // Both thresholds scale with density: at density 2 the edge strip is 40 px and the
                // needed travel 200 px, so DOWN at x=30 then UP at x=250 (travel 220) finishes,
                // while DOWN at x=50 stores -1 and never does.
                mSlideStartX = ev.getX() < 20 * density ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && mSlideStartX >= 0
                    && ev.getX() - mSlideStartX > 100 * density) {
                finish();
                // The finishing UP is consumed here and is not passed on to the views.
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void setStatusBarColor(int color) {
        // Window.setStatusBarColor exists only from API 21, so older devices keep their color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(color);
        }
    }

    public int getDrawableColor(int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public FragmentTransaction getFragmentTransaction() {
        return getSupportFragmentManager().beginTransaction();
    }

    /**
     * 布局中的Toolbar作为ActionBar，返回箭头关闭页面
     */
    public Toolbar setSupportActionBar(int toolbarId) {
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The arrow calls finish() through normal dispatch, so a subclass override of finish()
        // runs when it is tapped, as it does for the edge swipe.
        toolbar.setNavigationOnClickListener(v -> finish());
        return toolbar;
    }

    public Toolbar setSupportActionBar(int toolbarId, int color) {
        Toolbar toolbar = setSupportActionBar(toolbarId);
        toolbar.setBackgroundColor(color);
        return toolbar;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public TextView setText(int id, String text) {
        TextView textView = findViewById(id);
        textView.setText(text);
        return textView;
    }

    /**
     * 文字为空时隐藏
     */
    public TextView setTextVisible(int id, String text) {
        TextView textView = setText(id, text);
        textView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return textView;
    }

    public void closeKeyboard(View view) {
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
