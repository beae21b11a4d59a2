/*
 * Email and password sign-in screen. onAttach takes the host activity as the OnLoginListener, and
 * onCreateView binds the views and makes the keyboard's Done key submit. submit hands the typed
 * credentials to that listener. The fragment also acts as the progress and error delegate: it
 * toggles the progress overlay and maps ErrorManager codes onto field errors or toasts. A checkbox
 * switches the password between masked and plain text, and a link opens a password-change page in
 * a browser.
 */
package com.renbezo.easyentry.appmodules.login.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.appmodules.login.ErrorDelegate;
import com.renbezo.easyentry.appmodules.login.OnLoginListener;
import com.renbezo.easyentry.appmodules.login.ShowProgressBarDelegate;
import com.renbezo.easyentry.appmodules.login.ToolbarHelper;
import com.renbezo.easyentry.common.errors.ErrorCode;
import com.renbezo.easyentry.common.errors.ErrorManager;

/**
 * Login screen to sign in using email and password credentials.
 */

public class LoginClassicFragment extends Fragment implements ShowProgressBarDelegate, ErrorDelegate {

    @BindView(R.id.email)
    protected EditText email;

    @BindView(R.id.password)
    protected EditText password;

    @BindView(R.id.progress_bar_layout)
    protected View progressBar;

    @BindView(R.id.submit)
    protected Button submit;

    /**
     * Set in onAttach from the host activity; submit depends on it being present.
     */
    private OnLoginListener onLoginListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_classic, container, false);

        ButterKnife.bind(this, view);
        // Unlike the chooser screen, which hides the toolbar, this screen shows it.
        ToolbarHelper.showToolBarIfNotNull(this, true);

        password.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the Done action triggers submit; returning false for any other action
                // leaves it to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit(submit);
                    handled = true;
                }
                return handled;
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resets the overlay each time the screen returns to the foreground, so a spinner left
        // visible from an earlier attempt does not stay on screen.
        hideProgressBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        switch (itemId) {
            case android.R.id.home:
                // The toolbar's home arrow behaves like Back; when this screen was reached from
                // ChooseLoginFragment, that pops it off the back stack.
                getActivity().onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @OnClick(R.id.submit)
    public void submit(View view) {
        String username = email.getText().toString();
        String password = this.password.getText().toString();

        if (TextUtils.isEmpty(username)) {
            TextUtils.isEmpty(password);
        }

        // The raw text of both fields is passed to the host activity's listener.
        onLoginListener.onLoginWithCredentials(username, password);
    }

    @OnClick(R.id.forgot_password)
    public void forgotPassword() {
        String url = "https://accounts.example/password/changePassword.html";
        // If no app can view the URL, startActivity throws ActivityNotFoundException, which is
        // turned into a long need_a_browser toast.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            Toast.makeText(getActivity(), R.string.need_a_browser, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Bound to the show_password checkbox's checked-change event; checked means plain text.
     */
    @OnCheckedChanged(R.id.show_password)
    public void showPassword(boolean checked) {
        // Store cursor positions
        int startSelection = password.getSelectionStart();
        int endSelection = password.getSelectionEnd();
        // Show/Hide password
        if (checked) {
            // Show password
            password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // Hide password
            password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // Restore cursor positions
        password.setSelection(startSelection, endSelection);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement OnLoginListener fails at attach time with a message
            // naming the activity, rather than later on submit.
            this.onLoginListener = (OnLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement " + OnLoginListener.class.getSimpleName());
        }
    }

    @Override
    public void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public boolean setError(ErrorManager errorManager) {
        // A missing or wrong password and an unknown user mark the relevant field. A missing
        // connection and any other code show a long toast, the latter using ErrorManager's string
        // form.
        if (errorManager.getErrorCode().equals(ErrorCode.MISSING_PASSWORD)) {
            password.setError(getString(R.string.status_error_empty_pass));
        } else if (errorManager.getErrorCode().equals(ErrorCode.OBJECT_NOT_FOUND)) {
            email.setError(getString(R.string.status_error_invalid_user));
        } else if (errorManager.getErrorCode().equals(ErrorCode.INVALID_PASSWORD)) {
            password.setError(getString(R.string.status_error_invalid_pass));
        } else if (errorManager.getErrorCode().equals(ErrorCode.NO_INTERNET_CONNECTION)) {
            Toast.makeText(getActivity(), R.string.status_error_no_internet_connection, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(getActivity(), errorManager.toString(), Toast.LENGTH_LONG).show();
        }
        // Always reports the error as handled.
        return true;
    }
}
