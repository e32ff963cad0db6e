package com.lanlerio.aqsh.appstore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.data.entity.AppActInfoEntry;
import com.lanlerio.aqsh.data.entity.AppInfoModel;
import com.lanlerio.aqsh.utils.ParseUtils;
import com.lanlerio.aqsh.utils.image.ImageLoader;
import com.lanlerio.sekyo.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of store apps: icon, name, size and the app's state on the watch (the words the detail page
 * uses for it), with the "hot" label on apps that have a promotion. A tap opens the app.
 */
public class AppStoreAppAdapter extends RecyclerView.Adapter<AppStoreAppAdapter.AppHolder> {

    public interface OnAppClickListener {
        void onAppClick(AppInfoModel app);
    }

    private final Context context;
    private final List<AppInfoModel> apps;
    private final Map<String, AppActInfoEntry> promotions = new HashMap<>();
    private OnAppClickListener listener;

    public AppStoreAppAdapter(Context context, List<AppInfoModel> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void setOnAppClickListener(OnAppClickListener listener) {
        this.listener = listener;
    }

    /**
     * The promotions by app_uid.
     */
    public void setPromotions(Map<String, AppActInfoEntry> byAppUid) {
        promotions.clear();
        promotions.putAll(byAppUid);
        notifyDataSetChanged();
    }

    /**
     * The words for the app's state: paid apps show their price, then 1 waits to install / update,
     * 2 installed, 4 waits to uninstall, others install (or update when flag is "2").
     */
    public static String stateText(Context context, AppInfoModel app) {
        if ("1".equals(app.fee_flag)) {
            return context.getString(R.string.act_app_store_txt_purchase,
                    String.valueOf(ParseUtils.parseIntOrZero(app.fee) / 100.0F));
        }
        boolean update = "2".equals(app.flag);
        switch (app.status) {
            case 1:
                return context.getString(update ? R.string.app_store_txt_wait_update : R.string.act_app_store_txt_wait_to_install);
            case 2:
                return context.getString(update ? R.string.app_store_txt_updated : R.string.app_store_txt_installed);
            case 4:
                return context.getString(R.string.app_store_txt_wait_uninstall);
            default:
                return context.getString(update ? R.string.app_store_txt_update : R.string.act_app_store_txt_install);
        }
    }

    /**
     * The app's icon: its first picture of icon_type "0", else its last picture.
     */
    public static String iconUrl(AppInfoModel app) {
        String url = null;
        if (app.icons != null) {
            for (AppInfoModel.Icons icon : app.icons) {
                url = icon.icon_url;
                if ("0".equals(icon.icon_type)) {
                    break;
                }
            }
        }
        return url;
    }

    @NonNull
    @Override
    public AppHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.item_app_store_app, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final AppHolder holder, int position) {
        AppInfoModel app = apps.get(position);
        holder.nameView.setText(app.name);
        holder.sizeView.setText(app.size + "M");
        holder.stateView.setText(stateText(context, app));
        holder.hotView.setVisibility(promotions.containsKey(app.app_uid) ? View.VISIBLE : View.GONE);
        String icon = iconUrl(app);
        if (icon != null) {
            ImageLoader.loadBitmap(context, icon, holder.iconView);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int p = holder.getAdapterPosition();
                if (listener != null && p >= 0 && p < apps.size()) {
                    listener.onAppClick(apps.get(p));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView iconView;
        final ImageView hotView;
        final TextView nameView;
        final TextView sizeView;
        final TextView stateView;

        AppHolder(View itemView) {
            super(itemView);
            iconView = (ImageView) itemView.findViewById(R.id.item_app_store_iv_icon);
            hotView = (ImageView) itemView.findViewById(R.id.item_app_store_iv_hot);
            nameView = (TextView) itemView.findViewById(R.id.item_app_store_tv_name);
            sizeView = (TextView) itemView.findViewById(R.id.item_app_store_tv_size);
            stateView = (TextView) itemView.findViewById(R.id.item_app_store_tv_state);
        }
    }
}
