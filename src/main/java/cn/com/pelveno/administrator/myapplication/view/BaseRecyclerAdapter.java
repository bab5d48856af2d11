/*
 * Adapts a list to a RecyclerView where every row uses one layout. onCreateViewHolder inflates
 * that layout and gives the optional click listener to each holder. onBindViewHolder passes each
 * row's item and position to the caller's BindViewHolder callback.
 */
package cn.com.pelveno.administrator.myapplication.view;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

/**
 * 单一布局的通用Adapter，数据为null时按空列表处理
 */
public class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * The caller's list is held by reference, so setItem writes through to it. Rows added or
     * removed there show only after the usual notify calls.
     */
    private List<T> mData;
    private int mLayoutId;
    private BindViewHolder<T> mBindViewHolder;
    private OnItemClickListener mListener;

    public BaseRecyclerAdapter(List<T> data, int layoutId, BindViewHolder<T> bindViewHolder) {
        this(data, layoutId, bindViewHolder, null);
    }

    public BaseRecyclerAdapter(List<T> data, int layoutId, BindViewHolder<T> bindViewHolder, OnItemClickListener listener) {
        mData = data;
        mLayoutId = layoutId;
        mBindViewHolder = bindViewHolder;
        mListener = listener;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the row itself. The parent is still passed so
        // the layout's params are applied.
        return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        mBindViewHolder.onBindViewHolder(holder, mData.get(position), position);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    public T getItem(int position) {
        return mData.get(position);
    }

    public void setItem(int position, T item) {
        mData.set(position, item);
    }

    public interface BindViewHolder<T> {
        void onBindViewHolder(RecyclerViewHolder holder, T data, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewHolder holder, int position);
    }
}
