/*
 * Drives the home screen's RecyclerView from one mixed list. The first four entries start as the
 * Integer type codes 0 to 3 and stand in for fixed sections. The carousel slot is later replaced
 * by the image list, and recommendation objects are spliced in after the title code.
 * getItemViewType reads each entry back as a type, onCreateViewHolder picks a layout by that type,
 * and onBindViewHolder fills the section and wires its clicks to the two listener interfaces. Both
 * setters change the list and call notifyDataSetChanged, so every row is rebound after each
 * network result.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.ImageFragment;
import cn.com.pelveno.administrator.myapplication.main.bean.CarouselImage;
import cn.com.pelveno.administrator.myapplication.main.bean.GuessWant;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * View types. The first four double as the placeholder values stored in mData, and
     * ITEM_CAROUSEL_IMAGE also serves as the list index of the carousel slot.
     */
    public static final int ITEM_CAROUSEL_IMAGE = 0;
    public static final int ITEM_MENU = 1;
    public static final int ITEM_MARKET_FIND = 2;
    public static final int ITEM_REC_TITLE = 3;
    public static final int ITEM_REC_DATA = 4;
    /**
     * Holds the Integer placeholders for fixed sections, the carousel List at index 0 once it is
     * loaded, and GuessWant objects after the title placeholder.
     */
    private List<Object> mData;
    private FragmentManager mFragmentManager;
    private OnItemClick mOnItemClick;
    private OnNewsItemClick mOnNewsItemClick;
    /**
     * Last carousel page shown; it survives rebinds, so the carousel reopens on the same page
     * after notifyDataSetChanged.
     */
    private int mCurrentItem;

    public HomeAdapter(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
        mData = new ArrayList<>();
        mData.add(ITEM_CAROUSEL_IMAGE);
        mData.add(ITEM_MENU);
        mData.add(ITEM_MARKET_FIND);
        mData.add(ITEM_REC_TITLE);
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays 0 for an unknown type, which leaves no layout to inflate.
        @LayoutRes int itemRes = 0;
        if (viewType == ITEM_CAROUSEL_IMAGE) {
            itemRes = R.layout.item_carousel_image;
        }
        if (viewType == ITEM_MENU) {
            itemRes = R.layout.item_home_menu;
        }
        if (viewType == ITEM_MARKET_FIND) {
            itemRes = R.layout.item_shichang_faxian;
        }
        if (viewType == ITEM_REC_TITLE) {
            itemRes = R.layout.item_guesswant_title;
        }
        if (viewType == ITEM_REC_DATA) {
            itemRes = R.layout.item_guesswant;
        }
        if (itemRes != 0) {
            return new RecyclerViewHolder(LayoutInflater.from(parent.getContext()).inflate(itemRes, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // The instanceof check skips binding while slot 0 still holds the placeholder Integer, or
        // null after a reply without data.
        if (getItemViewType(position) == ITEM_CAROUSEL_IMAGE && mData.get(position) instanceof List) {
            List<Fragment> fragments = new ArrayList<>();
            // Entries that are not CarouselImage are dropped, so the page count can be smaller
            // than the list.
            for (Object item : (List) mData.get(position)) {
                if (item instanceof CarouselImage) {
                    fragments.add(ImageFragment.newInstance(((CarouselImage) item).background));
                }
            }
            ViewPager viewPager = (ViewPager) holder.findViewById(R.id.view_pager);
            RadioGroup rdoGroup = (RadioGroup) holder.findViewById(R.id.radio_group);
            viewPager.setAdapter(new ViewPagerAdapter(mFragmentManager, fragments));
            // The indicator buttons are rebuilt on each bind, one per page, so each button's index
            // matches a page position.
            rdoGroup.removeAllViews();
            for (int i = 0; i < fragments.size(); i++) {
                rdoGroup.addView(LayoutInflater.from(rdoGroup.getContext())
                        .inflate(R.layout.radio_button_1, rdoGroup, false));
            }
            // Keeps every carousel page alive instead of recreating pages that go off-screen.
            viewPager.setOffscreenPageLimit(fragments.size());
            //page 选中监听器; a rebind replaces the one added before
            viewPager.clearOnPageChangeListeners();
            viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Checking the matching indicator keeps it in step with swipes, and the page
                    // is remembered for the next rebind.
                    rdoGroup.getChildAt(position).performClick();
                    mCurrentItem = position;
                }
            });
            //RadioButton 选中监听器
            rdoGroup.setOnCheckedChangeListener((radioGroup, i) -> viewPager.setCurrentItem(radioGroup.indexOfChild(radioGroup.findViewById(i))));
            //在页面切换的时候记住上次点击的状态
            if (mCurrentItem < fragments.size()) rdoGroup.getChildAt(mCurrentItem).performClick();
        }
        if (getItemViewType(position) == ITEM_MENU) {
            // The context is taken from the row view, and MoreClassActivity is started from it.
            Context context = holder.getContentView().getContext();
            // The news button reports index 0 to the news listener, which is read at click time.
            holder.findViewById(R.id.rbtn_news).setOnClickListener(v -> {
                if (mOnNewsItemClick != null) mOnNewsItemClick.onItemClick(v, 0);
            });
            holder.findViewById(R.id.rbtn_more).setOnClickListener(v ->
                    context.startActivity(new Intent(context, MoreClassActivity.class)));
        }
        // These listeners are attached only if mOnNewsItemClick is already set when the row is
        // bound. The four areas report indexes 0 to 3.
        if (getItemViewType(position) == ITEM_MARKET_FIND && mOnNewsItemClick != null) {
            holder.findViewById(R.id.click_1).setOnClickListener(v -> mOnNewsItemClick.onItemClick(v, 0));
            holder.findViewById(R.id.click_2).setOnClickListener(v -> mOnNewsItemClick.onItemClick(v, 1));
            holder.findViewById(R.id.click_3).setOnClickListener(v -> mOnNewsItemClick.onItemClick(v, 2));
            holder.findViewById(R.id.click_4).setOnClickListener(v -> mOnNewsItemClick.onItemClick(v, 3));
        }
        //猜你喜欢标题
        if (getItemViewType(position) == ITEM_REC_TITLE) {
            // mData starts with four placeholders, so a size of four or less means no
            // recommendations yet. The title is then INVISIBLE, which keeps its space in the
            // layout.
            holder.getContentView().setVisibility(mData.size() <= 4 ? View.INVISIBLE : View.VISIBLE);
        }
        if (getItemViewType(position) == ITEM_REC_DATA && mData.get(position) instanceof GuessWant) {
            GuessWant guessWant = (GuessWant) mData.get(position);
            // holder.text returns the holder, which allows the chained call below.
            holder.text(R.id.tv_title, guessWant.title);
            holder.text(R.id.tv_shopname, guessWant.shopname)
                    .text(R.id.tv_price, "¥ " + guessWant.price);
            ImageView imageView = (ImageView) holder.findViewById(R.id.iv_photo);
            // Picasso loads the photo asynchronously, resizes it to 85 by 85 pixels and
            // center-crops it into the row's ImageView.
            Picasso.with(imageView.getContext()).load(guessWant.photo).resize(85, 85).centerCrop().into(imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one that is set after binding still
                    // works.
                    if (mOnItemClick != null) {
                        mOnItemClick.onItemClick(v, guessWant.pid);
                    }
                }
            });
        }
    }

    /**
     * Replaces slot 0, the carousel placeholder, with the list and rebinds all rows; returns this
     * for chaining.
     */
    public HomeAdapter setCarouselImage(List<CarouselImage> data) {
        mData.set(ITEM_CAROUSEL_IMAGE, data);
        notifyDataSetChanged();
        return this;
    }

    public HomeAdapter setGuessWant(List<GuessWant> guessWant) {
        // Inserts right after the title placeholder. From [0, 1, 2, 3], indexOf(3) is 3, so the
        // items go in at 4. A second call puts its items ahead of those added earlier.
        mData.addAll(mData.indexOf(ITEM_REC_TITLE) + 1, guessWant);
        notifyDataSetChanged();
        return this;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is forced to the carousel type because, once loaded, that slot holds a List
        // rather than a type code.
        if (position == 0) {
            return ITEM_CAROUSEL_IMAGE;
        } else {
            try {
                // Placeholder Integers print as their code: 2 gives "2", which is
                // ITEM_MARKET_FIND. An entry whose text does not parse throws, and it is treated
                // as a recommendation.
                return Integer.valueOf(mData.get(position).toString());
            } catch (Exception e) {
                return ITEM_REC_DATA;
            }
        }
    }

    public interface OnItemClick {
        /**
         * Receives the clicked recommendation's pid.
         */
        void onItemClick(View view, long id);
    }

    public interface OnNewsItemClick {
        /**
         * Receives the index of the clicked news entry.
         */
        void onItemClick(View view, int index);
    }

    public void setOnItemClickListenter(OnItemClick onItemClick) {
        mOnItemClick = onItemClick;
    }

    public void setOnNewsItemClick(OnNewsItemClick onNewsItemClick) {
        mOnNewsItemClick = onNewsItemClick;
    }

}
