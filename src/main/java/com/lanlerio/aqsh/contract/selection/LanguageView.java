package com.lanlerio.aqsh.contract.selection;

import com.lanlerio.aqsh.view.extra.DetailListView;

/**
 * The watch-language screen: the language list.
 */
public interface LanguageView extends DetailListView {
}
