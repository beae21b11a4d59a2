/*
 * Fragment that hosts a Cordova web view and either loads a URL directly or first fetches JSON
 * through a loader. In the second case, used by the three statistics modes, the page is loaded
 * only after the JSON arrives, and it reads that JSON back through the NativeSupport interface.
 * onCreateView builds the view through a CordovaContext wrapper, initWebView sets up the engine,
 * client and interface, and startLoading picks the path by mode. The nested client reveals the
 * view once a page finishes, sends market links and URLs that are not allow-listed to outside
 * apps, and passes every request through NetworkUtils. Activity and permission results are
 * forwarded to whichever Cordova plugin asked for them.
 */
package com.renbezo.easyentry.common.network;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.Loader;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.statistics.logic.JsonAsyncTaskLoader;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.AllowList;
import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewClient;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.json.JSONException;

/**
 * This class allows browsing through web pages using an embedded WebView.
 */
public class EEWebViewFragment extends Fragment implements LoaderManager.LoaderCallbacks<String> {

    // The webview for our app
    public CordovaWebView cordovaWebView;

    /**
     * Shown while a page loads; showWebView(true) hides it once a page finishes.
     */
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @BindView(R.id.system_web_view)
    public SystemWebView systemWebView;

    /**
     * Keys used both for the arguments bundle and for saved state; createInstance writes all three
     * into the arguments.
     */
    public static final String MODE = "MODE";
    public static final String URL = "URL";
    public static final String JSON_STRING = "JSON_STRING";

    public static final String TAG = EEWebViewFragment.class.getSimpleName();

    /**
     * MODE_NORMAL_WEBVIEW and the settings modes load the URL directly; only the three statistics
     * modes go through the JSON loader first.
     */
    public static final int MODE_NORMAL_WEBVIEW = 0;

    public static final int MODE_STATS_IN_GENERAL = 1;
    public static final int MODE_STATS_BY_HOUR = 2;
    public static final int MODE_STATS_BY_CATEGORY = 3;
    public static final int MODE_SETTINGS_HELP = 4;
    public static final int MODE_SETTINGS_FEEDBACK = 5;
    public static final int MODE_SETTINGS_IMPRESSUM = 6;

    /**
     * Collects the URLs reported through onMessage("onPageFinished"). Once 100 are queued, offer
     * drops a new URL instead of blocking.
     */
    protected final ArrayBlockingQueue<String> onPageFinishedUrl = new ArrayBlockingQueue<String>(100);
    /**
     * Handed to Cordova plugins through CordovaContext.getThreadPool. A cached pool creates
     * threads on demand and reuses idle ones.
     */
    protected final ExecutorService threadPool = Executors.newCachedThreadPool();

    protected AllowList whitelist;

    // Cordova 10's CordovaInterface returns an AppCompatActivity from getActivity, which this
    // android.app.Fragment cannot, so the context wrapper stands for it.
    protected CordovaContext cordovaContext;

    /**
     * Holds the value keepRunning had when a plugin last started an activity for a result.
     */
    protected boolean activityResultKeepRunning;

    protected String url;
    /**
     * One of the MODE_ constants; startLoading uses it to decide whether a loader runs.
     */
    protected int mode;
    /**
     * Statistics JSON returned to page JavaScript by EEJavaScriptInterface. It starts as the empty
     * string from createInstance and is replaced in onLoadFinished.
     */
    public String jsonString;
    /**
     * Loader resource ID for the current statistics mode, or 0 in other modes; onDestroy destroys
     * the loader with this ID.
     */
    protected int loaderID;

    // Plugin to call when activity result is received
    protected CordovaPlugin activityResultCallback = null;
    // Plugin to call when permission result is received
    protected CordovaPlugin permissionResultCallback = null;
    protected boolean keepRunning = true;

    /**
     * Counts consecutive empty loader results that were retried. checkGeneralLoadingData allows
     * three retries and resets the count on non-empty data.
     */
    protected int attemptsCounter = 0;
    protected View rootView;

    /**
     * The arguments carry the URL, the mode and an empty JSON string, which loadParamsFromBundle
     * later copies into fields.
     */
    public static EEWebViewFragment createInstance(String url, int mode) {
        EEWebViewFragment fragment = new EEWebViewFragment();
        Bundle args = new Bundle();
        args.putString(URL, url);
        args.putInt(MODE, mode);
        args.putString(JSON_STRING, "");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Stores the current JSON, URL and mode under the same keys the arguments use.
        bundle.putString(JSON_STRING, jsonString);
        bundle.putString(URL, url);
        bundle.putInt(MODE, mode);
    }

    Bundle arguments;
    /**
     * The most recent loader from onCreateLoader, kept so onDestroy can cancel a pending load.
     */
    JsonAsyncTaskLoader jsonAsyncTaskLoader;

    /**
     * Load params from bundle (when presented) if present to field.
     */
    private void loadParamsFromBundle() {
        // Without arguments the fields keep their defaults: null URL, mode 0 (normal web view) and
        // null JSON.
        if (getArguments() != null) {
            arguments = getArguments();
            jsonString = arguments.getString(JSON_STRING);
            url = arguments.getString(URL);
            mode = arguments.getInt(MODE);
        }
    }

    /**
     * Called when fragment creates its view hierarchy.
     * <p>
     * Initiates creation of webview.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        /* Initial rendering must use cordova's inflater. */
        LayoutInflater cordovaInflater = inflater.cloneInContext((cordovaContext = new CordovaContext(getActivity(), this)));
        rootView = cordovaInflater.inflate(R.layout.fragment_webview, container, false);
        ButterKnife.bind(this, rootView);

        // initWebView needs the bound systemWebView and progressBar and the cordovaContext created
        // above, so it must run after inflation and binding.
        initWebView();

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Destroys {@link #cordovaWebView}, clears {@link #onPageFinishedUrl} and cancels the statistics loader.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cordova cleanup runs only if initWebView built the view; the loader is cancelled and
        // destroyed either way.
        if (cordovaWebView != null) {
            onPageFinishedUrl.clear();
            cordovaWebView.handleDestroy();
        }
        if (jsonAsyncTaskLoader != null) {
            jsonAsyncTaskLoader.cancelLoad();
        }
        getLoaderManager().destroyLoader(loaderID);
    }

    /**
     * Pauses {@link #cordovaWebView}.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (cordovaWebView != null) {
            cordovaWebView.handlePause(true);
        }
    }

    /**
     * Resumes {@link #cordovaWebView}.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cordovaWebView != null) {
            cordovaWebView.handleResume(true);
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void startLoading() {
        // Statistics modes fetch JSON first, and onLoadFinished loads the URL afterwards; other
        // modes load the URL at once. checkGeneralLoadingData also calls this to retry.
        if (mode == MODE_STATS_BY_HOUR || mode == MODE_STATS_BY_CATEGORY || mode == MODE_STATS_IN_GENERAL) {
            startStatisticTask(mode);
        } else {
            cordovaWebView.loadUrl(url);
        }
    }

    private void startStatisticTask(int mode) {
        loaderID = getLoaderID(mode);
        // restartLoader discards any loader with the same ID and creates a new one through
        // onCreateLoader, passing the arguments bundle that holds MODE and URL.
        getLoaderManager().restartLoader(loaderID, getArguments(), EEWebViewFragment.this);
    }


    private void initWebView() {
        // The fields must be filled from the arguments before startLoading reads mode and url.
        loadParamsFromBundle();
        if (cordovaWebView != null) {
            onPageFinishedUrl.clear();
        }

        // Cordova preferences and plugin entries come from the app's config.xml resource.
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(getActivity());

        SystemWebViewEngine engine = new SystemWebViewEngine(systemWebView, parser.getPreferences());
        EEWebViewClient client = new EEWebViewClient(engine);
        WebView webView = (WebView) engine.getView();
        // Replacing the engine's client with EEWebViewClient routes page-finished events, URL
        // routing and request interception through this fragment.
        webView.setWebViewClient(client);
        EEJavaScriptInterface jsInterface = new EEJavaScriptInterface(this);

        // Page scripts reach EEJavaScriptInterface as window.NativeSupport, and its methods read
        // this fragment's fields.
        webView.addJavascriptInterface(jsInterface, "NativeSupport");
        webView.getSettings().setAllowContentAccess(true);
        webView.getSettings().setAllowFileAccess(true);
        // Content and file URLs may be loaded, but scripts on file URLs get no access to other
        // files or origins; these two setters exist only from Jelly Bean on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(false);
        }

        cordovaWebView = new CordovaWebViewImpl(engine);
        // init receives the context wrapper, so plugins reach the activity, permissions and thread
        // pool through CordovaContext.
        cordovaWebView.init(cordovaContext, parser.getPluginEntries(), parser.getPreferences());



        this.whitelist = new AllowList();

        // The view stays invisible, with the progress bar showing, until
        // EEWebViewClient.onPageFinished calls showWebView(true).
        showWebView(false);
        startLoading();
    }

    /**
     * Show or Hide self and the progressBar.
     *
     * @param show
     */
    private void showWebView(boolean show) {
        if (show) {
            if (progressBar != null) progressBar.setVisibility(View.GONE);
            if (cordovaWebView != null) systemWebView.setVisibility(View.VISIBLE);
        } else {
            if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
            // INVISIBLE rather than GONE keeps the web view laid out while it loads behind the
            // progress bar.
            if (cordovaWebView != null) systemWebView.setVisibility(View.INVISIBLE);
        }

    }


    @Override
    public Loader<String> onCreateLoader(int id, Bundle args) {
        Loader<String> retrieve = null;
        // Returns null when the bundle lacks MODE or URL, so no loader is created for that ID.
        if (args == null || !args.containsKey(MODE) || !args.containsKey(URL)) {
            return retrieve;
        }
        jsonAsyncTaskLoader = new JsonAsyncTaskLoader(getActivity(), args.getInt(MODE), args.getString(URL));
        return jsonAsyncTaskLoader;
    }

    @Override
    public void onLoadFinished(Loader<String> loader, String data) {
        if (loader == null) {
            return;
        }
        // Results carrying any other loader ID are ignored. checkGeneralLoadingData may also
        // reject empty data and start a retry instead.
        if (loader.getId() == loaderID && checkGeneralLoadingData(data)) {
            jsonString = data;
            Log.v(TAG, "LoadJsonAndUrl ID=" + loaderID + " data=" + data + url);
            // The page is loaded only if the loader's URL still equals the current URL, so a
            // result for an earlier URL triggers nothing. The loader must be a JsonAsyncTaskLoader
            // for the cast to succeed.
            if (cordovaWebView != null && ((JsonAsyncTaskLoader) loader).url.equals(url)) {
                cordovaWebView.loadUrl(url);
            } else {
                Log.v(TAG, "Got json. But not starting loading because url has changed or webview is null. jsonString=" + jsonString);
            }
        }
    }

    public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
        this.activityResultCallback = plugin;
        // keepRunning is saved and set to false while a plugin waits for a result; a null plugin
        // leaves it unchanged.
        this.activityResultKeepRunning = this.keepRunning;
        if (plugin != null) {
            this.keepRunning = false;
        }
        super.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Every result goes to the last plugin that asked, whatever the request code; nothing is
        // forwarded if no plugin asked.
        CordovaPlugin callback = this.activityResultCallback;
        if (callback != null) {
            callback.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CordovaPlugin callback = this.permissionResultCallback;
        if (callback != null) {
            try {
                // The plugin stored by CordovaContext.requestPermissions receives the result; a
                // JSONException it throws is logged, not rethrown.
                callback.onRequestPermissionResult(requestCode, permissions, grantResults);
            } catch (JSONException e) {
                LOG.e(TAG, "Error handling permission result", e);
            }
        }
    }

    /**
     * Sets special behavior for some message types (e.g. 'onPageFinished' will add given url to {@link #onPageFinishedUrl}).
     *
     * @param id   Message type
     * @param data object send with the message
     */
    public Object onMessage(String id, Object data) {
        // Returns null for every message; only onPageFinished has an effect here, queuing the
        // finished URL.
        if ("onPageFinished".equals(id)) {
            this.onPageFinishedUrl.offer((String) data);
        }
        if ("exit".equals(id)) {

        }
        return null;
    }

    public void setActivityResultCallback(CordovaPlugin plugin) {
        this.activityResultCallback = plugin;
    }

    public ExecutorService getThreadPool() {
        return threadPool;
    }


    private class CordovaContext extends ContextWrapper implements CordovaInterface {

        EEWebViewFragment cordova;

        public CordovaContext(Context base, EEWebViewFragment cordovaInterface) {
            super(base);
            cordova = cordovaInterface;
        }

        @Override
        public void startActivityForResult(CordovaPlugin plugin, Intent intent, int requestCode) {
            cordova.startActivityForResult(plugin, intent, requestCode);
        }

        @Override
        public void setActivityResultCallback(CordovaPlugin plugin) {
            cordova.setActivityResultCallback(plugin);
        }

        @Override
        public AppCompatActivity getActivity() {
            // The hosting activity must be an AppCompatActivity or this cast throws
            // ClassCastException. It returns null while the fragment is detached.
            return (AppCompatActivity) cordova.getActivity();
        }

        @Override
        public Context getContext() {
            // The base context is the activity passed when onCreateView built this wrapper.
            return getBaseContext();
        }

        @Override
        public void requestPermission(CordovaPlugin plugin, int requestCode, String permission) {
            requestPermissions(plugin, requestCode, new String[]{permission});
        }

        @Override
        public void requestPermissions(CordovaPlugin plugin, int requestCode, String[] permissions) {
            // The plugin is stored before the request so onRequestPermissionsResult can forward
            // the result to it; a later request replaces it.
            cordova.permissionResultCallback = plugin;
            cordova.requestPermissions(permissions, requestCode);
        }

        @Override
        public boolean hasPermission(String permission) {
            // The check goes through the base activity context, so it reflects the app's current
            // grant.
            return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        @Override
        public Object onMessage(String id, Object data) {
            return cordova.onMessage(id, data);
        }

        @Override
        public ExecutorService getThreadPool() {
            return cordova.getThreadPool();
        }
    }

    private class EEWebViewClient extends SystemWebViewClient {
        public EEWebViewClient(SystemWebViewEngine parentEngine) {
            super(parentEngine);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Log.e(TAG, "view/errorCode/description/failingurl: " + view + "/" + errorCode + "/" + description + "/" + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageFinished(WebView view, String loadedUrl) {
            super.onPageFinished(view, loadedUrl);
            Log.v(TAG, "Finished Loading " + loadedUrl);
            // Any finished page hides the progress bar and reveals the web view.
            showWebView(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Store links always return true: they open in an outside app or show a toast, and are
            // never loaded in the web view.
            if (url != null && url.startsWith("market://")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.webview_feedback_make_sure), Toast.LENGTH_SHORT).show();
                }
                return true;
            }


            // Check the url
            if (!TextUtils.isEmpty(url) && (url.startsWith("file://") || url.startsWith("data:") || whitelist.isUrlAllowListed(url))) {
                // Local file URLs, data URLs and allow-listed URLs stay inside the web view.
                return false;
            }
            // Start external intent
            try {
                // Anything else opens in an outside app; if no app can handle it, the error is
                // logged and the base Cordova client decides.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
                return true;
            } catch (android.content.ActivityNotFoundException e) {
                LOG.e(TAG, "Error loading url " + url, e);
                return super.shouldOverrideUrlLoading(view, url);
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // The response NetworkUtils returns for this URL is used as the interception result.
            return NetworkUtils.shouldInterceptRequest(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // On Lollipop and later the request's URL is passed to the string overload, so both
            // overloads share the NetworkUtils path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return shouldInterceptRequest(view, request.getUrl().toString());
            }
            return super.shouldInterceptRequest(view, request);
        }

    }

    /**
     * Retries empty statistics data up to three times in a row. With the counter at 0 and empty
     * data, the counter becomes 1, startLoading restarts the loader and false is returned. On the
     * fourth empty result the counter is 3, so the check is skipped and true lets the empty string
     * be stored and the page loaded. Non-empty data below the limit resets the counter to 0; once
     * it reaches 3 it is not reset.
     */
    private boolean checkGeneralLoadingData(String data) {
        if (loaderID == getLoaderID(mode)) {
            if (attemptsCounter < 3) {
                if (TextUtils.isEmpty(data)) {
                    Log.v(TAG, "General Statistic data was null so new attempt performed.");
                    attemptsCounter++;
                    startLoading();
                    return false;
                }else{
                    attemptsCounter = 0;
                }
            }
        }
        return true;

    }

    /**
     * Maps each statistics mode to its loader resource ID; every other mode gets 0.
     */
    private int getLoaderID(int mode) {
        switch (mode) {
            case MODE_STATS_BY_CATEGORY:
                return R.id.loader_statistic_category;
            case MODE_STATS_BY_HOUR:
                return R.id.loader_statistic_hour;
            case MODE_STATS_IN_GENERAL:
                return R.id.loader_statistic_general;
            default:
                return 0;
        }
    }

    @Override
    public void onLoaderReset(Loader<String> loader) {

    }
}
