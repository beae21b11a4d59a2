/*
 * Shows a web-based cloud print dialog in a WebView and hands it the document title and url taken
 * from the launching intent's extras. When the dialog page finishes loading, injected script fills
 * in the document and forwards window message events to a Java bridge object, which finishes the
 * activity on a close message. Links to the scanner address are diverted to a QR scan activity,
 * and a scanned http or https result is loaded back into the same WebView through
 * onActivityResult.
 */
package com.renbezo.easyentry.appmodules.main.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renbezo.easyentry.R;

public class PrintDialogActivity extends Activity {

  private static final String PRINT_DIALOG_URL = "https://www.google.com/cloudprint/dialog.html";

  /**
   * Matched as a prefix against each posted message, so a message that begins with this name
   * closes the activity.
   */
  private static final String CLOSE_POST_MESSAGE_NAME = "cp-dialog-on-close";

  /**
   * Ties the scan started in shouldOverrideUrlLoading to the check in onActivityResult.
   */
  private static final int ZXING_SCAN_REQUEST = 65743;

  private static final String ZXING_URL = "http://zxing.appspot.com";

  /**
   * The script injected in onPageFinished calls window.<this name>.onPostMessage, so it must match
   * the name used in addJavascriptInterface.
   */
  private static final String JS_INTERFACE = "AndroidHdmiPrintDialog";

  private WebView dialogWebView;
  Intent cloudPrintIntent;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.dialog_print);

    dialogWebView = (WebView) findViewById(R.id.webview);
    cloudPrintIntent = getIntent();

    // JavaScript must be on both for the dialog page and for the javascript: URLs run in
    // onPageFinished.
    dialogWebView.getSettings().setJavaScriptEnabled(true);
    dialogWebView.setWebViewClient(new PrintDialogWebClient());
    dialogWebView.addJavascriptInterface(new PrintDialogJavaScriptInterface(),
    JS_INTERFACE);
    dialogWebView.loadUrl(PRINT_DIALOG_URL);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    // Intercept result from com.google.zxing.client.android.SCAN and pass the result to the Cloud Print
    // dialog.
    if (requestCode == ZXING_SCAN_REQUEST && resultCode == RESULT_OK) {
      String scanResultUrl = intent.getStringExtra("SCAN_RESULT");
      // A scan result is arbitrary text, so a value such as a javascript: or file: URL is dropped
      // here.
      if (isWebUrl(scanResultUrl)) {
        dialogWebView.loadUrl(scanResultUrl);
      }
    }
  }

  // Accepts only http and https URLs for loading into the dialog
  private static boolean isWebUrl(String url) {
    if (url == null) {
      return false;
    }
    String scheme = Uri.parse(url.trim()).getScheme();
    return "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
  }

  // Escapes a value for use inside a single-quoted JavaScript string literal
  private static String escapeJs(String value) {
    if (value == null) {
      return null;
    }
    // Backslashes are doubled before quotes are escaped so the added backslashes are not doubled
    // again, e.g. it's becomes it\'s.
    return value.replace("\\", "\\\\").replace("'", "\\'");
  }

  private final class PrintDialogWebClient extends WebViewClient {

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
      // Launch zxing barcode scanner
      if (url.startsWith(ZXING_URL)) {
        Intent intentScan = new Intent("com.google.zxing.client.android.SCAN");
        intentScan.putExtra("SCAN_MODE", "QR_CODE_MODE");
        try {
          startActivityForResult(intentScan, ZXING_SCAN_REQUEST);
          // Returning true stops the WebView from loading the link itself; with no scanner
          // installed the link is loaded as an ordinary page.
          return true;
        } catch (ActivityNotFoundException error) {
          view.loadUrl(url);
        }
      } else {
        view.loadUrl(url);
      }
      return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // Prepare the dialog with the document received from the intent.
      if (PRINT_DIALOG_URL.equals(url)) {
        // Both extras sit inside single-quoted JavaScript literals, hence escapeJs; a missing
        // extra concatenates as the text null.
        view.loadUrl("javascript:printDialog.setPrintDocument(printDialog.createPrintDocument('url', '" + escapeJs(cloudPrintIntent.getExtras()
          .getString("title")) + "','" + escapeJs(cloudPrintIntent.getExtras().getString("url")) + "'))");
        view.loadUrl("javascript:window.addEventListener('message',function(evt){window." + JS_INTERFACE + ".onPostMessage(evt.data)}, false)");
      }
    }
  }

  // Closes the activity when we get a post message from the dialog, displayed in
  // a WebView
  final class PrintDialogJavaScriptInterface {

    @JavascriptInterface
    public void onPostMessage(String jsonMessage) {
      Log.v("printing", "message:" + jsonMessage);
      // Messages that don't begin with the close name are only logged.
      if (jsonMessage.startsWith(CLOSE_POST_MESSAGE_NAME)) {
        PrintDialogActivity.this.finish();
      }
    }
  }
}
