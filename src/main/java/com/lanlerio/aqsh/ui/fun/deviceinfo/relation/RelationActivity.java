package com.lanlerio.aqsh.ui.fun.deviceinfo.relation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the guardian's relation to the wearer. Given PARAM (type, -1 for none) and PARAM2 (name),
 * it answers RESULT_OK with the picked type in PARAM and its name in PARAM2: the localized label of
 * a built-in relation, or the typed name for "other" (13).
 */
@Router(value = "device/relation", intParams = "PARAM")
public class RelationActivity extends BaseActivity {

    private final List<RelationType> items = new ArrayList<>();
    private int selected;
    private View customLayout;
    private EditText customName;

    @Override
    public int getLayoutId() {
        return R.layout.act_device_relation;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.relation_pick);
        selected = getIntent().getIntExtra("PARAM", -1);

        items.addAll(RelationType.builtIns());
        items.add(RelationType.fromType(RelationType.CUSTOM));

        customLayout = findViewById(R.id.layout_custom_relation);
        customName = (EditText) findViewById(R.id.et_custom_relation);
        if (selected == RelationType.CUSTOM) {
            customName.setText(getIntent().getStringExtra("PARAM2"));
            customLayout.setVisibility(View.VISIBLE);
        }

        RecyclerView list = (RecyclerView) findViewById(R.id.relation_list);
        list.setLayoutManager(new GridLayoutManager(this, 4));
        final BaseQuickAdapter<RelationType, BaseViewHolder> adapter = new BaseQuickAdapter<RelationType, BaseViewHolder>(R.layout.recycler_item_relation, items) {
            @Override
            protected void convert(BaseViewHolder helper, RelationType item) {
                helper.setImageResource(R.id.relation_iv_icon, item.iconRes);
                helper.setText(R.id.relation_tv_label, item.labelRes);
                helper.setSelected(R.id.relation_tv_label, item.type == selected);
            }
        };
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter a, View view, int position) {
                RelationType type = items.get(position);
                selected = type.type;
                adapter.notifyDataSetChanged();
                if (type.type == RelationType.CUSTOM) {
                    // "Other" needs a name: it is typed below and confirmed with OK.
                    customLayout.setVisibility(View.VISIBLE);
                    customName.requestFocus();
                } else {
                    finishWith(type.type, getString(type.labelRes));
                }
            }
        });
        list.setAdapter(adapter);

        findViewById(R.id.btn_custom_relation_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = customName.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    showShortToast(R.string.role_no_empty);
                } else if (!StringUtils.isRelationNameValid(name)) {
                    showShortToast(R.string.role_format_error);
                } else {
                    finishWith(RelationType.CUSTOM, name);
                }
            }
        });
    }

    private void finishWith(int type, String name) {
        Intent data = new Intent();
        data.putExtra("PARAM", type);
        data.putExtra("PARAM2", name);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
