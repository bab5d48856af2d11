/*
 * Backs the news list with NewsCache items, whose type field picks one of three layouts and
 * binders: article, video or image set. Article rows look for a thumbnail first in a cache-dir
 * file named after the item's Id, then at the item's remembered photoCache URL, and last at a
 * random URL from a News item's photoList. That choice is stored in photoCache and the image is
 * written to the cache file on a background thread, so the row keeps the same picture across binds
 * and, once the file exists, across restarts. Every mutator calls notifyDataSetChanged and returns
 * this for chaining.
 */
package cn.com.pelveno.administrator.myapplication.news.ui;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import java.util.Collection;
import java.util.List;
import java.util.Random;

/**
 * 新闻的Adapter
 */
class NewsAdapter extends RecyclerView.Adapter<RecyclerViewHolder> {
    static final int TYPE_ARTICLE = 1;//图文
    static final int TYPE_VIDEO = 2;//视频
    static final int TYPE_IMAGE = 3;//图集
    /**
     * 点击事件对象
     */
    private BaseRecyclerAdapter.OnItemClickListener mListener;
    /**
     * 新闻的数据
     */
    private List<NewsCache> mData;

    public NewsAdapter(BaseRecyclerAdapter.OnItemClickListener listener) {
        mListener = listener;
        mData = new ArrayList<>();
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types 3 and 2 get their own layouts; every other value, including TYPE_ARTICLE,
        // gets the article layout.
        int layoutId;
        if (viewType == TYPE_IMAGE) {
            layoutId = R.layout.item_news_image;
        } else if (viewType == TYPE_VIDEO) {
            layoutId = R.layout.item_news_video;
        } else {
            layoutId = R.layout.item_news_article;
        }
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layoutId, parent, false);
        return new RecyclerViewHolder(view, mListener);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        // Each item has one type, so at most one binder runs per row.
        if (getItemViewType(position) == TYPE_ARTICLE) {
            // 文章
            onBindArticle(holder, position);
        }
        if (getItemViewType(position) == TYPE_VIDEO) {
            // 视频
            onBindVideo(holder, position);
        }
        if (getItemViewType(position) == TYPE_IMAGE) {
            // 图集
            onBindImage(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so an item must hold one of the TYPE_ constants to
        // be bound.
        return mData.get(position).type;
    }

    public NewsAdapter addItems(Collection<? extends NewsCache> newsCaches) {
        mData.addAll(newsCaches);
        notifyDataSetChanged();
        return this;
    }

    public NewsAdapter addItems(int index, Collection<? extends NewsCache> newsCaches) {
        mData.addAll(0, newsCaches);
        notifyDataSetChanged();
        return this;
    }

    public NewsAdapter removeAllItems() {
        mData.clear();
        notifyDataSetChanged();
        return this;
    }

    public NewsCache getItem(int index) {
        return mData.get(index);
    }

    /**
     * Marks the item read, so its title turns grey the next time an article row is bound.
     */
    public NewsAdapter setRead(int position) {
        mData.get(position).read = true;
        notifyDataSetChanged();
        return this;
    }

    /**
     * 绑定文章
     *
     * @param holder   缓冲池
     * @param position 下标
     */
    private void onBindArticle(RecyclerViewHolder holder, int position) {
        NewsCache cache = mData.get(position);
        holder.textColorId(R.id.tv_title, Color.parseColor(cache.read ? "#999999" : "#000000"));
        holder.text(R.id.tv_title, cache.title)
                .text(R.id.tv_source, cache.source);
        holder.text(R.id.tv_read_num, cache.readnum)
                .text(R.id.tv_zan_num, cache.zannum);
        final ImageView imageView = (ImageView) holder.findViewById(R.id.iv_picture);
        File cacheFile = new File(imageView.getContext().getCacheDir(), mData.get(position).Id + "");
        // A cache file of 100 bytes or fewer is treated as absent, and the picture is fetched
        // again.
        if (cacheFile.exists() && cacheFile.length() > 100) {
            Picasso.with(imageView.getContext())
                    .load(cacheFile)
                    .resize(120, 85)
                    .centerCrop()
                    .into(imageView);
        } else {
            String imgPath = mData.get(position).photoCache;
            if (imgPath != null) {
                Picasso.with(imageView.getContext())
                        .load(imgPath)
                        .resize(120, 85)
                        .centerCrop()
                        .into(imageView);
            } else if (cache instanceof News) {
                List<String> urls = ((News) cache).photoList;
                if (urls.size() > 0) {
                    // With three URLs, nextInt(3) picks index 0, 1 or 2.
                    final String url = urls.get(new Random().nextInt(urls.size()));
                    Picasso.with(imageView.getContext())
                            .load(url)
                            .resize(120, 85)
                            .centerCrop()
                            .into(imageView);
                    // Stored at once, so later binds use this URL while the file is still being
                    // written.
                    mData.get(position).photoCache = url;
                    // Picasso's get() blocks until the bitmap is loaded and may not be called on
                    // the main thread, hence the plain thread; failures are only logged.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                Bitmap bitmap = Picasso.with(imageView.getContext())
                                        .load(url)
                                        .get();
                                saveImage(cacheFile, bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }.start();
                }
            }
        }
    }

    /**
     * 保存图片
     *
     * @param imageFile 文件对象
     * @param bitmap    图片
     */
    private void saveImage(File imageFile, Bitmap bitmap) {
        try {
            FileOutputStream outStream = new FileOutputStream(imageFile);
            // Written as JPEG at quality 100; on later binds the file is used once it exceeds 100
            // bytes.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Video rows show the title, source, time and a cover loaded from filephoto through
     * FitXYTransform.
     */
    private void onBindVideo(RecyclerViewHolder holder, int position) {
        NewsCache cont = mData.get(position);
        holder.text(R.id.tv_title, cont.title)
                .text(R.id.tv_source, cont.source);
        holder.text(R.id.tv_crtime, cont.crtime);
        ImageView imageView = (ImageView) holder.findViewById(R.id.iv_cover);
        Picasso.with(imageView.getContext())
                .load(cont.filephoto)
                .transform(new FitXYTransform(imageView))
                .into(imageView);
    }

    /**
     * Same steps as the video binder, but the picture goes into iv_filephoto.
     */
    private void onBindImage(RecyclerViewHolder holder, int position) {
        NewsCache cont = mData.get(position);
        holder.text(R.id.tv_title, cont.title)
                .text(R.id.tv_source, cont.source);
        holder.text(R.id.tv_crtime, cont.crtime);
        ImageView image = (ImageView) holder.findViewById(R.id.iv_filephoto);
        Picasso.with(image.getContext())
                .load(cont.filephoto)
                .transform(new FitXYTransform(image))
                .into(image);
    }

    /**
     * 获取所有的项目
     *
     * @return 所有的项目
     */
    public List<NewsCache> getItems() {
        // Returns the adapter's own list, so changes made through it are not followed by any
        // notify call.
        return mData;
    }
}
