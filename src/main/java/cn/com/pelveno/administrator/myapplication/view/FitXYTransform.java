/*
 * A Picasso transformation that scales a bitmap to the current width of an ImageView, keeping its
 * aspect ratio.
 */
package cn.com.pelveno.administrator.myapplication.view;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.squareup.picasso.Transformation;

/**
 * 按ImageView的宽度等比缩放图片
 */
public class FitXYTransform implements Transformation {
    private ImageView mImageView;

    public FitXYTransform(ImageView imageView) {
        mImageView = imageView;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        int width = mImageView.getWidth();
        // A width of 0 means the view has not been laid out yet, so the image passes through
        // unchanged.
        if (width == 0 || width == source.getWidth()) {
            return source;
        }
        // For example, a 400x300 source in a 200-pixel view gives 300*0.5=150. The max with 1
        // keeps a very flat result from reaching height 0.
        int height = (int) (source.getHeight() * (width / (float) source.getWidth()));
        Bitmap result = Bitmap.createScaledBitmap(source, width, Math.max(height, 1), false);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "fitXY" + mImageView.getWidth();
    }
}
