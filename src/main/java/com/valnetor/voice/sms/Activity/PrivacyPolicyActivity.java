/*
 * Shows the privacy policy page in a WebView, with a loading dialog over it while each page loads,
 * and decides where the back button goes. The "is_from_start" extra sets the back target: true
 * starts StartActivity, while false or missing starts SettingActivity. Each back navigation
 * finishes this activity with the transition animation turned off, so the previous screen is
 * rebuilt instead of resumed. The dialog is opened by the WebView client when a page starts and
 * dismissed when it finishes or the activity is destroyed.
 */
package com.valnetor.voice.sms.Activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valnetor.voice.sms.R;
import com.valnetor.voice.sms.Utils.Constant;

public class PrivacyPolicyActivity extends AppCompatActivity {

    protected WebView webView;
    boolean is_from_start;
    private Dialog loading_dialog;
    private TextView loading_dialog_message;

    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.activity_privacy_policy);

        // A caller that omits the extra gets false, so back leads to SettingActivity.
        is_from_start = getIntent().getBooleanExtra("is_from_start", false);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new MyWebViewClient());
        // Wide viewport plus overview mode open the page zoomed out to fit the screen width, with
        // pinch zoom allowed by the next two settings.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.loadUrl(Constant.privacy_policy_url);
    }

    public void LoadingDialog(String message) {
        // Closes any dialog still open so that back-to-back page starts leave only one dialog on
        // screen; a new Dialog and Typeface are built on every call.
        DismissLoadingDialog();
        loading_dialog = new Dialog(this, R.style.TransparentBackground);
        loading_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loading_dialog.setContentView(R.layout.dialog_loading);
        loading_dialog_message = loading_dialog.findViewById(R.id.dialog_loading_txt_message);
        Typeface typeface = Typeface.createFromAsset(getAssets(), Constant.roboto_font_path);
        loading_dialog_message.setTypeface(typeface);
        loading_dialog_message.setText(message);
        loading_dialog.show();
    }

    private void ShowLoadingDialog(String message) {
        LoadingDialog(message);
    }

    /**
     * Only dismisses; the field keeps the old reference, so calling it again is harmless.
     */
    private void DismissLoadingDialog() {
        if (loading_dialog != null) {
            loading_dialog.dismiss();
        }
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads every link in this same WebView and returns true to mark it handled, keeping
            // navigation out of an external browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            String msg = "Fetching Privacy & Policy";
            // Runs on each page start, redirects included, each time replacing the dialog through
            // LoadingDialog.
            ShowLoadingDialog(msg);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            DismissLoadingDialog();
        }
    }

    public void start_activity() {
        startActivity(new Intent(getApplicationContext(), StartActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    public void setting_activity() {
        startActivity(new Intent(getApplicationContext(), SettingActivity.class));
        finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so the dialog is not left attached to a destroyed window.
        DismissLoadingDialog();
        super.onDestroy();
    }

    public void onBackPressed() {
        // super is not called; back always opens another screen and finishes this one.
        BackScreen();
    }

    void BackScreen() {
        if (!is_from_start) {
            setting_activity();
        } else {
            start_activity();
        }
    }
}
