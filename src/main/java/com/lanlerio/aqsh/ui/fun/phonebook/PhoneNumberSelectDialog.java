/*
 * Shows phone numbers in a dialog, reports the tapped row's index to an OnPhoneSelectListener,
 * then closes. The constructor sizes and dims the window first, then inflates the layout and binds
 * PhoneNumberAdapter, which reads the same phoneNumbers array.
 */
package com.lanlerio.aqsh.ui.fun.phonebook;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.lanlerio.sekyo.R;

public class PhoneNumberSelectDialog extends Dialog {

    private ListView                                listView;

    private OnPhoneSelectListener                   listener;
    private String[]                                phoneNumbers;

    public PhoneNumberSelectDialog(@NonNull Context context,String[] phoneNumbers,OnPhoneSelectListener listener) {
        super(context);

        setupWindowSize();
        this.phoneNumbers = phoneNumbers;
        this.listener    = listener;

        setContentView(R.layout.add_contact_phone_select_diaglog);
        listView = getWindow().getDecorView().findViewById(R.id.phone_num_list);
        listView.setAdapter(new PhoneNumberAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The listener receives the position as an index into phoneNumbers and may be
                // null; the dialog is dismissed after every tap either way.
                if(PhoneNumberSelectDialog.this.listener != null){
                    PhoneNumberSelectDialog.this.listener.onPhoneSelected(position);
                }
                dismiss();
            }
        });
    }

    /**
     * Tapping outside does not close the dialog.
     */
    private void setupWindowSize(){
        setCanceledOnTouchOutside(false);
        WindowManager windowManager = this.getWindow().getWindowManager();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        int height = displayMetrics.heightPixels ;
        int width = displayMetrics.widthPixels;
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.dimAmount = 0.5f;
        // The window takes 60% of the display width and 70% of its height, e.g. 1080 x 1920 pixels
        // gives 648 x 1344, with the background behind it dimmed by half.
        params.width = (int)(width * 0.6);
        params.height = (int)(height * 0.7);
        getWindow().setAttributes(params);
    }

    public interface OnPhoneSelectListener{
        void onPhoneSelected(int position);
    }

    public class PhoneNumberAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            // phoneNumbers must not be null, since the row count is read from its length.
            return phoneNumbers.length;
        }

        @Override
        public Object getItem(int position) {
            return phoneNumbers[position];
        }

        @Override
        public long getItemId(int position) {
            // The row index doubles as the item id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A convertView passed in is reused; simple_list_item_1's root is a TextView, which
            // the cast below relies on.
            if(convertView == null){
                convertView = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1,parent,false);
            }
            TextView textView = (TextView) convertView;
            textView.setText(phoneNumbers[position]);
            return convertView;
        }
    }
}
