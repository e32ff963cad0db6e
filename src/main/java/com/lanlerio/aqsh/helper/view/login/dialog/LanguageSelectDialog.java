package com.lanlerio.aqsh.helper.view.login.dialog;

import android.app.Activity;

import com.lanlerio.aqsh.config.language.LanguageRegistry;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one of the app languages (LanguageRegistry.languages) by position.
 */
public class LanguageSelectDialog extends ListSelectPopup {

    public interface LanguageSelectListener {
        void onSelected(int position);
    }

    private LanguageSelectListener listener;

    public LanguageSelectDialog(Activity activity, int selected) {
        super(activity, selected);
    }

    public void setListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    public void setOnSelectListener(LanguageSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected List<String> getNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < LanguageRegistry.languages.size(); i++) {
            names.add(LanguageRegistry.languages.get(i).displayName);
        }
        return names;
    }

    @Override
    protected void onPicked(int position) {
        if (listener != null) {
            listener.onSelected(position);
        }
    }
}
