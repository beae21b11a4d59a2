/*
 * Root event type; nested subtypes cover localized status messages and password prompts answered
 * by confirming or canceling.
 */
package de.evlabex.epos.util.events;

import android.content.Context;

public interface Event {

    interface Update extends Event {
        int getMessageId();

        String getMessage(Context context);

        Object[] getMessageArgs();
    }

    interface PasswordConfirmation extends Event {
        void passwordConfirmed();

        void passwordCanceled();
    }
}
