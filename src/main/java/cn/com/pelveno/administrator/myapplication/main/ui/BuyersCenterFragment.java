/*
 * Shows the buyer-side center page from the cached login. It inflates the buyer layout and sends
 * taps on the login button to the login screen. It then fills in the user's name and a
 * circular-cropped avatar.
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

public class BuyersCenterFragment extends BaseSuperFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fm_center_buyers, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.ib_login).setOnClickListener((v)->startActivity(LoginActivity.class));

        // Read again each time the view is built, so a newer login shows up on the next view
        // creation; Picasso loads the avatar URL asynchronously and crops it to a circle before
        // setting it.
        Login login = Login.getCache(getActivity());
        setText(R.id.tv_name, login.name);

        ImageView headView = view.findViewById(R.id.iv_head);
        Picasso.with(getContext()).load(login.head).transform(new CircleTransform()).into(headView);
    }
}
