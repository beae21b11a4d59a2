/*
 * Base for status-update events identified by an Android string resource id plus format arguments,
 * with value equality over both.
 */
package de.evlabex.epos.util.events.general;

import android.content.Context;

import de.evlabex.epos.util.events.Event;

import java.util.Arrays;
import java.util.MissingFormatArgumentException;

import timber.log.Timber;

public abstract class AbsUpdateEvent implements Event.Update {
    private int messageId;
    private Object[] messageArgs;

    public AbsUpdateEvent(int messageId) {
        this.messageId = messageId;
        this.messageArgs = new Object[0];
    }

    public AbsUpdateEvent(int messageId, Object... messageArgs) {
        this.messageId = messageId;
        this.messageArgs = messageArgs;
    }

    @Override
    public String getMessage(Context context) {
        try {
            return context.getString(getMessageId(), getMessageArgs());
        } catch (MissingFormatArgumentException ex) {
            Timber.e(ex);
            return context.getString(getMessageId());
        }
    }

    @Override
    public int getMessageId() {
        return messageId;
    }

    @Override
    public Object[] getMessageArgs() {
        return messageArgs;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        AbsUpdateEvent that = (AbsUpdateEvent) o;

        if (messageId != that.messageId) return false;
        // Arguments are compared element by element, so two events with the same id and equal
        // arguments are equal even when they hold different array instances.
        return Arrays.equals(messageArgs, that.messageArgs);
    }

    @Override
    public int hashCode() {
        int result = messageId;
        result = 31 * result + Arrays.hashCode(messageArgs);
        return result;
    }
}
