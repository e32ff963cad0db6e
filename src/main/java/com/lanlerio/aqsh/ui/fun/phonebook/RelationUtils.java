/*
 * Shows a grid dialog for choosing a relation type and reports the chosen type number to a
 * listener. showRelationDialog builds a RelationFragment, presets its highlighted type and
 * listener, then shows it. Inside, tapping an icon only moves the highlight; the save button hands
 * the highlighted type to the listener. Type numbers are those RelationType.fromType accepts, plus
 * 13 for an "other" entry built here directly.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lanlerio.aqsh.ui.common.dialog.SgDialog;
import com.lanlerio.aqsh.ui.fun.deviceinfo.relation.RelationType;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

public class RelationUtils {

    /**
     * Shows the fragment with a null tag after setting the type to highlight and the listener.
     */
    public static void showRelationDialog(FragmentManager fragmentManager, int type, OnRelationTypeSelectedListener listener) {
        new RelationFragment().setRelationType(type)
                .setOnRelationTypeSelected(listener)
                .show(fragmentManager, null);
    }

    public interface OnRelationTypeSelectedListener {
        void onSelected(int selected);
    }

    public static class RelationFragment extends SgDialog {
        /**
         * Holds the 11 entries added in the constructor; 13 is only the list's starting capacity.
         */
        private final List<RelationType> ITEMS = new ArrayList<RelationType>(13);
        private BaseQuickAdapter<RelationType, BaseViewHolder> mAdapter;
        /**
         * Defaults to 13, the "other" entry, when no type has been set.
         */
        private int mRelationType = 13;
        OnRelationTypeSelectedListener callback;

        public RelationFragment() {
            setCancelVisible(false);
            setIconClose(R.drawable.dialog_ic_close2);
            setCloseVisible(true);
            setTitleTextSize(18);
            setLayout(R.layout.layout_recycler_view);
            setEnsureTextColor(R.color.themeTextColor2);

            // Insertion order is grid order: with four columns the 11 entries fill two rows of
            // four and one row of three.
            ITEMS.clear();
            ITEMS.add(RelationType.fromType(1));
            ITEMS.add(RelationType.fromType(2));
            ITEMS.add(RelationType.fromType(3));
            ITEMS.add(RelationType.fromType(4));
            ITEMS.add(RelationType.fromType(7));
            ITEMS.add(RelationType.fromType(8));
            ITEMS.add(RelationType.fromType(9));
            ITEMS.add(RelationType.fromType(11));
            ITEMS.add(RelationType.fromType(14));
            ITEMS.add(RelationType.fromType(15));
            // Type 13 is built directly with the default role icon and the "other" label instead
            // of through fromType.
            ITEMS.add(new RelationType(13, R.drawable.phone_book_icon_role_other, R.string.other));
        }

        @Override
        public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            setTitle(getString(R.string.relation_pick));
            setEnsureText(R.string.save);
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
            (mAdapter = new BaseQuickAdapter<RelationType, BaseViewHolder>(R.layout.item_device_header, ITEMS) {

                @Override
                protected void convert(BaseViewHolder helper, RelationType item) {
                    helper.setText(R.id.label, item.labelRes);
                    helper.setImageResource(io.rong.imlib.R.id.icon, item.iconRes);
                    // The item whose type equals mRelationType gets a selected label and full icon
                    // opacity; all others are dimmed to 0.4.
                    helper.setSelected(R.id.label, item.type == mRelationType);
                    // Only taps on the icon are reported to the child click listener below.
                    helper.addOnClickListener(io.rong.imlib.R.id.icon);
                    if (item.type == mRelationType) {
                        helper.getView(io.rong.imlib.R.id.icon).setAlpha(1.0f);
                    } else {
                        helper.getView(io.rong.imlib.R.id.icon).setAlpha(0.4f);
                    }
                }
            }).setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public boolean onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    if (view.getId() == io.rong.imlib.R.id.icon) {
                        // The position is bounds-checked before use, and the whole list is
                        // refreshed so the old highlight dims and the new one lights.
                        if (position >= 0 && position < ITEMS.size()) {
                            RelationType relationType = ITEMS.get(position);
                            mRelationType = relationType.type;
                            mAdapter.notifyDataSetChanged();
                        }
                        // Icon taps are reported as handled; taps on other child views are not.
                        return true;
                    }
                    return false;
                }
            });
            recyclerView.setAdapter(mAdapter);
            setSureClickedListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Save reports the current type even if the user never changed it; nothing is
                    // sent when no listener was set.
                    if (callback != null) {
                        callback.onSelected(mRelationType);
                    }
                }
            });
        }

        public RelationFragment setOnRelationTypeSelected(OnRelationTypeSelectedListener callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Before the view exists mAdapter is null, so this only stores the value for convert to
         * read later; a type matching no entry leaves nothing highlighted.
         */
        public RelationFragment setRelationType(int type) {
            mRelationType = type;
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            return this;
        }
    }
}
