/*
 * Contract a language and time-zone screen fulfils so that a presenter can reach its check box,
 * spinner, submit button and list.
 */
package com.lanlerio.aqsh.ui.fun.language.view;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.lanlerio.aqsh.ui.common.core.CoreView;

public interface LanguageView extends CoreView {

    CheckBox getCheckBox();

    Spinner getSpinner();

    View getSubmitButton();

    RecyclerView getRecyclerView();
}
