/*
 * Fills its whole container with one image that Picasso loads from the URL newInstance stored in
 * its arguments, scaled to fit while keeping its proportions.
 */
package cn.com.pelveno.administrator.myapplication.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 显示一张网络图片的页面
 */
public class ImageFragment extends Fragment {
    /**
     * Held only in this field, not in the arguments, so it must be set before onCreateView runs;
     * the view takes whatever listener is present at that moment.
     */
    private View.OnClickListener mClickListener;

    public static ImageFragment newInstance(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("String", url);
        ImageFragment fragment = new ImageFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ImageFragment setClickListener(View.OnClickListener listener) {
        mClickListener = listener;
        return this;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ImageView imageView = new ImageView(getContext());
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(mClickListener);
        // Picasso loads asynchronously, so the view is returned at once and the image appears when
        // loading finishes.
        Picasso.with(getContext()).load(getArguments().getString("String")).into(imageView);
        return imageView;
    }
}
