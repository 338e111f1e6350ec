package com.study.library.fragment;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.study.library.R;
import com.study.library.api.base.BaseApi;
import com.tomkey.commons.base.AndFragment;

/**
 * Shows the web page whose address the activity's intent carries under LOAD_URL.
 */
public class WebViewFragment extends AndFragment {

    public static final String LOAD_URL = "load_url";

    /** The "about us" page of the teacher app on the current server. */
    public static String TEACHER_URL;

    static {
        refreshUrl();
    }

    /**
     * Recomputes the page addresses from the server currently chosen (BaseApi.switchEnv).
     */
    public static void refreshUrl() {
        TEACHER_URL = BaseApi.getServerUrl() + "/common/about/teacher";
    }

    @Override
    public void onRefreshUI() {
    }

    @Override
    protected int contentView() {
        return R.layout.fragment_webview;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WebView webView = (WebView) aq.id(R.id.webview).getView();
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // An intent without LOAD_URL leaves the page blank rather than failing.
        String url = getActivity().getIntent().getStringExtra(LOAD_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
