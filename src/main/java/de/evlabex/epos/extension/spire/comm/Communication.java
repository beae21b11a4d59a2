/*
 * Frames a control-byte protocol over a byte link. Subclasses supply connect, sendAndRead and
 * terminate, and hand each received chunk to receiveMessageListenerFromBytes. That method runs
 * readToken, which joins the chunk to bytes left over from earlier chunks and extracts an STX
 * frame, an ACK or a NAK. An STX frame is answered with an ACK and then published. An ACK is
 * published as it is. A NAK makes the last sent bytes go out again, or after repeated NAKs
 * terminates the link. The pending bytes, the last sent bytes and the retry count persist across
 * calls, so chunks must be delivered in arrival order. Listeners are optional and are replaced by
 * loggers when unset.
 */
package de.evlabex.epos.extension.spire.comm;

import android.util.Log;

import de.evlabex.epos.extension.spire.data.ByteUtils;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.enums.ControlBytes;

import java.util.Arrays;

import timber.log.Timber;

public abstract class Communication {
    private static final String TAG = "ContentValues";

    private OnConnectionListener connectionListener;
    private OnMessageReceivedListener messageListener;
    /**
     * Bytes from the most recent send call, sent again when the peer answers with NAK.
     */
    private byte[] lastSentBytes;
    /**
     * Received bytes that do not yet form a complete token; readToken puts them in front of the
     * next chunk, then clears or replaces them on every call.
     */
    private byte[] pendingBytes;

    public Communication() {
    }

    protected void setOnMessageReceivedListener(OnMessageReceivedListener listener) {
        this.messageListener = listener;
    }

    private OnMessageReceivedListener getMessageListener() {
        return messageListener;
    }

    /**
     * Never returns null: without a registered listener it returns one that only logs a warning,
     * so callers can invoke onMessage unconditionally.
     */
    protected OnMessageReceivedListener publishToMessageReceivedListener() {
        return getMessageListener() != null
                ? getMessageListener()
                : Communication::logUnhandledMessage;
    }

    private static void logUnhandledMessage(TransmissionToken token) {
        Timber.w("onMessage %s but there is no message received listener", token);
    }

    protected void setConnectionListener(OnConnectionListener listener) {
        this.connectionListener = listener;
    }

    private OnConnectionListener getConnectionListener() {
        return connectionListener;
    }

    /**
     * Works like publishToMessageReceivedListener: when no listener is set, each of the three
     * callbacks of the substitute only logs a warning.
     */
    protected OnConnectionListener publishToConnectionListener() {
        return getConnectionListener() != null
                ? getConnectionListener()
                : new OnConnectionListener() {
                    @Override
                    public void onDeviceConnected(String deviceName) {
                        Timber.w("onDeviceConnected %s but there is no connection listener", deviceName);
                    }

                    @Override
                    public void onDeviceDisconnected(Exception exception) {
                        Timber.w("onDeviceDisconnected %s but there is no connection listener", exception);
                    }

                    @Override
                    public void onDeviceConnectionFailed(Exception exception) {
                        Timber.w("onDeviceConnectionFailed %s but there is no connection listener", exception);
                    }
                };
    }

    public abstract void connect(String deviceAddress);

    public abstract String getDeviceId();

    public abstract boolean isConnected();

    public abstract void sendAndRead(byte[] data, OnMessageReceivedListener listener);

    public abstract void terminate();

    /**
     * The base implementation only records the buffer for NAK resends and logs at most its first
     * 150 bytes; it writes nothing to the device. A null buffer is recorded as null and logged as
     * "null".
     */
    public void send(byte[] buffer) {
        lastSentBytes = buffer;
        String bufferString = "null";

        if (buffer != null) {
            int maxLogBytes = buffer.length > 150
                    ? 150
                    : buffer.length;

            bufferString = ByteUtils.writeStartOfByteArrayString(buffer, maxLogBytes);
        }

        Timber.d("WRITE: " + bufferString);
    }

    /**
     * Only the first bytes entries of buffer are valid; the array itself may be longer.
     */
    protected void receiveMessageListenerFromBytes(byte[] buffer, int bytes) {
        Timber.d("READ: " + ByteUtils.writeStartOfByteArrayString(buffer, bytes));

        TransmissionToken token = readToken(buffer, bytes);

        Timber.d("token: " + (token != null ? "yes" : "no"));

        // A null token means the bytes were kept as pending or held nothing usable; the NAK count
        // is still reset.
        if (token == null) {
            retryCount = 0;
        } else switch (token.token) {
            case STX:
                Timber.d(String.format("token: stx, receiveListener: %b", getMessageListener() != null));

                retryCount = 0;

                // The frame is acknowledged before the listener runs.
                send(PosmateProtocolMessageBuilder.buildACK());
                publishToMessageReceivedListener().onMessage(token);
                break;
            case NAK:
                Timber.d(String.format("token: nak, receiveListener: %b", getMessageListener() != null));

                // The first three consecutive NAKs (counts 1, 2 and 3) resend lastSentBytes, and
                // the fourth calls terminate.
                retryCount++;

                if (retryCount <= 3) {
                    send(lastSentBytes);
                } else {
                    terminate();
                }

                break;
            case ACK:
                Timber.d(String.format("token: ack, receiveListener: %b", getMessageListener() != null));

                retryCount = 0;

                publishToMessageReceivedListener().onMessage(token);
                break;
            default:
                break;
        }
    }

    public interface OnMessageReceivedListener {
        void onMessage(TransmissionToken token);
    }

    public interface OnConnectionListener {
        void onDeviceConnected(String deviceName);

        void onDeviceDisconnected(Exception exception);

        void onDeviceConnectionFailed(Exception exception);
    }

    /**
     * Consecutive NAKs since the last STX, ACK or null token.
     */
    private int retryCount = 0;

    /**
     * Reads only the first length bytes of buffer. Returns null when no complete token is
     * available. Otherwise it returns an STX token with its content and LRC, or an ACK or NAK
     * token with null data and lrc -1.
     */
    protected TransmissionToken readToken(byte[] buffer, int length) {
        Log.d("BT", "unfinished message: " + Arrays.toString(pendingBytes));

        // data holds the pending bytes followed by the new bytes, so a frame split across reads
        // joins up.
        byte[] data = new byte[length + (pendingBytes != null ? pendingBytes.length : 0)];

        if (pendingBytes != null) {
            System.arraycopy(pendingBytes, 0, data, 0, pendingBytes.length);
        }

        System.arraycopy(buffer, 0, data, pendingBytes != null ? pendingBytes.length : 0, length);

        // Cleared here; each branch below that leaves bytes over sets it again.
        pendingBytes = null;

        TransmissionToken.Token token = null;

        int stxIndex = -1;
        int etxIndex = -1;
        int ackIndex = -1;
        int nakIndex = -1;

        int stxPendingIndex = -1;
        int etxPendingIndex = -1;

        int dataLength = data.length;

        // A later match overwrites an earlier index, so the ACK and NAK indexes end at their last
        // occurrence, and a later STX..ETX pair replaces an earlier one.
        for (int i = 0; i < dataLength; i++) {
            byte b = data[i];

            if (b == ControlBytes.ACK.getValue()) {
                Log.v(TAG, "found ACK " + i);

                ackIndex = i;
            }

            if (b == ControlBytes.NAK.getValue()) {
                Log.v(TAG, "found NAK " + i);

                nakIndex = i;
            }

            if (b == ControlBytes.STX.getValue()) {
                stxPendingIndex = i;
            }

            if (b == ControlBytes.ETX.getValue()) {
                etxPendingIndex = i;
            }

            // Once a pair is taken both candidates reset, so a candidate still set after the loop
            // marks an STX or ETX without its partner.
            if (stxPendingIndex > -1 && etxPendingIndex > -1 && stxPendingIndex < etxPendingIndex) {
                Log.v(TAG, "found STX " + stxPendingIndex + " -> " + etxPendingIndex);

                stxIndex = stxPendingIndex;
                etxIndex = etxPendingIndex;

                stxPendingIndex = -1;
                etxPendingIndex = -1;
            }
        }

        Log.v(TAG, String.format("stxIndex: %d, etxIndex: %d, ackIndex: %d, nakIndex: %d, stxCandidate: %d, etxCandidate: %d",
                stxIndex, etxIndex, ackIndex, nakIndex, stxPendingIndex, etxPendingIndex));

        // A complete frame takes precedence over ACK and NAK; bytes before its STX are dropped.
        if (stxIndex > -1 && etxIndex > -1) {
            // Content is the bytes strictly between STX and ETX: data = [STX, a, b, ETX, L] gives
            // stxIndex 0, etxIndex 3, a content length of 3 - 0 - 1 = 2, and lrc = L at index 4.
            byte[] content = new byte[(etxIndex - stxIndex) - 1];
            byte lrc;

            try {
                System.arraycopy(data, stxIndex + 1, content, 0, content.length);

                // followed by lrc
                lrc = data[etxIndex + 1];
            } catch (IndexOutOfBoundsException e) {
                // When the chunk ends at ETX, reading the LRC byte throws; for [STX, a, b, ETX]
                // that is index 4. Everything from STX onward then waits for the next read, and
                // null is returned.
                pendingBytes = Arrays.copyOfRange(data, stxIndex, data.length);

                Log.v(TAG, "new unfinished message because of LRC");

                return null;
            }

            // Bytes after the LRC begin the next frame. In the five-byte example, etxIndex + 2 = 5
            // equals data.length, so nothing is kept.
            if (etxIndex + 2 < data.length) {
                pendingBytes = Arrays.copyOfRange(data, etxIndex + 2, data.length);
            }

            return new TransmissionToken(TransmissionToken.Token.STX, content, lrc);
        } else if (ackIndex > -1 && stxPendingIndex == -1) {
            token = TransmissionToken.Token.ACK;
        } else if (nakIndex > -1 && stxPendingIndex == -1) {
            token = TransmissionToken.Token.NAK;
        } else if (stxPendingIndex > -1 && (ackIndex > -1 || nakIndex > -1)) {
            byte[] content = new byte[data.length - stxPendingIndex];

            System.arraycopy(data, stxPendingIndex, content, 0, content.length);

            pendingBytes = content;

            Log.v(TAG, "new unfinished message but with ACK");

            return new TransmissionToken(ackIndex > -1 ? TransmissionToken.Token.ACK : TransmissionToken.Token.NAK, null, -1);
        } else {
            // Otherwise all joined data waits for more bytes, for example an STX with no ETX yet,
            // or a chunk with no control bytes at all.
            pendingBytes = data;

            Log.v(TAG, "new unfinished message because of ETX is not present");
        }

        return token != null
                ? new TransmissionToken(token, null, -1)
                : null;
    }
}
