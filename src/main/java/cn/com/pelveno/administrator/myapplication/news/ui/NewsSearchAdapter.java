/*
 * Binds News search results to one of five row layouts. getItemViewType picks the kind from the
 * item's type and photo count. onCreateViewHolder inflates the matching layout with the shared
 * click listener, and onBindViewHolder sends each row to a bind method for that kind. Single-photo
 * articles keep their chosen picture in the item's photoCache field and as a JPEG in the app cache
 * directory, so later binds reuse the same image. The list grows only through addData and empties
 * through removeAll, and these and setRead all refresh the whole list.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.com.pelveno.administrator.myapplication.R;
import cn.com.pelveno.administrator.myapplication.news.bean.News;
import cn.com.pelveno.administrator.myapplication.news.bean.NewsCache;
import cn.com.pelveno.administrator.myapplication.view.BaseRecyclerAdapter;
import cn.com.pelveno.administrator.myapplication.view.FitXYTransform;
import cn.com.pelveno.administrator.myapplication.view.RecyclerViewHolder;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class NewsSearchAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    /**
     * View-type codes from getItemViewType, switched on when creating and binding holders and
     * compared against in the result activity's onItemClick.
     */
    public static final int ARTICLE_ONE_PHOTO = 1, ARTICLE_PHOTOS = 2, ARTICLE_NO_PHOTO = 3, VIDEO = 4, IMAGE = 5;
    private             Context                    context;
    /**
     * Given to every created holder, which reports item clicks to it.
     */
    private             BaseRecyclerAdapter.OnItemClickListener listener;
    private final       LayoutInflater             inflater;
    /**
     * Backing list, starting empty; every adapter position indexes into it.
     */
    private       List<News> mData;

    /**
     * context must be an Activity, because onBindArticlePhotos casts it to read the display width.
     */
    public NewsSearchAdapter(Context context,BaseRecyclerAdapter.OnItemClickListener listener){
        this.context = context;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        mData = new ArrayList<>();
    }

    @NonNull @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case ARTICLE_ONE_PHOTO:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_article,parent,false),listener);
            case ARTICLE_PHOTOS:
                // ARTICLE_PHOTOS inflates item_news_article_two while ARTICLE_NO_PHOTO below
                // inflates item_news_article_one.
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_article_two,parent,false),listener);
            case ARTICLE_NO_PHOTO:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_article_one,parent,false),listener);

            case VIDEO:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_video,parent,false),listener);

            case IMAGE:
                return new RecyclerViewHolder(inflater.inflate(R.layout.item_news_image,parent,false),listener);
            default:return null;
        }

    }

    @Override public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case ARTICLE_ONE_PHOTO:
                onBindArticle(holder,position);
                break;
            case ARTICLE_PHOTOS:
                onBindArticlePhotos(holder,position);
                break;
            case ARTICLE_NO_PHOTO:
                onBindArticleNoPhoto(holder,position);
                break;
            case VIDEO:
                onBindVideo(holder,position);
                break;
            case IMAGE:
                onBindImage(holder,position);
                break;
        }
    }

    /**
     * Runs only for ARTICLE_ONE_PHOTO rows; read items get a grey (#999999) title and unread ones
     * black.
     */
    private void onBindArticle(RecyclerViewHolder holder, int position) {
        NewsCache item = mData.get(position);

        holder.textColorId(R.id.tv_title, Color.parseColor(item.read ? "#999999" : "#000000"))
                .text(R.id.tv_title, item.title)
                .text(R.id.tv_source, item.source);
        holder.text(R.id.tv_read_num,item.readnum)
                .text(R.id.tv_zan_num,item.zannum);
        //加载图片
        final ImageView picView = (ImageView) holder.findViewById(R.id.iv_picture);
        // The cache file is named after the item Id inside the app cache directory, so Id 42 maps
        // to a file named 42 there.
        final File file = new File(picView.getContext().getCacheDir(), "" + mData.get(position).Id);
        // The image comes from the cached file when it is over 100 bytes, otherwise from the URL
        // remembered in photoCache, otherwise from a pick out of photoList; the size check skips
        // empty or cut-off files.
        if (file.exists() && file.length() > 100) {
            Picasso.with(picView.getContext())
                    .load(file)
                    .resize(120,85).centerCrop()
                    .into(picView);
        }else {
            final String photoUrl = mData.get(position).photoCache;
            if (photoUrl != null) {
                Picasso.with(picView.getContext())
                        .load(photoUrl)
                        .resize(120,85).centerCrop()
                        .into(picView);
            }else if (item instanceof News) {
                final List<String> urls = ((News)item).photoList;
                if (urls.size() > 0) {
                    // Rows reaching here are ARTICLE_ONE_PHOTO, which getItemViewType gives only
                    // when photoList holds exactly one URL, so nextInt(1) yields index 0.
                    final String url = urls.get(new Random().nextInt(urls.size()));
                    Picasso.with(picView.getContext())
                            .load(url)
                            .resize(120,85).centerCrop()
                            .into(picView);
                    // Remembering the URL keeps later binds on the same picture while the cache
                    // file is still being written.
                    mData.get(position).photoCache = url;

                    // Picasso's get() loads synchronously and must not run on the main thread, so
                    // the bitmap is fetched on a separate thread and written to the cache file for
                    // later binds.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                final Bitmap bitmap = Picasso.with(picView.getContext())
                                        .load(url)
                                        .get();
                                saveImage(file,bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    private void onBindArticlePhotos(RecyclerViewHolder holder, int position) {
        News news = mData.get(position);
        holder.textColorId(R.id.tv_title,Color.parseColor(news.read?"#999999":"#000000"))
                .text(R.id.tv_title,news.title);
        holder.text(R.id.tv_from,news.source);
        holder.text(R.id.tv_date,news.crtime);
        holder.text(R.id.tv_write,news.zannum);
        holder.text(R.id.tv_read,news.readnum);

        final LinearLayout layout = (LinearLayout) holder.findViewById(R.id.ll_two);
        final List<String> list = news.photoList;
        // Recycled holders still hold the previous item's thumbnails, so the row is emptied before
        // one image view is added per URL.
        layout.removeAllViews();
        for (String url : list) {
            View view = inflater.inflate(R.layout.image_singer,layout,false);
            ImageView imageView = view.findViewById(R.id.img_item);
            int w = (((Activity)context).getWindowManager().getDefaultDisplay().getWidth()) / 3 - dp2px(9);//每个imageView宽度
            // With a screen width of 1080 px and density 3, dp2px(9) is 27, so each image is 1080
            // / 3 - 27 = 333 px wide, with 3 px margins on each side.
            FrameLayout.LayoutParams param =  new FrameLayout.LayoutParams(w,ViewGroup.LayoutParams.MATCH_PARENT);
            param.setMargins(dp2px(1), 0, dp2px(1), 0);
            imageView.setLayoutParams(param);
            Picasso.with(context)
                    .load(url)
                    .into(imageView);
            layout.addView(view);
        }
    }

    /**
     * Text-only rows fill the same fields as the multi-photo layout but load no image.
     */
    private void onBindArticleNoPhoto(RecyclerViewHolder holder, int position) {

        News news = mData.get(position);
        holder.textColorId(R.id.tv_title,Color.parseColor(news.read?"#999999":"#000000"))
                .text(R.id.tv_title,news.title);
        holder.text(R.id.tv_from,news.source);
        holder.text(R.id.tv_date,news.crtime);
        holder.text(R.id.tv_write,news.zannum);
        holder.text(R.id.tv_read,news.readnum);
    }

    /**
     * 把bitmap保存到缓存文件中
     */
    private void saveImage(File file, Bitmap bitmap) {
        // Writes the bitmap as a JPEG at quality 100 over any existing file; errors are only
        // printed, so a failed write just leaves the cache unused.
        try {
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows title, source and time, and loads the cover from filephoto through a FitXYTransform
     * built on the target view.
     */
    private void onBindVideo(RecyclerViewHolder holder, int position) {
        NewsCache item = mData.get(position);
        holder.text(R.id.tv_title, item.title)
                .text(R.id.tv_source, item.source);
        holder.text(R.id.tv_crtime,item.crtime);
        final ImageView view = (ImageView) holder.findViewById(R.id.iv_cover);
        Picasso.with(view.getContext())
                .load(item.filephoto)
                .transform(new FitXYTransform(view))
                .into(view);

    }

    /**
     * Same as onBindVideo but targets the iv_filephoto view of the image layout.
     */
    private void onBindImage(RecyclerViewHolder holder, int position) {
        NewsCache item = mData.get(position);
        holder.text(R.id.tv_title, item.title)
                .text(R.id.tv_source, item.source);
        holder.text(R.id.tv_crtime,item.crtime);
        final ImageView view = (ImageView) holder.findViewById(R.id.iv_filephoto);
        Picasso.with(view.getContext())
                .load(item.filephoto)
                .transform(new FitXYTransform(view))
                .into(view);

    }


    /**
     * Type 1 with more than one photo gives ARTICLE_PHOTOS (thumbnail row), with none gives
     * ARTICLE_NO_PHOTO (text only), and with exactly one gives ARTICLE_ONE_PHOTO (single picture).
     * Type 2 gives VIDEO and type 3 gives IMAGE.
     */
    @Override public int getItemViewType(int position) {
        News news = mData.get(position);
        if (news.getType() == NewsAdapter.TYPE_ARTICLE) {
            if (news.photoList.size() > 1) {
                return ARTICLE_PHOTOS;
            }else if (news.photoList.size() == 0) {
                return ARTICLE_NO_PHOTO;
            }else {
                return ARTICLE_ONE_PHOTO;
            }
        }else if (news.getType() == NewsAdapter.TYPE_VIDEO) {
            return VIDEO;
        }else if (news.getType() == NewsAdapter.TYPE_IMAGE) {
            return IMAGE;
        }
        return 0;
    }

    @Override public int getItemCount() {
        return mData.size();
    }

    /**
     * Marks the item read and refreshes every row so its title turns grey; it returns this so the
     * result activity can chain getItem.
     */
    public NewsSearchAdapter setRead(int position){
        mData.get(position).read = true;
        notifyDataSetChanged();
        return this;
    }



    /**
     * Appends results after the existing ones; the first page and each load-more page both come
     * through here.
     */
    public NewsSearchAdapter addData(List<News> data) {
        this.mData.addAll(data);
        notifyDataSetChanged();
        return this;
    }

    public NewsSearchAdapter removeAll() {
        this.mData.clear();
        notifyDataSetChanged();
        return this;
    }

    public News getItem(int position) {
        return mData.get(position);
    }

    /**
     * Converts dp to px with the system density, rounded to the nearest pixel: at density 2.75, 9
     * dp gives 24.75 + 0.5 = 25.25, cast to 25.
     */
    private int dp2px(float dpValue){
        final float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
