/*
 * Turns a denied runtime permission into a long Snackbar message. A caller builds it with
 * Builder.with, may add the settings button, then calls build. The builder only collects the
 * values, which the listener stores unchanged. When Dexter reports a denial, onPermissionDenied
 * makes the Snackbar on the stored root view and shows it.
 */
package com.renbezo.easyentry.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.single.EmptyPermissionListener;

/**
 * Dexter permission listener that shows a Snackbar when the permission is denied. With an open
 * settings button, the Snackbar's action opens the app's system settings page.
 */
public class NotificationOnDeniedPermissionListener extends EmptyPermissionListener {

    /**
     * View the Snackbar attaches to; Snackbar.make searches upward from it for a suitable parent.
     */
    private final View rootView;
    private final String text;
    private final String buttonText;
    private final View.OnClickListener onButtonClickListener;

    private NotificationOnDeniedPermissionListener(View rootView, String text, String buttonText,
                                                   View.OnClickListener onButtonClickListener) {
        this.rootView = rootView;
        this.text = text;
        this.buttonText = buttonText;
        this.onButtonClickListener = onButtonClickListener;
    }

    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Keeps the empty base behaviour before adding the message.
        super.onPermissionDenied(response);
        Snackbar snackbar = Snackbar.make(rootView, text, Snackbar.LENGTH_LONG);
        // Both must be set for an action. A builder that never called withOpenSettingsButton
        // leaves them null, so the Snackbar then shows text only.
        if (buttonText != null && onButtonClickListener != null) {
            snackbar.setAction(buttonText, onButtonClickListener);
        }
        snackbar.show();
    }

    public static class Builder {
        private final View rootView;
        private final String text;
        private String buttonText;
        private View.OnClickListener onClickListener;

        private Builder(View rootView, String text) {
            this.rootView = rootView;
            this.text = text;
        }

        /**
         * Only way to get a Builder, since its constructor is private; root view and text are
         * required, and the button is optional.
         */
        public static Builder with(View rootView, String text) {
            return new Builder(rootView, text);
        }

        /**
         * Adds a button that opens this app's page in the system settings.
         */
        public Builder withOpenSettingsButton(String buttonText) {
            this.buttonText = buttonText;
            this.onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Context context = view.getContext();
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.parse("package:" + context.getPackageName()));
                    // Lets startActivity work even when the view's context is not an activity,
                    // which otherwise requires this flag.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            };
            return this;
        }

        public NotificationOnDeniedPermissionListener build() {
            // Without withOpenSettingsButton, this passes a null button text and listener, which
            // onPermissionDenied treats as no action.
            return new NotificationOnDeniedPermissionListener(rootView, text, buttonText, onClickListener);
        }
    }
}
