/*
 * Binds an editable list of contacts to a RecyclerView, with one phone-number field and one select
 * button per row. Typing writes straight back into the bound Contact's phone, so the caller's list
 * is edited in place. Each holder keeps at most one TextWatcher. Binding and recycling both detach
 * the previous watcher before the field's text or its contact changes. The phone check runs on
 * bind, on every edit and on every focus change. It marks the field with an error when a non-empty
 * number fails the pattern.
 */
package com.lanlerio.aqsh.ui.fun.babycontact.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.bus.SimpleTextWatcher;
import com.lanlerio.aqsh.data.entity.Contact;
import com.lanlerio.aqsh.utils.StringUtils;
import com.lanlerio.sekyo.R;
import com.lanlerio.util.log.LogHelper;

import java.util.List;
import java.util.Locale;

public class BabyContactsAdapter extends RecyclerView.Adapter<BabyContactsAdapter.ContactViewHolder> {

    private Context context;
    private List<Contact> contacts;
    private OnItemClickListener listener;

    public BabyContactsAdapter(Context context, List<Contact> contacts, OnItemClickListener listener) {
        this.context = context;
        this.contacts = contacts;
        this.listener = listener;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContactViewHolder(LayoutInflater.from(context).inflate(R.layout.view_baby_contact, parent, false));
    }

    /**
     * Empty phones are accepted. Only a non-empty number that does not match the pattern string
     * from resources gets the error. Every other case clears any previous error, so a recycled row
     * does not keep a stale mark.
     */
    private void validatePhone(Contact contact, final ContactViewHolder holder) {
        if (!TextUtils.isEmpty(contact.phone) && !StringUtils.matches(context.getString(R.string.reg_phone_book_phone), contact.phone)) {
            holder.editText.setError(context.getString(R.string.error_phone_format));
        } else {
            holder.editText.setError(null);
        }
    }

    @Override
    public void onBindViewHolder(final ContactViewHolder holder, int position) {
        final Contact contact = contacts.get(position);
        LogHelper.printLog("contact: " + contact.toString());
        holder.selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click reports the holder's adapter position read at click time, not the
                // position at bind time, so it stays correct if rows move after binding.
                if (listener != null) {
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
        // The old watcher must come off before setText. Otherwise setting the new text would fire
        // it and overwrite the phone of the contact this row showed before.
        holder.editText.removeTextChangedListener(holder.watcher);
        holder.watcher = null;
        holder.editText.setText(contact.phone);
        View.OnFocusChangeListener focusListener;
        // Hints are numbered from one, so position 0 is shown as 1 in the format_partner pattern.
        holder.editText.setHint(String.format(Locale.getDefault(), context.getString(R.string.format_partner), position + 1));

        holder.watcher = new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                contact.phone = s.toString();

                validatePhone(contact, holder);
            }
        };

        // The watcher is attached only after setText, so the initial text does not trigger a
        // write-back into the contact.
        holder.editText.addTextChangedListener(holder.watcher);
        validatePhone(contact, holder);
        focusListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                validatePhone(contact, holder);
            }
        };
        holder.editText.setOnFocusChangeListener(focusListener);
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    @Override
    public void onViewRecycled(ContactViewHolder holder) {
        super.onViewRecycled(holder);
        holder.editText.removeTextChangedListener(holder.watcher);
        holder.watcher = null;
        holder.editText.setOnFocusChangeListener(null);
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        EditText editText;
        ImageView selectButton;
        public TextWatcher watcher;

        public ContactViewHolder(View itemView) {
            super(itemView);
            editText = itemView.findViewById(R.id.baby_contacts_item_et);
            selectButton = itemView.findViewById(R.id.baby_contacts_item_btn_select);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
