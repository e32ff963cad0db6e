/*
 * Shows the baby contact list screen and takes the result of a contact pick. The picked contact's
 * phone numbers are read from the returned Uri, stripped of spaces and dashes, and passed to the
 * presenter held in mAction. The presenter can then reach the list and the submit button through
 * the two getters.
 */
package com.lanlerio.aqsh.ui.fun.babycontact.view;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mzule.activityrouter.annotation.Router;
import com.lanlerio.aqsh.h.contacts.ContactsPresenter;
import com.lanlerio.aqsh.ui.common.core.BaseActivity;
import com.lanlerio.aqsh.utils.AppUtils;
import com.lanlerio.sekyo.R;

@Router("device/babyContact")
public class BabyContactsActivity extends BaseActivity<ContactsPresenter> {
    RecyclerView recyclerView;

    @Override
    public ContactsPresenter getAction() {
        // A new presenter bound to this activity is built on each call.
        return new ContactsPresenter(this);
    }

    Button submitButton;

    public Button getSubmitButton() {
        // Returns null until initViews has assigned the button.
        return submitButton;
    }

    public RecyclerView getRecyclerView() {
        // Returns null until initViews has assigned the list.
        return recyclerView;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Both IDs must exist in the act_baby_contacts layout returned by getLayoutId, or these
        // fields stay null.
        recyclerView = (RecyclerView) findViewById(R.id.baby_contacts_rv_contacts);
        submitButton = findViewById(R.id.submit);
    }

    /**
     * Result of a contact pick. requestCode is passed unchanged to the presenter together with the
     * chosen number.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // 获得联系人Uri
            Uri contactUri = data.getData();
            // 从Uri找到联系人
            Cursor cursor = getContentResolver().query(contactUri, null, null, null, null);
            // With no cursor, an empty result or a closed cursor, nothing is updated.
            if (cursor == null || cursor.getCount() < 1 || cursor.isClosed()) {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return;
            }
            // The cursor is still open here, because it is closed only after the numbers have been
            // read from it.
            String[] phoneNumbers = AppUtils.getPhoneNumbers(this, cursor);
            if(phoneNumbers != null){
                for( int i = 0; i < phoneNumbers.length; i++){
                    // Spaces and dashes are removed, so "138 0013-8000" becomes "13800138000".
                    phoneNumbers[i] = phoneNumbers[i].replaceAll(" ","" );
                    phoneNumbers[i] = phoneNumbers[i].replaceAll("-","" );
                }
            }
            // The isClosed check avoids closing the cursor a second time if getPhoneNumbers has
            // already closed it.
            if (!cursor.isClosed()) {
                cursor.close();
            }
            // A single number is applied directly and several are offered for choice. Having no
            // numbers changes nothing.
            if (phoneNumbers != null && phoneNumbers.length > 0) {
                if (phoneNumbers.length == 1) {
                    // The request code goes back with the number, so the presenter can tell which
                    // contact slot the pick was for.
                    mAction.updateContactPhone(requestCode, phoneNumbers[0]);
                } else {
                    mAction.showPhoneChooser(requestCode, phoneNumbers);
                }
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleBarTitle(R.string.baby_contacts);
    }

    @Override
    public int getLayoutId() {
        return R.layout.act_baby_contacts;
    }

    @Override
    public boolean showDialogAdv() {
        return false;
    }
}
