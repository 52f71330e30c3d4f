/*
 * Shows a full-screen dialog hosting a WebView that loads a URL passed in the arguments, with a
 * progress bar and an optional close icon. The factories put the URL and flag into the arguments,
 * onCreate reads them back, and onViewCreated configures the settings, attaches the clients and
 * starts the load. The progress bar tracks the chrome client's progress, appears when a page
 * starts and hides when it finishes. onPause and onResume pause and resume the WebView and its
 * timers alongside the fragment.
 */
package com.app.wooplr.fragments;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.app.wooplr.R;
import com.app.wooplr.utils.Utils;
import com.app.wooplrwidgets.Utils.WooplrLogger;

public class WooplrWebViewDialogFragment extends DialogFragment {

    private WebView webView;
    private ProgressBar progressBar;
    private String url;
    private boolean showCloseButton;

    /**
     * No close flag is stored, so onCreate falls back to false and the close icon stays hidden.
     */
    public static WooplrWebViewDialogFragment newInstance(String url){
        WooplrWebViewDialogFragment fragment = new WooplrWebViewDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    public static WooplrWebViewDialogFragment newInstance(String url, boolean showCloseButton){
        WooplrWebViewDialogFragment fragment = new WooplrWebViewDialogFragment();
        // Kept in the arguments as well, so a fragment recreated from saved state keeps the flag.
        fragment.showCloseButton = showCloseButton;
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("showCloseButton", showCloseButton);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    /**
     * pauseTimers pauses JavaScript timers for every WebView in the process, not only this one;
     * any exception here is ignored.
     */
    @Override
    public void onPause() {
        super.onPause();
        if(webView != null) {
            try {
                webView.onPause();
                webView.pauseTimers();
                Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(webView, (Object[]) null);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The window is set to match its parent on each resume so the dialog fills the screen; this
     * needs the dialog to exist.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if(webView != null) {
                webView.onResume();
                webView.resumeTimers();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style has to be set before the dialog is created in onCreateDialog.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogStyle);
        url = getArguments().getString("url");
        // When the key is absent, the value already held by the field is kept as the default.
        showCloseButton = getArguments().getBoolean("showCloseButton", showCloseButton);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Requesting a window feature must happen before the content is set, which DialogFragment
        // does later with the inflated view.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_payment_webview, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // These views exist only after onCreateView returns, which is why they are looked up here.
        webView = (WebView) getView().findViewById(R.id.campaignsWebView);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressBar);
        progressBar.setProgress(0);
        if (showCloseButton) {
            getView().findViewById(R.id.ivClose).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dismiss();
                    }catch (Exception e){
                        WooplrLogger.d(e);
                    }
                }
            });
        }

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setSaveFormData(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAllowContentAccess(true);
        // setMixedContentMode exists only from API 21, hence the check.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }


        // Remote inspection of the page is turned on only in debugging builds on devices newer
        // than KitKat.
        if (Utils.isDebugging()) {
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        attachChromeClient();
        webView.setWebViewClient(new ProgressWebViewClient());

        // A null or empty URL leaves the WebView blank.
        if(url != null && url.length()>0) {
            if(webView != null) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * The chrome client reports progress from 0 to 100, which is passed straight to the bar.
     */
    private void attachChromeClient(){
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
            }
        });
    }


    /**
     * Drives the progress bar's visibility from page start and finish; returning false from
     * shouldOverrideUrlLoading lets the WebView load each navigation itself.
     */
    private class ProgressWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }
    }
}
