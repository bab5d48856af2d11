/*
 * Wraps a row view for BaseRecyclerAdapter. Its setters find a child by id, fill it and return the
 * holder, so several calls can chain. image loads a URL through Picasso, resized to the given size
 * and centre-cropped.
 */
package cn.com.pelveno.administrator.myapplication.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * 通用的ViewHolder，方法可以链式调用
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    public RecyclerViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
        super(itemView);
        if (listener != null) {
            // The position is read at click time, so it is still correct after rows move.
            itemView.setOnClickListener(v -> listener.onItemClick(this, getAdapterPosition()));
        }
    }

    public View findViewById(int id) {
        return itemView.findViewById(id);
    }

    public View getContentView() {
        return itemView;
    }

    public RecyclerViewHolder text(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
        return this;
    }

    /**
     * The value goes straight to setTextColor, so it must be a color value, not a resource id.
     */
    public RecyclerViewHolder textColorId(int id, int color) {
        ((TextView) findViewById(id)).setTextColor(color);
        return this;
    }

    public RecyclerViewHolder image(int id, String url, int width, int height) {
        ImageView imageView = (ImageView) findViewById(id);
        Picasso.with(imageView.getContext()).load(url).resize(width, height).centerCrop().into(imageView);
        return this;
    }
}
