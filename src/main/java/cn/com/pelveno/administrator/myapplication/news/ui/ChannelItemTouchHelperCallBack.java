/*
 * Lets channel items be dragged to new places in a RecyclerView, swapping the two items in a
 * BaseRecyclerAdapter's data. Long-press dragging is off, so a drag starts only when
 * ItemTouchHelper.startDrag is called. The swipe flags are zero, so no item is swiped.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;

class ChannelItemTouchHelperCallBack extends ItemTouchHelper.Callback {
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Grid layouts may drag in all four directions; any other layout only left and right.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN
                    | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        } else {
            return makeMovementFlags(ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
        }
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        int fromPosition = source.getAdapterPosition();
        int toPosition = target.getAdapterPosition();
        // Items of different view types never trade places; false tells ItemTouchHelper that no
        // move happened.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        recyclerView.getAdapter().notifyItemMoved(fromPosition, toPosition);
        // 交换位置
        if (recyclerView.getAdapter() instanceof BaseRecyclerAdapter) {
            BaseRecyclerAdapter adapter = (BaseRecyclerAdapter) recyclerView.getAdapter();
            // Swaps the two items instead of shifting those between; the target's view is moved
            // back to fromPosition so the views show the swap too (in a grid a step may skip items).
            Object tmp = adapter.getItem(fromPosition);
            adapter.setItem(fromPosition, adapter.getItem(toPosition));
            adapter.setItem(toPosition, tmp);
            // Example, from 2 to 5: the first notify moved the dragged view to 5 and shifted the
            // old item 5 to 4. This call moves it from 4 back to 2, matching the swapped data
            // while items 3 and 4 stay put.
            adapter.notifyItemMoved(toPosition + (fromPosition < toPosition ? -1 : 1), fromPosition);
        }
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
    }
}
