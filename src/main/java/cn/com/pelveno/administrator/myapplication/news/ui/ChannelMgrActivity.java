/*
 * Lets the user reorder channels loaded from ChannelManagementlDb in a four-column grid by
 * dragging after a long press. mSavedOrder holds the Id sequence last stored, and saveOrder
 * compares it with the current list and writes only on a change. Tapping a channel returns its
 * position under the "Integer" extra. Leaving by back, the arrow or the edge swipe goes through
 * finish(), which saves and answers 16 when the order changed.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.news.bean.Channel;
import cn.com.pelveno.administrator.myapplication.news.database.ChannelManagementlDb;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道管理：点击频道返回 -6 和它的位置；长按拖动排序，顺序变了就保存并返回 16
 */
public class ChannelMgrActivity extends BaseSuperActivity
        implements BaseRecyclerAdapter.BindViewHolder<Channel.Arr>, BaseRecyclerAdapter.OnItemClickListener {

    private ChannelManagementlDb.ChannelSQL mDataBase;
    private List<Channel.Arr> mChannels;
    /**
     * Snapshot of the channel Ids as last saved, used to detect a changed order.
     */
    private List<Long> mSavedOrder;
    private ItemTouchHelper mItemTouchHelper;

    public static void start(Fragment fragment) {
        fragment.startActivityForResult(new Intent(fragment.getContext(), ChannelMgrActivity.class), 6);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_mgr);
        setSupportActionBar(R.id.action_bar);
        setTitle("频道管理");
        mDataBase = ChannelManagementlDb.build(this);
        mChannels = mDataBase.get();
        mSavedOrder = order();
        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // The adapter gets the same mChannels list, so any reordering of it is what order() later
        // reads.
        recyclerView.setAdapter(new BaseRecyclerAdapter<>(mChannels, R.layout.item_type_class, this, this));
        mItemTouchHelper = new ItemTouchHelper(new ChannelItemTouchHelperCallBack());
        mItemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, Channel.Arr data, int position) {
        holder.text(R.id.text, data.type);
        holder.getContentView().setOnLongClickListener(v -> {
            // A long press starts the drag by hand through the ItemTouchHelper attached in
            // onCreate.
            mItemTouchHelper.startDrag(holder);
            return true;
        });
    }

    @Override
    public void onItemClick(RecyclerViewHolder holder, int position) {
        // The result is 16 if the order changed and was saved here, otherwise -6; super.finish()
        // then leaves without running the override's second check.
        setResult(saveOrder() ? 16 : -6, new Intent().putExtra("Integer", position));
        super.finish();
    }

    /**
     * Back also leaves through finish(), so a changed order is saved and answered as with the arrow.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        if (saveOrder()) {
            // Position 0 is sent because no channel was tapped; with no change, no result is set
            // here, so the caller gets the default canceled result unless one was set earlier.
            setResult(16, new Intent().putExtra("Integer", 0));
        }
        super.finish();
    }

    /**
     * 顺序变了就保存，返回是否变了
     */
    private boolean saveOrder() {
        List<Long> order = order();
        // Saved Ids [3,1,2] and current Ids [1,3,2] differ, so the list is written; only Ids are
        // compared, so a changed type alone is not saved.
        if (order.equals(mSavedOrder)) return false;
        mDataBase.save(mChannels);
        mSavedOrder = order;
        return true;
    }

    private List<Long> order() {
        List<Long> order = new ArrayList<>();
        for (Channel.Arr arr : mChannels) {
            order.add(arr.Id);
        }
        return order;
    }
}
