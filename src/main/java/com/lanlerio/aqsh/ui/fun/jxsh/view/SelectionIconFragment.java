/*
 * Icon picker: it shows every resource in IconResourceMapper.ICON_RESOURCES in a three-column grid
 * and highlights the one tapped. On confirm it passes that index to the IconListener given to
 * newInstance and pops itself off the back stack. It has no presenter, so getAction returns null.
 */
package com.lanlerio.aqsh.ui.fun.jxsh.view;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.ui.common.core.ActionLifecycle;
import com.lanlerio.aqsh.ui.common.core.BaseFragment;
import com.lanlerio.aqsh.ui.fun.jxsh.contract.IconListener;
import com.lanlerio.aqsh.utils.IconResourceMapper;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SelectionIconFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Index in icons of the highlighted item; it starts at 0, not at the caller's current icon, so
     * confirming without tapping reports 0.
     */
    private int selectedPosition = 0;

    private List<Integer> icons = new ArrayList<>();

    private IconListener iconListener;

    public static SelectionIconFragment newInstance(IconListener iconListener) {
        SelectionIconFragment fragment = new SelectionIconFragment();
        fragment.iconListener = iconListener;
        return fragment;
    }

    @Override
    public String getTitle() {
        return getString(R.string.security_selection_icon);
    }

    @Override
    public int getLayoutId() {
        return R.layout.device_frag_selection_icon;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        rootView.findViewById(R.id.tv_sure).setOnClickListener(this);

        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        final BaseQuickAdapter<Integer, BaseViewHolder> adapter = new BaseQuickAdapter<Integer, BaseViewHolder>(R.layout.device_item_singe_image, icons) {

            @Override
            protected void convert(BaseViewHolder helper, Integer item) {
                helper.addOnClickListener(R.id.rl_root);

                helper.setImageResource(R.id.rl_root, item);

                // Each bind compares its adapter position with selectedPosition, so a full
                // notifyDataSetChanged after a tap moves the highlight and clears the old one.
                if (selectedPosition == helper.getAdapterPosition()) {
                    helper.setBackgroundRes(R.id.rl_root, R.drawable.device_shape_selection_icon);

                } else {
                    helper.setBackgroundRes(R.id.rl_root, 0);
                }
            }
        };
        adapter.bindToRecyclerView(recyclerView);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public boolean onItemChildClick(BaseQuickAdapter clickedAdapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.rl_root:
                        // Guards against positions outside the list, such as -1 for a view that is
                        // no longer bound; the click is consumed either way.
                        if (position >= 0 && position < icons.size()) {
                            selectedPosition = position;
                            adapter.notifyDataSetChanged();
                        }
                        return true;
                }
                return false;
            }
        });

        // The grid is filled only after the adapter is bound, and notifyDataSetChanged makes it
        // draw the icons.
        icons.addAll(Arrays.asList(IconResourceMapper.ICON_RESOURCES));
        adapter.notifyDataSetChanged();
    }

    @Override
    public ActionLifecycle getAction() {
        return null;
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered for this listener; without an IconListener nothing
        // is reported and the screen stays open.
        if (iconListener != null) {
            iconListener.onIconSelected(selectedPosition);

            getFragmentManager().popBackStack();
        }
    }
}
