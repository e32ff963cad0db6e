package com.lanlerio.aqsh.store.contract;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

/**
 * The store home: the app list, the recommended and category sections (each with its group view
 * that is hidden while the section is empty), the title picture and the remaining-ROM text.
 */
public interface AppStoreView extends CoreView {
    RecyclerView getAppList();

    ImageView getTitleImageView();

    TextView getRemainingRomView();

    View getRecommendGroup();

    View getClassifyGroup();

    RecyclerView getRecommendList();

    RecyclerView getClassifyList();
}
