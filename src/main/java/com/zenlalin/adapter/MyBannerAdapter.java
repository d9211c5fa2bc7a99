/*
 * Feeds a banner carousel with BannerBean items. Each page is an ImageView inflated from the
 * banner_image layout and held by the inner view holder. Binding loads the bean's image URL into
 * that view with Glide, and adds a fixed host in front when the URL is relative.
 */
package com.zenlalin.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenlalin.R;
import com.zenlalin.bean.BannerBean;
import com.youth.banner.adapter.BannerAdapter;
import com.youth.banner.util.BannerUtils;

import java.util.List;

public class MyBannerAdapter extends BannerAdapter<BannerBean, MyBannerAdapter.BannerViewHolder> {
    /**
     * banner imgUrl heardUrl
     */
    private String imgUrlHead = "https://api.example/jjf-api/";

    public MyBannerAdapter(List<BannerBean> datas) {
        //设置数据，也可以调用banner提供的方法,或者自己在adapter中实现
        super(datas);
    }
    @Override
    public BannerViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        //更多创建ViewHolder的方式，参考BannerUtils
        ImageView imageView = (ImageView) BannerUtils.getView(parent, R.layout.banner_image);
        return new BannerViewHolder(imageView);


    }
    @Override
    public void onBindView(BannerViewHolder holder, BannerBean data, int position, int size) {
        String imgUrl = data.getImageUrl();
        // This is a substring test, so a URL containing "http" anywhere is used unchanged; a null
        // image URL would throw here.
        if (!imgUrl.contains("http")) {
            // relative paths are resolved against the image host
            imgUrl = imgUrlHead + data.getImageUrl();
        }
        Glide.with(holder.itemView)
                .load(imgUrl)
                .into(holder.imageView);
    }
    class BannerViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;

        public BannerViewHolder(@NonNull ImageView view) {
            super(view);
            this.imageView = view;
        }
    }

}
