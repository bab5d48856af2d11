/*
 * Shows the user centre: it inflates the seller layout, opens LoginActivity from the login button,
 * and fills in the name and the head image, passed through CircleTransform, from the login data
 * cached for the activity.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.base.BaseSuperFragment;
import cn.com.pelveno.administrator.myapplication.user.bean.Login;
import cn.com.pelveno.administrator.myapplication.user.ui.LoginActivity;
import cn.com.pelveno.administrator.myapplication.view.CircleTransform;

import com.squareup.picasso.Picasso;

/**
 * 我的
 */
public class SellerCenterFragment extends BaseSuperFragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_center_seller, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ib_login).setOnClickListener(v -> startActivity(LoginActivity.class));
        // The name and head are read once here, so a login made after this view is created shows
        // only when the view is created again.
        Login cache = Login.getCache(getActivity());
        ImageView ivHead = view.findViewById(R.id.iv_head);
        setText(R.id.tv_name, cache.name);
        Picasso.with(getContext())
                .load(cache.head)
                .transform(new CircleTransform())
                .into(ivHead);
    }
}
