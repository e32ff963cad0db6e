package com.lanlerio.aqsh.ui.fun.devicelist.adapter;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.data.entity.BabyInfo;
import com.lanlerio.aqsh.data.entity.Device;
import com.lanlerio.sekyo.R;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The account's watches, one row each: avatar, nickname, did, a mark on the current one. A tap on
 * a row reports {@link #FUNCTION_SELECT}; its edit icon opens the watch's info. In edit mode each
 * nickname is an input (read back with {@link #getNicknames}); in delete mode each row shows a
 * delete icon and a tap reports {@link #FUNCTION_DELETE}.
 */
public class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.Holder> {

    public static final int FUNCTION_SELECT = 1;
    public static final int FUNCTION_DELETE = 2;

    public interface OnDeviceActionListener {
        void onFunctionClick(int function, Device device);

        void onEditClick(Device device);
    }

    public interface OnModeChangeListener {
        /** The add / edit bar is hidden while the list is in edit or delete mode. */
        void onHideAddView(boolean hide);

        void onModeChanged(boolean changed);
    }

    private final Context context;
    private final List<Device> devices;
    private final List<BabyInfo> babyInfos;
    private final OnDeviceActionListener actionListener;
    private final OnModeChangeListener modeListener;
    private Device currentDevice;
    private boolean editMode;
    private boolean deleteMode;
    /** did -> nickname as typed in edit mode. */
    private final Map<String, String> nicknames = new LinkedHashMap<>();

    public DeviceListAdapter(Context context, Device currentDevice, List<Device> devices, List<BabyInfo> babyInfos,
                             OnDeviceActionListener actionListener, OnModeChangeListener modeListener) {
        this.context = context;
        this.currentDevice = currentDevice;
        this.devices = devices;
        this.babyInfos = babyInfos;
        this.actionListener = actionListener;
        this.modeListener = modeListener;
    }

    public void setCurrentDevice(Device device) {
        this.currentDevice = device;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /** Entering edit mode starts every input from the watch's stored nickname. */
    public void setEditMode(boolean editMode) {
        if (editMode && !this.editMode) {
            nicknames.clear();
            for (Device d : devices) {
                nicknames.put(d.getDid(), d.getNickname() == null ? "" : d.getNickname());
            }
        }
        this.editMode = editMode;
        onModeChanged();
    }

    public boolean isDeleteMode() {
        return deleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.deleteMode = deleteMode;
        onModeChanged();
    }

    private void onModeChanged() {
        if (modeListener != null) {
            modeListener.onHideAddView(editMode || deleteMode);
            modeListener.onModeChanged(true);
        }
    }

    /** did -> nickname of every listed watch, as typed (the stored one where nothing was typed). */
    public Map<String, String> getNicknames() {
        Map<String, String> out = new LinkedHashMap<>();
        for (Device d : devices) {
            String typed = nicknames.get(d.getDid());
            out.put(d.getDid(), typed != null ? typed : d.getNickname());
        }
        return out;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.recycler_item_device_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final Device device = devices.get(position);
        boolean current = currentDevice != null && device.getDid() != null && device.getDid().equals(currentDevice.getDid());

        BabyInfo info = babyInfoOf(device.getDid());
        if (info != null && !TextUtils.isEmpty(info.local) && new File(info.local).exists()) {
            holder.head.setImageURI(Uri.fromFile(new File(info.local)));
        } else {
            holder.head.setImageResource(R.drawable.ic_default_headimg);
        }
        holder.name.setText(device.getNickname());
        holder.did.setText(device.getDid());
        holder.current.setVisibility(current ? View.VISIBLE : View.INVISIBLE);

        holder.name.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.nameInput.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.nameInput.removeTextChangedListener(holder.watcher);
        holder.watcher.did = device.getDid();
        if (editMode) {
            holder.nameInput.setText(nicknames.get(device.getDid()));
            holder.nameInput.addTextChangedListener(holder.watcher);
        }
        holder.delete.setVisibility(deleteMode ? View.VISIBLE : View.GONE);
        holder.edit.setVisibility(editMode || deleteMode ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Typing a nickname is not a choice of watch.
                if (actionListener != null && !editMode) {
                    actionListener.onFunctionClick(deleteMode ? FUNCTION_DELETE : FUNCTION_SELECT, device);
                }
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onFunctionClick(FUNCTION_DELETE, device);
                }
            }
        });
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null) {
                    actionListener.onEditClick(device);
                }
            }
        });
    }

    private BabyInfo babyInfoOf(String did) {
        if (babyInfos != null && did != null) {
            for (BabyInfo info : babyInfos) {
                if (did.equals(info.getDid())) {
                    return info;
                }
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return devices == null ? 0 : devices.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final ImageView head;
        final TextView name;
        final EditText nameInput;
        final TextView did;
        final ImageView current;
        final ImageView delete;
        final View edit;
        final NameWatcher watcher = new NameWatcher();

        Holder(View view) {
            super(view);
            head = (ImageView) view.findViewById(R.id.device_list_iv_head);
            name = (TextView) view.findViewById(R.id.device_list_tv_name);
            nameInput = (EditText) view.findViewById(R.id.device_list_et_name);
            did = (TextView) view.findViewById(R.id.device_list_tv_did);
            current = (ImageView) view.findViewById(R.id.device_list_iv_current);
            delete = (ImageView) view.findViewById(R.id.device_list_iv_delete);
            edit = view.findViewById(R.id.device_list_iv_edit);
        }
    }

    /** Keeps the typed nickname of the watch the row shows. */
    private class NameWatcher implements TextWatcher {
        String did;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (did != null) {
                nicknames.put(did, s.toString());
            }
        }
    }
}
