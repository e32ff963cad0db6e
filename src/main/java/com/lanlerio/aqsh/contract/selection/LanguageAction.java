package com.lanlerio.aqsh.contract.selection;

import com.lanlerio.aqsh.view.extra.SimpleView;

/**
 * Action of the watch-language screen ("setting/language"): refresh() sends the picked language.
 */
public interface LanguageAction extends SimpleView {
}
