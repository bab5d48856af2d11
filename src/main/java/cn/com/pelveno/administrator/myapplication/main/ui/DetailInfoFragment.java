/*
 * Displays one product's details from a JSON string given through getInstance. On view creation it
 * binds the views and, when the JSON is present, parses it once. Photos fill an image carousel
 * kept in step with a row of radio indicators, and text fields get the title, price range, minimum
 * order and shop data. A tab bar switches the lower panel between a web detail page and a
 * configuration page by hiding one child fragment and showing the other. Sliding the detail layout
 * open or closed toggles a text and a tab bar on the host activity, so the host must be a
 * ProductDetailActivity. Tapping the type icon opens a dialog built from the same JSON.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.base.ImageBrowser;
import cn.com.pelveno.administrator.myapplication.base.ImageFragment;
import cn.com.pelveno.administrator.myapplication.view.SlideDetailsLayout;
import cn.com.pelveno.administrator.myapplication.view.ViewPagerAdapter;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DetailInfoFragment extends BaseSuperFragment implements SlideDetailsLayout.OnSlideDetailsListener, View.OnClickListener {

    /**
     * Argument key shared by getInstance and onCreate.
     */
    private static final String DATA_JSON = "json";

    private ViewPager mViewPager;
    private RadioGroup mRadioGroup;
    /**
     * Index of the current carousel page, kept by the page listener and used to recheck the
     * matching indicator when the carousel is built.
     */
    private int mCurrentItem;
    private List<Fragment> mLunBoData = new ArrayList<>();
    //标题，型号，购买的选择
    private TextView mTvTitle,mTvSelectType,mTvPriceMax,mTvPi,mTvPiNum,mTvType,mTvShopName,mTvCollNum,mTvProNum,mTvDown;
    private ImageView mImgShopLogo;
    private SlideDetailsLayout mSlidLayout;
    private RecyclerView mRecycleView;
    private TabLayout mTab;
    private String mJson;
    private ArrayList<String> mImgList = new ArrayList<>();
    //tablayout fragment
    private List<Fragment> fragmentList;
    private DetailWebFragment webFragment;
    private DetailConfigFragment configFragment;
    private Fragment mCurrentFragment;
    private FragmentManager childFragmentManager;
    private FragmentTransaction fragmentTransaction;

    /**
     * The JSON travels in the arguments bundle so it is still there when the system recreates the
     * fragment; a null string is allowed and leaves the data views as inflated.
     */
    public static DetailInfoFragment getInstance(String json){
        DetailInfoFragment fragment = new DetailInfoFragment();
        Bundle b = new Bundle();
        b.putString(DATA_JSON,json);
        fragment.setArguments(b);
        return fragment;
    }

    private ProductDetailActivity mActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException unless the host is a ProductDetailActivity;
        // onStatucChanged depends on that activity's mTvPull and mTab.
        mActivity= (ProductDetailActivity) getSuperActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJson = getArguments().getString(DATA_JSON);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_detail_info,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager= view.findViewById(R.id.view_pager);
        mRadioGroup = view.findViewById(R.id.radio_group);
        mTvTitle = view.findViewById(R.id.tv_title);
        mImgShopLogo = view.findViewById(R.id.img_logo);
        mTvShopName = view.findViewById(R.id.tv_shopName);
        mTvCollNum = view.findViewById(R.id.tv_coll_num);
        mTvProNum = view.findViewById(R.id.tv_pro_num);
        mTvPriceMax = view.findViewById(R.id.tv_priceMax);
        mTvPi = view.findViewById(R.id.tv_pi);
        mTvType = view.findViewById(R.id.tv_type);
        mTvSelectType = view.findViewById(R.id.tv_selectType);
        mTvPiNum = view.findViewById(R.id.tv_piNum);
        mTvDown = view.findViewById(R.id.tv_down);

        view.findViewById(R.id.img_type).setOnClickListener(this);

        mSlidLayout = view.findViewById(R.id.slideLayout);
        mRecycleView = view.findViewById(R.id.recycler_view);
        mTab=view.findViewById(R.id.tablayout);
        mSlidLayout.setOnSlideDetailsListener(this);
        mRecycleView.setLayoutManager(new LinearLayoutManager(getSuperActivity()));
        mRecycleView.setAdapter(new DemoAdapter());

        // Without JSON no carousel, texts or tab listener are set up.
        if(mJson == null) return;
        initData();
    }

    private void initData() {
        try {
            // Every getX call throws JSONException on a missing or wrongly typed key. All
            // top-level fields are read before any view is changed, so one bad field leaves the
            // screen untouched and only prints the stack trace.
            JSONObject jsonObject = new JSONObject(mJson);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // required fields, validated but not displayed
            dataObject.getLong("Id");
            dataObject.getLong("userid");
            String companyName = dataObject.getString("companyName");
            String logo = dataObject.getString("logo");
            dataObject.getInt("offer");
            dataObject.getString("code");
            String title = dataObject.getString("title");
            String priceRangeMin = dataObject.getString("priceRangeMin");
            String priceRangeMax = dataObject.getString("priceRangeMax");
            int numMin = dataObject.getInt("numMin");
            int collectNum = dataObject.getInt("collectNum");
            String detail = dataObject.getString("detail");
            int productCount = dataObject.getInt("productCount");
            JSONArray photoList = dataObject.getJSONArray("photoList");
            JSONArray priceList = dataObject.getJSONArray("priceList");
            // Cleared first so calling this again does not duplicate carousel pages, indicator
            // buttons or browser images.
            mImgList.clear();
            mLunBoData.clear();
            mRadioGroup.removeAllViews();
            //解析轮播图的图片数据
            for (int i = 0; i < photoList.length(); i++) {
                JSONObject photoObject = photoList.getJSONObject(i);
                String photo = photoObject.getString("photo");
                mImgList.add(photo);
                //添加轮播图的图片
                mLunBoData.add(ImageFragment.newInstance(photo).setClickListener(imagerBrowser));
            }
            //滚动条图片数据
            lunBoData();
            //已选
            for (int i = 0; i < priceList.length(); i++) {
                JSONObject priceObject = priceList.getJSONObject(0);
                String guige = priceObject.getString("guige");
                mTvSelectType.setText(guige);
            }

            mTvTitle.setText(title);
            // Example: priceRangeMin "10" and priceRangeMax "25" give ¥10～¥25, and numMin 5 below
            // gives ≥5.
            mTvPriceMax.setText("\u00a5" + priceRangeMin + "\uff5e\u00a5" + priceRangeMax);
            mTvPi.setText("起批量");
            mTvType.setText("已选");
            mTvPiNum.setText("≥" + numMin);
            mTvShopName.setText(companyName);
            mTvCollNum.setText(String.valueOf(collectNum));
            mTvProNum.setText(String.valueOf(productCount));

            Picasso.with(getSuperActivity()).load(logo).fit().into(mImgShopLogo);

            // Must run before the tab listener can fire, because the listener reads webFragment,
            // configFragment and childFragmentManager.
            initFragment(detail);
            mTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Positions 0 and 1 match the order in which webFragment and configFragment
                    // were created; any other position is ignored. mCurrentFragment is updated so
                    // the next switch hides the right page.
                    switch (tab.getPosition()) {
                        case 0:
                            switchFragment(mCurrentFragment, webFragment);
                            mCurrentFragment = webFragment;
                            break;
                        case 1:
                            switchFragment(mCurrentFragment, configFragment);
                            mCurrentFragment = configFragment;
                            break;
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initFragment(String detail) {
        fragmentList = new ArrayList<>();
        // The web page gets only the detail field, while the config page gets the whole JSON.
        webFragment = DetailWebFragment.getInstance(detail);
        configFragment = DetailConfigFragment.getInstance(mJson);
        fragmentList.add(webFragment);
        fragmentList.add(configFragment);

        mCurrentFragment = webFragment;
        childFragmentManager = getChildFragmentManager();
        // replace clears whatever fl_content held, so the web page starts as the only visible
        // child; later switches use hide and show instead.
        childFragmentManager.beginTransaction()
                .replace(R.id.fl_content,mCurrentFragment)
                .commitAllowingStateLoss();
    }

    /**
     * 隐藏当前Fragment并显示目标Fragment，目标未添加时先添加。
     */
    private void switchFragment(Fragment currentFragment, Fragment targetFragment) {
        // Hiding rather than replacing keeps both pages and their state alive after the first
        // switch. Example: the first tap on tab 1 hides webFragment and adds configFragment;
        // tapping tab 0 then hides configFragment and shows webFragment without recreating it. A
        // switch to the page already shown does nothing.
        if (currentFragment != targetFragment) {
            fragmentTransaction = childFragmentManager.beginTransaction();
            if (!targetFragment.isAdded()) {
                fragmentTransaction.hide(currentFragment).add(R.id.fl_content, targetFragment).commitAllowingStateLoss();
            } else {
                fragmentTransaction.hide(currentFragment).show(targetFragment).commitAllowingStateLoss();
            }
        }
    }

    //轮播图的图片
    private void lunBoData() {
        // Uses the child fragment manager because the carousel pages are nested inside this
        // fragment.
        mViewPager.setAdapter(new ViewPagerAdapter(getChildFragmentManager(), mLunBoData));
        //滚动条
        for (int i = 0; i < mLunBoData.size(); i++) {
            // One indicator per page, so indicator index i always matches page i, which both
            // listeners below rely on.
            mRadioGroup.addView(LayoutInflater.from(mRadioGroup.getContext()).inflate(R.layout.radio_button_1, mRadioGroup, false));
        }
        //轮播图与滚动条同步
        mViewPager.setOffscreenPageLimit(mLunBoData.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The two listeners drive each other but stop after one round. Setting the page
                // already shown fires no page selection, and clicking an already checked radio
                // button fires no check change.
                mRadioGroup.getChildAt(position).performClick();
                mCurrentItem = position;
            }
        });

        mRadioGroup.setOnCheckedChangeListener((group, checkedId) ->
                mViewPager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId))));

        // Checks the indicator for the remembered page, which is the first one on a fresh load;
        // the guard skips this when there are no photos and so no indicators.
        if (mCurrentItem < mRadioGroup.getChildCount()) {
            mRadioGroup.getChildAt(mCurrentItem).performClick();
        }
    }


    //img滑动item,收回或者打开
    @Override
    public void onStatucChanged(SlideDetailsLayout.Status status) {
        // OPEN means the detail part is pulled up. The activity shows its pull hint and hides its
        // tabs, and the local hint switches to the pull-down prompt with its arrow; the else
        // branch restores the other state.
        if (status == SlideDetailsLayout.Status.OPEN) {
            //上拉
            mActivity.mTvPull.setVisibility(View.VISIBLE);
            mActivity.mTab.setVisibility(View.GONE);
            mTvDown.setText("下拉收起图文详情");
            Drawable arrow = getResources().getDrawable(R.mipmap.xiajiantou);
            // setCompoundDrawables draws the drawable with its current bounds, so the bounds must
            // be set or the arrow would not appear.
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            mTvDown.setCompoundDrawables(arrow, null, null, null);
        } else {
            //下拉
            mActivity.mTvPull.setVisibility(View.GONE);
            mActivity.mTab.setVisibility(View.VISIBLE);
            mTvDown.setText("上拉查看图文详情");
            Drawable arrow = getResources().getDrawable(R.mipmap.shangjiantou);
            arrow.setBounds(0, 0, arrow.getMinimumWidth(), arrow.getMinimumHeight());
            mTvDown.setCompoundDrawables(arrow, null, null, null);
        }
    }

    View.OnClickListener imagerBrowser = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Does nothing until at least one photo has been parsed.
            if (mImgList.size() != 0) {
                ImageBrowser.create(getSuperActivity(),mImgList);
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_type:
                // The dialog gets the full JSON and is only shown once data has been supplied.
                if (mJson != null) {
                    DetailDialogFragment.getInstance(mJson).show(getChildFragmentManager(), "show");
                }
                break;
            default:
                break;
        }
    }

    //适配器
    private static class DemoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_evalue, parent, false);
            return new DemoHolder(item);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        }

        @Override
        public int getItemCount() {
            // Always two rows of the item_product_evalue layout with nothing bound, so both show
            // the layout as inflated.
            return 2;
        }

        private static class DemoHolder extends RecyclerView.ViewHolder {

            public DemoHolder(View itemView) {
                super(itemView);
            }
        }
    }
}
