/*
 * Hosts the home list. It sets up HomeAdapter, fades the top bar in as the list scrolls, and
 * starts the carousel and recommendation requests, each of whose replies feeds the adapter. It
 * also routes item clicks either to the product page or, through MainActivity, to the news tab.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.DataList;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;
import cn.com.pelveno.administrator.myapplication.main.bean.CarouselImage;
import cn.com.pelveno.administrator.myapplication.main.bean.GuessWant;
import cn.com.pelveno.administrator.myapplication.news.ui.NewsSearchActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomeFragment extends BaseSuperFragment {
    private HomeAdapter mAdapter;
    /**
     * Running total of vertical scroll in pixels, built from each event's dy.
     */
    private long mScrollSize;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_home, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
        LinearLayout llBar = view.findViewById(R.id.ll_bar);
        TextView searchView = view.findViewById(R.id.tv_search);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HomeAdapter(getChildFragmentManager());
        recyclerView.setAdapter(mAdapter);

        // The scroll distance over which the bar goes from clear to opaque, 220 dp converted to
        // pixels.
        final long firstItemSize = dp2px(220.0F);
        searchView.getBackground().setAlpha(220);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // RecyclerView reports only per-event deltas, so the position is kept by summing
                // them.
                mScrollSize = mScrollSize + dy;
                // Alpha grows linearly with the total. If firstItemSize were 660, a total of 330
                // gives 255 * 330 / 660 = 127. At or past 660, and for a negative total, the bar
                // is fully opaque.
                if (mScrollSize == firstItemSize) {
                    llBar.getBackground().setAlpha(255);
                } else if (mScrollSize >= 0 && mScrollSize < firstItemSize) {
                    llBar.getBackground().setAlpha((int) ((255 * mScrollSize) / firstItemSize));
                } else {
                    llBar.getBackground().setAlpha(255);
                }
            }
        });
        //点击搜索
        searchView.setOnClickListener(v -> startActivity(NewsSearchActivity.class));
        //网络获取首页轮播图数据
        ServiceApi.BUILD.homeCarouselImage().enqueue(new Callback<DataList<CarouselImage>>() {
            @Override
            public void onResponse(Call<DataList<CarouselImage>> call, Response<DataList<CarouselImage>> response) {
                if (response.isSuccessful()) {
                    // A reply without data passes null. The adapter then stores null in slot 0 and
                    // skips the carousel bind.
                    mAdapter.setCarouselImage(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<DataList<CarouselImage>> call, Throwable t) {
            }
        });
        //网络获取猜你喜欢
        ServiceApi.BUILD.guessWant().enqueue(new Callback<DataList<GuessWant>>() {
            @Override
            public void onResponse(Call<DataList<GuessWant>> call, Response<DataList<GuessWant>> response) {
                Log.d("HomeFragment", "response");
                if (response.isSuccessful()) {
                    List<GuessWant> data = response.body().data;
                    Log.d("HomeFragment", String.valueOf(data));
                    // addAll cannot take a null list, so a reply without data leaves the adapter
                    // unchanged.
                    if (data != null) {
                        mAdapter.setGuessWant(data);
                    }
                }
            }

            @Override
            public void onFailure(Call<DataList<GuessWant>> call, Throwable t) {
                Log.d("HomeFragment", "onFailure");
            }
        });

        // Recommendation clicks open the product page with the item's pid.
        mAdapter.setOnItemClickListenter((v, id) -> ProductDetailActivity.start(getSuperActivity(), id));
        mAdapter.setOnNewsItemClick((v, index) -> {
            if (getSuperActivity() instanceof MainActivity) {
                MainActivity mainActivity = (MainActivity) getSuperActivity();
                // Index 2 is the news tab in MainActivity's tab order.
                mainActivity.setBottomButtonClick(2);
                // Index 0 only switches tabs. Higher indexes also pick the news page, which is
                // either applied at once or left pending for NewsFragment.
                if (index > 0) {
                    mainActivity.setNewsIndex(index);
                }
            }
        });
    }
}
