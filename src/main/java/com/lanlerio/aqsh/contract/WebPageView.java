package com.lanlerio.aqsh.contract;

import com.lanlerio.aqsh.view.FrameView;

/**
 * The web page screen: WebViewPresenter hosts its WebView in the content frame and loads the
 * address given as title text.
 */
public interface WebPageView extends FrameView {
}
