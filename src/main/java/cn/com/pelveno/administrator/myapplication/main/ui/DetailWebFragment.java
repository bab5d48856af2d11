/*
 * Shows an HTML string, passed through getInstance and kept in the arguments, in a WebView created
 * each time the view is created.
 */
package cn.com.pelveno.administrator.myapplication.main.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * 商品的图文详情（HTML）
 */
public class DetailWebFragment extends Fragment {

    public static DetailWebFragment getInstance(String html) {
        Bundle bundle = new Bundle();
        bundle.putString("String", html);
        DetailWebFragment fragment = new DetailWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        WebView webView = new WebView(getContext());
        // A null base URL gives relative links and images no base to resolve against; the content
        // is read as UTF-8 HTML.
        webView.loadDataWithBaseURL(null, getArguments().getString("String"), "text/html", "utf-8", null);
        return webView;
    }
}
