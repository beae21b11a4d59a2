/*
 * Shows a participant's edit page inside a WebView and lets the host activity know when editing
 * ends. A background loader builds the edit URL from the stored participant's editUrl and the
 * current session's apiKeyKey. When that URL is delivered, the fragment sets up the WebView,
 * registers a JavaScript bridge named "injection" that hands the URL to the page through getUrl(),
 * and loads a local iframe.html asset. The accept menu item calls the page's onSend(), and the
 * page reports back through the bridge, which notifies the host's OnEditClickListener. File inputs
 * on the page open a camera/image chooser, and the chooser's result is passed back to the page in
 * onActivityResult.
 */
package com.renbezo.easyentry.appmodules.main.fragments;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.LoaderManager;
import android.content.AsyncTaskLoader;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.CurrentSession;
import com.renbezo.easyentry.common.models.Participant;
import com.renbezo.easyentry.common.network.NetworkUtils;
import com.renbezo.easyentry.common.network.ServiceURLs;
import com.renbezo.easyentry.common.queries.ParticipantDataManager;
import com.renbezo.easyentry.common.queries.SessionManager;
import com.renbezo.easyentry.common.utils.BackpressManager;
import com.renbezo.easyentry.common.utils.OnBackpressListener;
import com.renbezo.easyentry.common.utils.OnEditClickListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * {@link ParticipantWebEditFragment} displays a participant edit page as webView.
 * <p>
 * To create an instance of this fragment, use the {@link ParticipantWebEditFragment#newInstance(long)} factory method.
 */
public class ParticipantWebEditFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Object>,
        OnBackpressListener {

    /**
     * Bundle key under which newInstance stores the participant id; onCreate reads the id back
     * from it.
     */
    private static final String ARG_PARTICIPANT_URL = "participant_url";

    /**
     * Loader id; onCreateLoader builds a loader only for this id.
     */
    private static final int API_KEY_LOADER = 0;
    /**
     * Request code shared by both chooser paths, so onActivityResult can match either one.
     */
    private static final int FILE_CHOOSER_RESULTCODE = 1;


    @BindView(R.id.participant_edit_web)
    WebView editWebView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    /**
     * Last URL the loader delivered. onLoadFinished compares against it so the WebView is set up
     * and reloaded only when the URL changes, and the bridge's getUrl() returns it to the page.
     */
    String editUrl;

    long participantId;

    /**
     * The host activity cast in onCreateView; a host that does not implement OnEditClickListener
     * causes a ClassCastException there.
     */
    OnEditClickListener onEditClickListener;

    /**
     * Set only when the host implements BackpressManager, and stays null otherwise.
     */
    BackpressManager backpressManager;

    /**
     * Pending callback from the older openFileChooser path; it is completed once in
     * onActivityResult and then cleared.
     */
    private ValueCallback<Uri> uploadeMessage;
    /**
     * Pending callback from onShowFileChooser (API 21+); it is completed once in onActivityResult,
     * or with null when a new chooser replaces it.
     */
    private ValueCallback<Uri[]> filePathMessages;
    /**
     * "file:" URI of the camera output file prepared in onShowFileChooser; it is returned when the
     * chooser result has no data.
     */
    private String photoPath;

    public ParticipantWebEditFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment ParticipantWebEditFragment.
     */
    public static ParticipantWebEditFragment newInstance(long participantId) {
        // The participant id travels in the arguments Bundle, so it survives re-creation of the
        // fragment.
        ParticipantWebEditFragment fragment = new ParticipantWebEditFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_PARTICIPANT_URL, participantId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_participant_web_edit, container, false);
        ButterKnife.bind(this, view);
        // Throws ClassCastException if the host activity does not implement OnEditClickListener.
        onEditClickListener = (OnEditClickListener) getActivity();
        // Starts the URL loader; the WebView loads nothing until onLoadFinished receives the URL.
        getLoaderManager().initLoader(API_KEY_LOADER, null, this);
        if (getActivity() instanceof BackpressManager) {
            backpressManager = (BackpressManager) getActivity();
            // Registers for back presses so they go to onPress; onDestroy removes this listener
            // again.
            backpressManager.setListener(this);
        }

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (backpressManager != null) {
            backpressManager.removeListener(this);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops any items already in the menu so that only this fragment's accept and cancel items
        // show.
        menu.clear();
        inflater.inflate(R.menu.participant_edit, menu);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // getArguments() must be non-null, so the fragment has to be created through newInstance.
        participantId = getArguments().getLong(ARG_PARTICIPANT_URL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_accept: {
                checkInternetConnDialog();
                break;
            }
            case R.id.action_cancel: {
                cancelAlertDialog();
                break;
            }

        }

        // Reports every item as handled, including ids it does not recognise.
        return true;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // API 21+ answers the Uri[] callback from onShowFileChooser; older versions answer the
        // single-Uri callback from openFileChooser.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Uri[] results = null;

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == FILE_CHOOSER_RESULTCODE) {

                    // No pending Lollipop callback means there is nothing to answer, so the result
                    // is ignored.
                    if (null == filePathMessages) {
                        return;
                    }

                    if (data == null) {
                        if (photoPath != null) {

                            // If there is not data, then we may have taken a photo
                            results = new Uri[]{Uri.parse(photoPath)};
                        }
                    } else {

                        String dataString = data.getDataString();
                        if (dataString != null) {
                            results = new Uri[]{Uri.parse(dataString)};
                        }
                    }
                }
            }

            // The pending callback always gets a value, null when the request was cancelled or had
            // no usable data, and is then cleared so it is never answered twice.
            if (filePathMessages != null) {
                filePathMessages.onReceiveValue(results);
                filePathMessages = null;
            }

        } else if (requestCode == FILE_CHOOSER_RESULTCODE) {
            if (null == uploadeMessage) {
                return;
            }
            // Passes null when the user cancelled or no data came back; otherwise passes the
            // picked content URI.
            Uri result = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();
            uploadeMessage.onReceiveValue(result);
            uploadeMessage = null;
        }
    }

    @Override
    public Loader<Object> onCreateLoader(int id, Bundle args) {
        switch (id) {
            case API_KEY_LOADER: {
                // Uses the participantId read in onCreate.
                return new EditUrlLoader(getActivity(), participantId);
            }
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Object> loader, Object data) {
        if (loader instanceof EditUrlLoader) {
            String loadedUrl = (String) data;

            // Reconfigures only when the URL is new or different. If the loader delivers the same
            // URL again after a restart, the page is not reloaded and edits on it are kept.
            if (editUrl == null || editUrl.isEmpty() || !editUrl.equals(loadedUrl)) {
                this.editUrl = loadedUrl;
                editWebView.getSettings().setJavaScriptEnabled(true);

                // The check is strictly greater than LOLLIPOP, so the mixed-content setting is
                // applied from API 22 up.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    editWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }

                editWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

                // Exposes JSiFrameInterface to page scripts as the global "injection".
                editWebView.addJavascriptInterface(new JSiFrameInterface(), "injection");
                editWebView.setWebViewClient(new EditWebViewClient());
                editWebView.setWebChromeClient(new EditWebChromeClient());
                // Loads the bundled asset rather than editUrl itself; the asset gets the edit URL
                // through injection.getUrl().
                editWebView.loadUrl("file:///android_asset/HTML/iframe.html");
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Object> loader) {
        // nothing to do
    }

    private void checkInternetConnDialog() {
        // When offline, a dialog offers to leave editing or to retry; retry calls saveAttendee
        // without checking the connection again.
        if (NetworkUtils.deviceIsOnline(getActivity())) {
            saveAttendee();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.participant_edit_alert_no_internet_msg);


            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int wich) {
                            if (onEditClickListener != null) {
                                onEditClickListener.onEditCancel();
                            }
                        }
                    }
            );


            builder.setPositiveButton(R.string.try_again_short, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int wich) {
                            saveAttendee();
                        }
                    }
            );


            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }

    private void saveAttendee() {
        // Runs the page's onSend() function; the outcome comes back through
        // JSiFrameInterface.isSuccessful.
        editWebView.loadUrl("javascript: onSend();");
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onPress() {
        // A back press asks the same quit confirmation as the cancel menu item.
        cancelAlertDialog();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean canPopBackStack() {
        return false;
    }


    /**
     * Posts to the UI thread because it is also called from JavascriptInterface methods, which
     * WebView does not run on the UI thread. It returns early when the fragment is detached.
     * show=true hides the WebView and shows the progress bar, and false does the reverse.
     */
    private void showProgress(final boolean show) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final int progVisibility = show ? View.VISIBLE : View.GONE;
                final int webVisibility = show ? View.GONE : View.VISIBLE;
                editWebView.setVisibility(webVisibility);
                progressBar.setVisibility(progVisibility);
            }
        });
    }

    /**
     * OK leaves editing through onEditCancel; Cancel only closes the dialog.
     */
    private void cancelAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int i) {
                if (onEditClickListener != null) {
                    onEditClickListener.onEditCancel();
                }
            }
        });
        builder.setNegativeButton(R.string.cancel, null);
        builder.setMessage(R.string.participant_edit_want_to_quit_message);
        builder.setTitle(R.string.cancel);
        builder.show();
    }

    /**
     * Static, so it keeps no reference to the fragment; it reads only the context and the
     * participant id.
     */
    private static class EditUrlLoader extends AsyncTaskLoader<Object> {

        long participantId;

        EditUrlLoader(Context context, long participantId) {
            super(context);
            this.participantId = participantId;
            onContentChanged();
        }

        @Override
        protected void onStartLoading() {
            // Starts a fresh load each time the loader is started; onLoadFinished then skips a URL
            // that has not changed.
            if (isStarted()) {
                forceLoad();
            }
        }

        @Override
        protected void onStopLoading() {
            // Cancels any load in progress when the loader stops.
            cancelLoad();
        }

        @Override
        public String loadInBackground() {
            // Returns null when the participant is not found or there is no current session, and
            // onLoadFinished then stores that null as editUrl.
            ParticipantDataManager dataManager = new ParticipantDataManager(getContext());
            Participant participant = dataManager.getParticipant(participantId);
            if (participant == null) {
                return null;
            }
            SessionManager sessionManager = SessionManager.getInstance(getContext());
            CurrentSession currentSession = sessionManager.getCurrentSession();
            if (currentSession == null) {
                return null;
            }
            return ServiceURLs.getUrlEditParticipantWebView(participant.editUrl, currentSession.apiKeyKey);
        }

        @Override
        public void deliverResult(Object data) {
            // Drops results once the loader is reset, and while it is stopped.
            if (isReset()) return;
            if (isStarted()) super.deliverResult(data);
        }
    }

    /**
     * Only shows the progress bar when a page starts loading; hiding it is left to the page's
     * onPageLoadEnd call on the bridge.
     */
    private class EditWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return super.shouldInterceptRequest(view, url);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            return super.shouldInterceptRequest(view, request);
        }
    }


    private class EditWebChromeClient extends WebChromeClient {

        /**
         * Title for the older chooser path; the Lollipop path uses a fixed "Image Chooser" title.
         */
        String chooserTitle = "";

        EditWebChromeClient() {
            // Reads resources, so the client must be built while the fragment is attached;
            // onLoadFinished builds it.
            chooserTitle = getResources().getString(R.string.image_filechooser_title);
        }

        /**
         * These openFileChooser overloads are not part of WebChromeClient's public API. They match
         * the signatures older WebView versions look up by name for file inputs, and all of them
         * open the same image chooser.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            openFileChooserActivity(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooserActivity(uploadMsg);
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            openFileChooserActivity(uploadMsg);
        }

        // For Android 5.0+
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathMessage, WebChromeClient.FileChooserParams fileChooserParams) {


            // Completes any earlier pending request with null so that file input is not left
            // waiting.
            if (filePathMessages != null) {
                filePathMessages.onReceiveValue(null);
            }
            filePathMessages = filePathMessage;

            // Create intent list for multiple possible intents
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // A camera option is offered only if some app can handle image capture.
            if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                // Create the File where the photo should go
                File imageFile = null;
                try {
                    imageFile = createImageFile();
                    takePictureIntent.putExtra("PhotoPath", photoPath);
                } catch (Exception ex) {
                    // Error occurred while creating the File
                }

                // If the output file could not be created, the camera option is dropped and only
                // the content picker remains.
                if (imageFile != null) {
                    // Stored as a "file:" URI so onActivityResult can hand it to the page directly
                    // when the camera returns no data.
                    photoPath = "file:" + imageFile.getAbsolutePath();
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
                } else {
                    takePictureIntent = null;
                }
            }

            // Image-only content picker; the camera intent, if any, is added as an extra initial
            // choice in the chooser.
            Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
            contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
            contentSelectionIntent.setType("image/*");

            Intent[] intentArray;
            if (takePictureIntent != null) {
                intentArray = new Intent[]{takePictureIntent};
            } else {
                intentArray = new Intent[0];
            }

            Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
            chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
            chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

            startActivityForResult(chooserIntent, FILE_CHOOSER_RESULTCODE);

            // Returning true tells WebView that filePathMessages will be answered later.
            return true;
        }

        private void openFileChooserActivity(ValueCallback<Uri> filePathMsg) {
            // Stores the callback for onActivityResult to complete.
            uploadeMessage = filePathMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, chooserTitle), FILE_CHOOSER_RESULTCODE);
        }

        private File createImageFile() throws IOException {
            // Builds a prefix of the form img_yyyyMMdd_HHmmss_; createTempFile adds a unique part
            // and the ".jpg" suffix, so captures made in the same second do not collide.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = "img_" + timeStamp + "_";
            // Uses the shared external Pictures directory; if the file cannot be created there,
            // the IOException is caught in onShowFileChooser and the camera option is dropped.
            File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File imageFile = File.createTempFile(
                    imageFileName,  /* prefix */
                    ".jpg",         /* suffix */
                    storageDir      /* directory */
            );
            return imageFile;
        }
    }

    private class JSiFrameInterface {

        public JSiFrameInterface() {
        }


        @JavascriptInterface
        public void onPageLoadStart() {
        }

        @JavascriptInterface
        public void onPageLoadEnd() {
            // This is the only place the progress bar is hidden and the WebView shown again after
            // a page starts loading.
            showProgress(false);
        }


        @JavascriptInterface
        public String getUrl() {
            // Returns the loader's URL, which is null if the loader found no participant or no
            // session.
            return editUrl;
        }

        @JavascriptInterface
        public void isSuccessful() {
            // Tells the host that this participant was saved, then shows a confirmation toast.
            if (onEditClickListener != null) {
                onEditClickListener.onEditDone(participantId);
            }
            String msg = getResources().getString(R.string.participant_edit_save_successful);
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }

    }


}
