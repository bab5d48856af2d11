package cn.com.pelveno.administrator.myapplication.news.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.com.pelveno.administrator.myapplication.news.base.NewsActivityFragment;

/**
 * Holds the news list for one channel. The list itself is added only when create() is called, not
 * when the view is built.
 */
public class NewsContainerFragment extends NewsActivityFragment {

    /**
     * The frame is built in code, so this fixed id is the only way the child transaction can find
     * its container.
     */
    @IdRes
    private final int CONTAINER_ID = 0x0FEA1101;
    public long mChannelId;
    private boolean mCreate;

    public static NewsContainerFragment newInstance(long channelId) {
        Bundle bundle = new Bundle();
        bundle.putLong("Long", channelId);
        NewsContainerFragment fragment = new NewsContainerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The channel id is read from the arguments under "Long". It is 0 when newInstance was not
        // used.
        mChannelId = getArguments().getLong("Long");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout fl = new FrameLayout(getContext());
        fl.setId(CONTAINER_ID);
        fl.setBackgroundColor(Color.WHITE);
        return fl;
    }

    /**
     * The mCreate flag makes repeated calls add the child only once, and a child restored with
     * this fragment counts as added. commitAllowingStateLoss lets this run even after state has
     * been saved, at the cost that the add may not be restored.
     */
    public void create() {
        if (!mCreate && getChildFragmentManager().findFragmentById(CONTAINER_ID) == null) {
            NewsFragment fragment = new NewsFragment();
            getChildFragmentManager().beginTransaction().add(CONTAINER_ID, fragment).commitAllowingStateLoss();
            mCreate = true;
        }
    }

    public long getChannelId() {
        return mChannelId;
    }
}
