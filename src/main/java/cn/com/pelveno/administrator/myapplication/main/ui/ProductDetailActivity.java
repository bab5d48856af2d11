/*
 * Loads one product by id and hands the raw response text to DetailInfoFragment in the
 * fl_container slot. start() puts the id under the "Long" extra, onCreate reads it and enqueues
 * the request, and onResponse places the fragment. mTvPull and mTab are looked up in onCreate and
 * exposed as public fields.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.widget.TextView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperActivity;
import cn.com.pelveno.administrator.myapplication.base.ServiceApi;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 商品详情：按id读取商品JSON，交给DetailInfoFragment显示
 */
public class ProductDetailActivity extends BaseSuperActivity implements Callback<ResponseBody> {
    /**
     * 图文详情打开时显示mTvPull，收起时显示mTab
     */
    public TextView mTvPull;
    public TabLayout mTab;

    public static void start(Activity activity, long id) {
        Intent intent = new Intent(activity, ProductDetailActivity.class);
        intent.putExtra("Long", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        setSupportActionBar(R.id.action_bar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        mTvPull = findViewById(R.id.tv_pull);
        mTab = findViewById(R.id.tab);
        // Without the extra, the id defaults to 0 and that id is still requested.
        ServiceApi.BUILD.productDetail(getIntent().getLongExtra("Long", 0)).enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        // A non-2xx response leaves the container empty.
        if (!response.isSuccessful()) return;
        try {
            // string() reads the whole body at once; commitAllowingStateLoss lets the fragment be
            // placed even if the response arrives after the activity has saved its state.
            getFragmentTransaction().replace(R.id.fl_container, DetailInfoFragment.getInstance(response.body().string()))
                    .commitAllowingStateLoss();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
    }
}
