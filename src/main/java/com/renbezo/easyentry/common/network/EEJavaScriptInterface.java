/*
 * Methods exposed to the JavaScript of the fragment's web view, which initWebView registers under
 * the name NativeSupport. They hand the page the statistics JSON the fragment loaded, the session
 * user, the version string and the view width. They also pass feedback on to FeedbackService and
 * show a thank-you dialog. Every call reads the state of the one EEWebViewFragment given at
 * construction, so results follow that fragment's current jsonString and attached activity.
 */
package com.renbezo.easyentry.common.network;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.settings.service.FeedbackService;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.queries.SettingsManager;

public class EEJavaScriptInterface {

    public static final String TAG = EEJavaScriptInterface.class.getSimpleName();
    private EEWebViewFragment eeWebViewFragment;



    public EEJavaScriptInterface(EEWebViewFragment eeWebViewFragment) {
        this.eeWebViewFragment = eeWebViewFragment;

    }

    /**
     * All three JSON getters return the same field. Which statistics it holds depends on the
     * fragment's mode, and it stays the empty string until the loader delivers data.
     */
    @JavascriptInterface
    public String getHourJson() {
        return eeWebViewFragment.jsonString;

    }

    @JavascriptInterface
    public String getCategoryJson() {
        return eeWebViewFragment.jsonString;
    }

    @JavascriptInterface
    public String getGeneralJson() {
        Log.d(TAG, "eeWebViewFragment.jsonString:" + eeWebViewFragment.jsonString);
        return eeWebViewFragment.jsonString;
    }


    @JavascriptInterface
    public String getEmail() {
        // Falls back to "Unknown" when the fragment is no longer attached to an activity.
        if (eeWebViewFragment.getActivity() != null) {
            return SessionManager.getInstance(eeWebViewFragment.getActivity()).getCurrentSession().user;
        } else {
            return "Unknown";
        }

    }

    @JavascriptInterface
    public String getVersion(){
        return SettingsManager.getInstance(eeWebViewFragment.getActivity()).getVersionString();
    }


    @JavascriptInterface
    public int getWidth() {
        // Returns 0 until initWebView has built the Cordova web view. After that it returns the
        // pixel width of the underlying view, which is also 0 before layout.
        if (eeWebViewFragment.cordovaWebView == null) return 0;
        return eeWebViewFragment.cordovaWebView.getView().getWidth();
    }

    /**
     * Page JavaScript passes params in the order user, nps, message, app version; indices 0 to 3
     * are read, so at least four entries are required.
     */
    @JavascriptInterface
    public void postToAmiando(String url, String[] params) {
        Log.d(TAG, url);
        // Prepare request
        if (TextUtils.isEmpty(params[1])) {
            // An empty or null nps entry is replaced with "1" before encoding.
            params[1] = "1";
        }
        // Uri.Builder percent-encodes each value and joins them, and only the query part is kept;
        // for example {"a b", "", "hi", "2"} gives user=a%20b&nps=1&message=hi&appVersion=2.
        String query = new Uri.Builder().appendQueryParameter("user", params[0])
                                        .appendQueryParameter("nps", params[1])
                                        .appendQueryParameter("message", params[2])
                                        .appendQueryParameter("appVersion", params[3])
                                        .build().getEncodedQuery();

        // The base URL and the encoded query are handed to FeedbackService as the BASE_URL and
        // PARAMS extras; sending them is left to that service.
        Intent intent = new Intent(eeWebViewFragment.getActivity(), FeedbackService.class);
        intent.putExtra("BASE_URL", url);
        intent.putExtra("PARAMS", query);

        eeWebViewFragment.getActivity().startService(intent);
    }

    @JavascriptInterface
    public void showPopupGood() {
        showPopup(true);
    }

    @JavascriptInterface
    public void showPopupBad() {
        showPopup(false);
    }

    /**
     * Good feedback asks a yes/no question whose yes opens the app's store listing. Bad feedback
     * only thanks the user with a single Ok button. Nothing is shown once the fragment has no
     * activity.
     */
    private void showPopup(final boolean good) {
        final Activity activity = eeWebViewFragment.getActivity();
        if (activity == null) {
            return;
        }

        String title;
        String message;
        String posTxt;
        String negTxt;
        if (good) {
            title = eeWebViewFragment.getResources().getString(R.string.webview_feedback_thanks_for_feedback);
            message = eeWebViewFragment.getResources().getString(R.string.webview_feedback_question);
            posTxt = eeWebViewFragment.getResources().getString(R.string.confirm_yes);
            negTxt = eeWebViewFragment.getResources().getString(R.string.confirm_no);
        } else {
            title = eeWebViewFragment.getResources().getString(R.string.webview_feedback_thanks);
            message = eeWebViewFragment.getResources().getString(R.string.webview_feedback_thanks_for_feedback);
            posTxt = "Ok";
            negTxt = "";
        }

        AlertDialog.Builder adBuilder = new AlertDialog.Builder(activity);
        adBuilder.setTitle(title);
        adBuilder.setMessage(message).setCancelable(true).setPositiveButton(posTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (good) { // Show app in google play
                    final String appPackageName = "com.renbezo.easyentry";
                    Intent intent1 = new Intent(Intent.ACTION_VIEW);
                    intent1.setData(Uri.parse("market://details?id=" + appPackageName));
                    // If no installed app handles the market URI, a short toast is shown instead
                    // of letting the exception escape.
                    try {
                        eeWebViewFragment.startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(activity, eeWebViewFragment.getResources().getString(R.string.webview_feedback_make_sure), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // negTxt is only used in the good case; the bad-feedback dialog gets no negative button at
        // all.
        if (good) {
            adBuilder.setNegativeButton(negTxt, null);
        }
        adBuilder.create().show();
    }
}
