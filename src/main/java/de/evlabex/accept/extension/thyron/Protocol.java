/*
 * Frames and exchanges packets with a terminal over a byte channel, with an ACK/NAK handshake,
 * retries and timeouts. send() gives an outgoing EPOSPacket a sequence number, builds it, and
 * hands its bytes to the ProtocolDelegate, or queues them while communication is held. It then
 * enters WAITING_FOR_ACK and arms timer A, which resends after 4 seconds. Incoming bytes arrive
 * through onDataRead into a shared buffer, and read() looks for ACK/NAK/EOT or for
 * STX…ETX+checksum frames. Valid frames are acknowledged and dispatched to listeners keyed by
 * packet type. startConnection resets buffer, timers and sequence and begins with a StandBy_13
 * packet.
 */
package de.evlabex.accept.extension.thyron;

import de.evlabex.accept.extension.thyron.fields.FieldConstant;
import de.evlabex.accept.extension.thyron.hardware.DataReader;
import de.evlabex.accept.extension.thyron.hardware.bt.Bluetooth;
import de.evlabex.accept.extension.thyron.packet.EPOS_StandBy_13;
import de.evlabex.accept.extension.thyron.packet.Thyron_StatusReport_49;
import de.evlabex.accept.sdk.L;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class Protocol implements DataReader {
    private static String TAG = Protocol.class.getSimpleName();

    /**
     * Current sequence number, kept within 0x01–0x09 by clamping. startConnection sets it to 0x09,
     * and every dispatched terminal packet overwrites it with its own SEQ.
     */
    private int SEQ = 0x01;

    /**
     * Receives every outgoing byte array; while it is null nothing is written at all, not even ACK
     * or NAK.
     */
    ProtocolDelegate delegate = null;
    /**
     * The packet last passed to send. ACK, NAK, EOT, timeouts and response matching all refer to
     * it.
     */
    EPOSPacket curPacket = null;

    // last received TerminalPacket, used to decide on sequence numbering
    TerminalPacket lastTerminalPacket = null;

    /**
     * Normal cycle: send sets WAITING_FOR_ACK; an ACK moves to WAITING_FOR_RESPONSE if curPacket
     * expects a response, else to IDLE; a dispatched terminal packet returns to IDLE.
     */
    ProtocolState state = ProtocolState.IDLE;
    /**
     * Reset only when send receives a packet different from curPacket, so resends of the same
     * packet keep counting toward its getMaxResendCount().
     */
    int retryCount = 0;
    int MAX_RETRY = 3;
    /**
     * Counts NAKs sent for frames with a bad checksum. Every dispatchPacket call resets it; from 3
     * on, a bad frame fails curPacket instead of drawing another NAK.
     */
    int NAK_Counter = 0;

    /**
     * Keyed by PacketType.toString(), so each type has at most one listener and registering again
     * replaces it.
     */
    HashMap<String, PacketListener<?>> listeners = new HashMap<>();

    // if not started, packets with a response field are sent with ABORT.
    private boolean started = false;

    /**
     * While true, send appends bytes to backlogPackets instead of writing them; ACK and NAK are
     * still written directly.
     */
    private boolean communicationHeld  = false;

    /**
     * Reset to false by startConnection(true)
     */
    public boolean sendGetInfo15AfterStandBy13  = false;

    /**
     * Queued outgoing frames, flushed in insertion order when communication is released.
     */
    private List<byte[]> backlogPackets = new LinkedList<>();

    /**
     * A java.util.Timer cannot accept tasks after cancel(), so each cancelTimer helper replaces
     * its timer with a new instance.
     */
    private Timer timerA;
    private Timer timerB;
    private Timer timerC;

    /**
     * Accumulates received bytes across onDataRead calls until a control byte or a complete frame
     * can be taken from it.
     */
    ByteArrayOutputStream stream;

    public Protocol(final ProtocolDelegate delegate) {
        this.delegate = delegate;
        timerA = new Timer();
        timerB = new Timer();
        timerC = new Timer();
        stream = new ByteArrayOutputStream();
    }

    /**
     * TRUE if communication is held, otherwise FALSE
     */
    public boolean isCommunicationStopped() {
        return communicationHeld;
    }

    /**
     * Resume/Stop communication
     */
    public void setCommunicationStopped(boolean held) {
        // Setting the current value again does nothing, so the backlog is not flushed twice.
        if (held == communicationHeld) {
            return;
        }

        communicationHeld = held;
        if (!held) {
            // release
            synchronized (this) {
                if (delegate != null) {
                    // release backlog packages
                    for (byte[] data : backlogPackets) {
                        // Backlog bytes go straight to the delegate and skip the held check in
                        // send.
                        delegate.onDataSend(data);
                    }
                }
            }
            // clear backlog
            backlogPackets.clear();
        }
    }

    public void terminate() {
        // Discards the scheduled tasks of the current timers.
        timerA.cancel();
        timerB.cancel();
        timerC.cancel();
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public void clearMessages() {
        // With curPacket gone, a later ACK or EOT dispatches nothing, and sameGroup returns false,
        // so the next send restarts at SEQ 0x01.
        this.curPacket = null;
    }

    public interface ProtocolDelegate {
        void onDataSend(byte[] data);
    }

    public void setProtocolDelegate(ProtocolDelegate delegate) {
        synchronized (this) {
            this.delegate = delegate;
        }
    }

    /**
     * Trigger connection
     *
     * @param resetSendGetInfo15
     *          if true, sendGetInfo15AfterStandBy13 is reset;
     *          if false, skipped while StandBy_13 is pending
     */
    public void startConnection(boolean resetSendGetInfo15) {
        // Called with false while StandBy_13 (id 13) is the current packet, it returns without
        // touching buffer, timers or sequence.
        if (!resetSendGetInfo15 && curPacket != null &&
                curPacket.id == 13L) {
            L.e(TAG, "Protocol skipped startConnection because StandBy_13 running");
            return;
        }
        stream.reset();
        cancelTimerA();
        cancelTimerB();
        cancelTimerC();

        curPacket = null;
        // Worked case for the StandBy_13 send below: if no terminal packet has arrived, sameGroup
        // is false and SEQ becomes 0x01. If it is in the same group and expects a response,
        // (9+1)%10 = 0, which is clamped to 0x01.
        SEQ = 0x09;
        L.e(TAG, "Protocol start >>>>>>>>>>> send StandBy_13");

        if (resetSendGetInfo15) {
            sendGetInfo15AfterStandBy13 = false;
        }
        send(new EPOS_StandBy_13());
    }

    /**
     * Called with the instance lock held. It appends new bytes to the buffer and interprets the
     * whole buffer according to the current state, and may recurse on bytes that follow a control
     * byte.
     */
    private void read(byte[] data) {
        try {
            stream.write(data);
        } catch (IOException ex) {
            L.e(TAG, "failed to write to stream", ex);
        }

        byte[] copy = stream.toByteArray();

        L.v("Protocol", "READ bytes:\n" + Bluetooth.printBytes(copy) + "\n");

        if (state == ProtocolState.WAITING_FOR_ACK) {
            int indexACK = findIndex(copy, FieldConstant.getValue(FieldConstant.ACK));
            int indexNAK = findIndex(copy, FieldConstant.getValue(FieldConstant.NAK));
            int indexEOT = findIndex(copy, FieldConstant.getValue(FieldConstant.EOT));

            int indexSTX = findIndex(copy, FieldConstant.getValue(FieldConstant.STX));
            int indexETX = findIndex(copy, FieldConstant.getValue(FieldConstant.ETX));

            // While waiting for an ACK, a buffer with none of ACK, NAK or EOT is discarded; timer
            // A keeps running and resends later.
            if (indexACK < 0 && indexNAK < 0 && indexEOT < 0) {
                stream.reset();
            } else {
                cancelTimerA();
            }

            byte[] rest = null;
            // Bytes after the ACK are fed back into read once state has changed. For example,
            // [ACK, STX, …] is parsed again starting at STX, as a possible response frame.
            if (indexACK >= 0) {
                stream.reset();
                if (copy.length > 1) {
                    rest = new byte[copy.length - (indexACK + 1)];
                    System.arraycopy(copy, indexACK + 1, rest, 0, rest.length);
                }

                // State is switched before dispatch, so a listener reacting to the ACK already
                // sees the new state.
                if (curPacket != null && curPacket.hasResponse()) {
                    state = ProtocolState.WAITING_FOR_RESPONSE;
                    startTimerA(curPacket);
                } else {
                    state = ProtocolState.IDLE;
                }

                if (curPacket != null) {
                    curPacket.setSuccess(true);
                }
                if (curPacket != null) {
                    dispatchPacket(curPacket);
                }

                if (rest != null) {
                    read(rest);
                }

            }
            else if (indexNAK >= 0) {
                // A NAK resends curPacket, which counts against its retry limit.
                stream.reset();
                state = ProtocolState.IDLE;
                L.d(TAG, "resend during WAITING_FOR_ACK");
                resend(curPacket);
            }
            else if (indexEOT >= 0) {
                L.i(TAG, "Got eot. terminating transmission.");
                stream.reset();
                if (copy.length > 1) {
                    rest = new byte[copy.length - (indexEOT + 1)];
                    System.arraycopy(copy, indexEOT + 1, rest, 0, rest.length);
                }

                if (curPacket != null) {
                    curPacket.setSuccess(false);
                }
                if (curPacket != null) {
                    dispatchPacket(curPacket);
                }

                if (rest != null) {
                    read(rest);
                }

                // special case: if we also find STX and ETX, send an ACK to finalize
                if (indexSTX > 0 && indexETX > 0) {
                    L.i(TAG, "got EOT along with packet. sending ACK to finalize gracefully");
                    sendACK();
                }

                state = ProtocolState.IDLE;
            }
        }
        else if (state == ProtocolState.IDLE || state == ProtocolState.WAITING_FOR_RESPONSE) {
            // New bytes have arrived, so any pending 500 ms discard from an earlier partial frame
            // is cancelled.
            cancelTimerB();

            int indexSTX = findIndex(copy, FieldConstant.getValue(FieldConstant.STX));
            int indexETX = findIndex(copy, FieldConstant.getValue(FieldConstant.ETX));

            // A frame needs ETX followed by one checksum byte. A buffer ending exactly at ETX is
            // still incomplete.
            if (indexETX < 0 || indexETX == copy.length - 1) {
                // packet incomplete (no ETX or checksum after ETX missing); drop buffer if nothing follows in time.
                timerB.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        stream.reset();
                    }
                }, 500);
            }
            else if (indexETX > 0 && indexSTX >= 0) {
                cancelTimerB();
                if (indexSTX > 0) {
                    copy = stripFirst(indexSTX, copy);
                }
                int indexNewETX = findIndex(copy, FieldConstant.getValue(FieldConstant.ETX));
                // ETX is searched again after stripping. The frame is STX…ETX plus checksum, for
                // example ETX at 5 needs 7 bytes.
                if (indexNewETX + 2 > copy.length) {
                    // frame not complete yet; keep it from STX on until more bytes arrive
                    stream.reset();
                    stream.write(copy, 0, copy.length);
                    return;
                }
                byte[] dataOfPacket = new byte[indexNewETX + 2];
                System.arraycopy(copy, 0, dataOfPacket, 0, dataOfPacket.length);
                // Any bytes after the checksum are discarded together with the buffer.
                stream.reset();

                // A frame failing the checksum is answered with NAK, or after 3 NAKs fails
                // curPacket.
                if (isValid(dataOfPacket)) {
                    TerminalPacket packet = TerminalPacket.fromData(dataOfPacket);
                    try {
                        if (packet.getType() == PacketType.Thyron_StatusReport) {
                            // 49
                            L.addToBuffer(" <- " + packet.getType().toString() + " ("
                                    + ((Thyron_StatusReport_49) packet).getStatusValue().toString() + ")");

                        } else {
                            L.addToBuffer(" <- " + packet.getType().toString());
                        }
                    } catch (Exception e) {
                        // on error log a placeholder
                        L.addToBuffer(" <- n/a");
                    }

                    L.addToBuffer("READ:\n" + Bluetooth.printBytes(dataOfPacket) + "\n ");

                    if (packet != null) {
                        cancelTimerA();
                        // While waiting for a response, a frame is accepted only if its message
                        // code matches curPacket or it enforces processing. Otherwise curPacket is
                        // resent and the frame is not acknowledged.
                        if (state == ProtocolState.WAITING_FOR_RESPONSE) {
                            if (!(curPacket != null && packet.getMessageCode() == curPacket.getMessageCode()) && !packet.enforceProcessing()) {
                                L.d(TAG, "resend during WAITING_FOR_RESPONSE");
                                resend(curPacket);

                            }
                            else {
                                cancelTimerC();
                                // SUCCESS is acknowledged and dispatched. PROCESS_FAILURE and
                                // ABORT resend curPacket without ACK. Other codes are ignored, and
                                // timer A has already been cancelled.
                                if (!packet.enforceProcessing()) {
                                    L.d(TAG, "packet response: " + packet.getResponse());
                                    switch (packet.getResponse()) {
                                        case SUCCESS:
                                            packet.setSuccess(true);
                                            dispatchTerminalPacket(packet);

                                            break;

                                        case PROCESS_FAILURE:
                                            L.d(TAG, "resend during WAITING_FOR_RESPONSE / process failure");
                                            resend(curPacket);
                                            break;

                                        case ABORT:
                                            L.d(TAG, "resend during WAITING_FOR_RESPONSE / abort");
                                            resend(curPacket);
                                            break;

                                        default:
                                            break;
                                    }

                                }
                                else {
                                    packet.setSuccess(true);
                                    dispatchTerminalPacket(packet);
                                }

                            }
                        }
                        else {
                            // In IDLE, any valid frame is acknowledged and dispatched as
                            // unsolicited.
                            packet.setSuccess(true);
                            dispatchTerminalPacket(packet);
                        }
                    }
                }
                else
                if (NAK_Counter >= 3) {
                    if (curPacket != null) {
                        curPacket.setSuccess(false);
                    }

                    // dispatchPacket resets NAK_Counter even when curPacket is null, so the next
                    // bad frame is NAKed again.
                    dispatchPacket(curPacket);
                }
                else {
                    sendNAK();
                }
            } else {
                cancelTimerB();
                stream.reset();
            }
        }
    }

    /**
     * True when the last received terminal packet and curPacket have names ending in the same two
     * characters, compared ignoring case, e.g. "A_49" and "B_49".
     */
    protected boolean sameGroup() {
        if (lastTerminalPacket == null) {
            return false;
        }

        if (curPacket == null) {
            return false;
        }

        String data1 = lastTerminalPacket.getName();
        String data2 = curPacket.getName();

        data1 = data1.substring(data1.length()-2, data1.length());
        data2 = data2.substring(data2.length()-2, data2.length());

        if (data1.equalsIgnoreCase(data2)) {
            return true;
        }

        return false;
    }

    /**
     * Sends the ACK before dispatching, returns to IDLE, and adopts the packet's SEQ as the base
     * for the next outgoing numbering.
     */
    private <T extends TerminalPacket> void dispatchTerminalPacket(T packet) {
        if (packet == null) {
            return;
        }
        sendACK();
        state = ProtocolState.IDLE;
        this.lastTerminalPacket = packet;
        SEQ = packet.getSEQ();

        // must not be 0, it must be within 0x01-0x09
        if (SEQ < 0x01) {
            SEQ = 0x01;
        }
        dispatchPacket(packet);

    }

    /**
     * Resets NAK_Counter before the null check. Only packets whose type has a registered listener
     * are logged and delivered; a toString starting with "Thyron" is assumed to be a
     * TerminalPacket for the display log.
     */
    private <T extends BasePacket> void dispatchPacket(T packet) {
        NAK_Counter = 0;
        if (packet == null) {
            return;
        }

        PacketType type = packet.getType();
        PacketListener listener = listeners.get(type.toString());
        if (listener != null) {
            String data = packet.toString();
            if (data.startsWith("Thyron")) {
                L.e(TAG, "RECEIVE:" + packet.getClass().getSimpleName() + " > " +
                        ((TerminalPacket) packet).getSimpleValueOfMessageForDisplay() + "\n");
                L.d(TAG, data + "\n");
            }

            listener.onPacketReceived(packet);
        }
    }

    public void sendACK() {
        synchronized (this) {
            if (delegate != null) {
                delegate.onDataSend(new byte[] {FieldConstant.getValue(FieldConstant.ACK) });
            }
        }
    }

    /**
     * The counter increases even when no delegate is set and nothing is written.
     */
    private void sendNAK() {
        NAK_Counter++;
        synchronized (this) {
            if (delegate != null) {
                delegate.onDataSend(new byte[] {FieldConstant.getValue(FieldConstant.NAK) });
            }
        }
    }

    /**
     * XOR of every byte from index 1 up to the byte before the last, so STX is skipped and ETX
     * included. For [STX, a, b, ETX, c] this is valid when c == a^b^ETX.
     */
    private boolean isValid(byte[] data) {
        byte checksum = 0x00;
        for (int i = 1; i < data.length - 1; i++) {
            checksum = (byte) (checksum ^ data[i]);
        }

        return checksum == data[data.length - 1];
    }

    public void send(EPOSPacket packet) {
        // resend calls send with the same packet, so retryCount survives; a new packet starts from
        // 0.
        if (packet != curPacket) {
            retryCount = 0;
        }

        // Before setStarted(true), packets with a response field go out with response code ABORT.
        if (!started && packet.hasResponseField) {
            packet.setResponseCode(BasePacket.ResponseCode.ABORT);
        }

        cancelTimerA();
        cancelTimerC();
        cancelTimerB();

        curPacket = packet;

        // Numbering and build happen only when the packet reports its SEQ as not valid.
        if (!packet.isSEQValid() == true) {
            if (sameGroup() == true) {
                if (packet.hasResponse()) {
                    // Within the same group the sequence only advances for packets that expect a
                    // response, e.g. 3 → 4, and 9 → 0 → clamped to 1. A different group restarts
                    // at 0x01.
                    SEQ = (SEQ + 1) % 10;
                }
            }
            else {
                SEQ = 0x01;
            }

            // must not be 0, it must be within 0x01-0x09
            if (SEQ < 0x01) {
                SEQ = 0x01;
            }

            packet.setSEQ(getSEQ());
            try {
                packet.build();
            } catch (IllegalStateException ex) {
                L.e(TAG, "Can't send packet, because (" + ex.toString() + ")");
                state = ProtocolState.IDLE;
                packet.setSuccess(false);
                dispatchPacket(packet);
                return;
            }
        }
        stream.reset();

        // Only logs; the packet is still sent and state overwritten.
        if (state != ProtocolState.IDLE && state != ProtocolState.WAITING_FOR_RESPONSE) {
            L.e(TAG, "Can't send packet, because state is not idle (" + state.toString() + ")");
        }

        state = ProtocolState.WAITING_FOR_ACK;
        synchronized (this) {
            if (delegate != null) {
                if (packet instanceof EPOSPacket) {
                    L.addToBuffer(" -> " + packet.getType().toString());
                }

                final byte[] data = packet.getBytes();
                L.v(TAG, "WRITE:\n" + Bluetooth.printBytes(data) + "\n");
                final ProtocolDelegate protocolDelegate = delegate;
                if (communicationHeld) {
                    backlogPackets.add(data);
                } else {
                    protocolDelegate.onDataSend(data);
                }
            }
        }
        L.e(TAG, "SENDING: " + " " + packet.getClass().getSimpleName() + "\n");
        L.d(TAG, "" + packet.toString() + "\n");

        // Timer A is armed even when the bytes were only queued in the backlog.
        startTimerA(packet);
    }

    /**
     * Creates a fresh Timer each time; the timeout task resends the given packet after 4000 ms.
     */
    private void startTimerA(final EPOSPacket packet) {
        timerA = new Timer();
        try {
            timerA.schedule(new TimerTask() {
                @Override
                public void run() {
                    L.v(TAG, "resend in start timer A <<<<<<<<<  TIMMER by protocol 4 sec");
                    // Runs on the timer thread, so it takes the same lock as onDataRead to avoid
                    // interleaving with read.
                    synchronized (Protocol.this) {
                        resend(packet);
                    }
                }
            }, 4000);
        } catch (IllegalStateException e) {
            L.d(TAG, "Error occurred at timerA::schedule(...) " + e);
        }
    }

    /**
     * With getMaxResendCount() = 3: resends 1 and 2 are sent, and the third call marks the packet
     * failed, returns to IDLE and dispatches it.
     */
    private void resend(final EPOSPacket packet) {
        L.i(TAG, "<< resend >>, retryCount: " + (retryCount + 1) + " max: " + packet.getMaxResendCount());
        retryCount++;
        if (retryCount < packet.getMaxResendCount()) {
            send(packet);
        }
        else {
            L.e(TAG, "<< resend >>, communication failed");
            state = ProtocolState.IDLE;
            packet.setSuccess(false);
            dispatchPacket(packet);
        }
    }

    /**
     * Entry point for received bytes; the instance lock makes each chunk's processing exclusive.
     */
    @Override
    public void onDataRead(byte[] data) {
        synchronized (this) {
            read(data);
        }
    }

    private int getSEQ() {
        return SEQ;
    }

    /**
     * Returns the first position of value, or -1 if absent.
     */
    private int findIndex(byte[] searchIn, byte value) {
        for (int i = 0; i < searchIn.length; i++) {
            if (searchIn[i] == value) {
                return i;
            }
        }
        return -1;
    }

    private void cancelTimerA() {
        timerA.cancel();
        timerA.purge();
        timerA = new Timer();
    }

    private void cancelTimerB() {
        timerB.cancel();
        timerB.purge();
        timerB = new Timer();
    }

    private void cancelTimerC() {
        timerC.cancel();
        timerC.purge();
        timerC = new Timer();
    }

    /**
     * Drops the first elements bytes; with elements equal to the length it returns an empty array.
     */
    private byte[] stripFirst(int elements, byte[] copy) {
        byte[] data = new byte[copy.length - elements];
        System.arraycopy(copy, elements, data, 0, data.length);
        return data;
    }

    public <T extends BasePacket> void registerListener(PacketType type, PacketListener <T>listener) {
        listeners.put(type.toString(), listener);
    }

    /**
     * Removes whatever listener is registered under the type string.
     */
    public void unregisterListener(String type,  PacketListener<?> listener) {
        listeners.remove(type);
    }

    enum ProtocolState {
        IDLE, WAITING_FOR_ACK,  WAITING_FOR_RESPONSE
    }

    public boolean isStarted() {
        return started;
    }

    public void startTransaction() {

    }
}
