package com.lanlerio.aqsh.appstore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanlerio.aqsh.data.entity.AppInfoModel;
import com.lanlerio.aqsh.utils.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The screenshots of an app on its detail page, one page each: the app's pictures other than its
 * icon (icon_type "0").
 */
public class AppIntroductionAdapter extends PagerAdapter {

    private final Context context;
    private final List<AppInfoModel.Icons> pictures = new ArrayList<>();

    public AppIntroductionAdapter(Context context) {
        this.context = context;
    }

    public void setIcons(List<AppInfoModel.Icons> icons) {
        pictures.clear();
        if (icons != null) {
            for (AppInfoModel.Icons icon : icons) {
                if (icon != null && !"0".equals(icon.icon_type)) {
                    pictures.add(icon);
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pictures.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageLoader.loadBitmap(context, pictures.get(position).icon_url, imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Pages are rebuilt when the pictures change.
        return POSITION_NONE;
    }
}
