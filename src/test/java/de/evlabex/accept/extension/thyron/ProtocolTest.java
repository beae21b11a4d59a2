/*
 * Drives Protocol directly with no device. Bytes the terminal would send go in through onDataRead,
 * and everything Protocol writes back is captured in sent through the delegate. collect registers
 * a listener per packet type. The tests check which packets are dispatched, whether outgoing
 * packets end in success or failure, and which ACK, NAK or frame goes out. Each test's Protocol is
 * terminated afterwards.
 */
package de.evlabex.accept.extension.thyron;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import de.evlabex.accept.extension.thyron.packet.EPOS_GetInformation_15;
import de.evlabex.accept.extension.thyron.packet.EPOS_GoOnline_Sup_46;
import de.evlabex.accept.extension.thyron.packet.EPOS_StandBy_13;
import de.evlabex.accept.extension.thyron.packet.Thyron_GoOnline_46;
import de.evlabex.accept.extension.thyron.packet.Thyron_GoOnline_Sup_46;
import de.evlabex.accept.extension.thyron.packet.Thyron_StatusReport_49;

import org.junit.After;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The Thyron framing in Protocol: checksum check with ACK/NAK, resend on NAK, on a reply to another message and on
 * the 4 s ACK timeout, and failure once the resends are used up.
 */
public class ProtocolTest {

    /**
     * The single-byte answers to a frame are ASCII ACK and NAK.
     */
    private static final byte ACK = 0x06;
    private static final byte NAK = 0x15;

    /**
     * Resends after the ACK timeout come from another thread while the test thread sleeps, so the
     * list is synchronized.
     */
    private final List<byte[]> sent = Collections.synchronizedList(new ArrayList<byte[]>());
    private final Protocol protocol = new Protocol(new Protocol.ProtocolDelegate() {
        @Override
        public void onDataSend(byte[] data) {
            sent.add(data);
        }
    });

    @After
    public void tearDown() {
        protocol.terminate();
    }

    /** A frame as the terminal sends it: STX, body, ETX, XOR of body and ETX. */
    private static byte[] terminalFrame(String body) {
        // Builds the frame with EPOSPacket.frame, so terminal frames and outgoing frames share one
        // framing.
        return EPOSPacket.frame(body.getBytes(StandardCharsets.US_ASCII));
    }

    /**
     * Listeners receive both packets sent by the terminal and the outcome of packets sent to it.
     * An ACKed send arrives as successful and a send that gave up arrives as unsuccessful.
     */
    private static <T extends BasePacket> List<T> collect(Protocol protocol, PacketType type) {
        final List<T> received = Collections.synchronizedList(new ArrayList<T>());
        protocol.registerListener(type, new PacketListener<T>() {
            @Override
            public void onPacketReceived(T packet) {
                received.add(packet);
            }
        });
        return received;
    }

    @Test
    public void frameWithValidChecksumIsAckedAndDispatched_badChecksumIsNakedThenCurrentPacketFails() {
        List<Thyron_StatusReport_49> reports = collect(protocol, PacketType.Thyron_StatusReport);
        List<EPOS_GetInformation_15> infos = collect(protocol, PacketType.EPOS_GetInformation);

        // A frame with a valid checksum is answered with a single ACK and dispatched as a status
        // report.
        protocol.onDataRead(terminalFrame("4910A0"));

        assertEquals(1, reports.size());
        assertEquals(Thyron_StatusReport_49.StatusValue.CARD_ENTRY_PROMPTED, reports.get(0).getStatusValue());
        assertTrue(reports.get(0).isSuccess());
        assertArrayEquals(new byte[]{ACK}, sent.get(sent.size() - 1));

        // The GetInformation request reaches its listener only after the terminal's ACK, and then
        // stays the current packet awaiting a reply.
        protocol.send(new EPOS_GetInformation_15());
        protocol.onDataRead(new byte[]{ACK});
        assertEquals(1, infos.size());
        sent.clear();

        // 0x1C separates fields in the body. Flipping the lowest bit of the last byte, the
        // checksum, makes the frame invalid.
        byte[] corrupt = terminalFrame("15101234567" + (char) 0x1C + "1.0");
        corrupt[corrupt.length - 1] ^= 0x01;
        // Each of the first three bad frames is answered with NAK.
        for (int i = 0; i < 3; i++) {
            protocol.onDataRead(corrupt);
        }
        assertEquals(3, sent.size());
        for (byte[] answer : sent) {
            assertArrayEquals(new byte[]{NAK}, answer);
        }
        assertEquals(1, infos.size());

        // After three NAKs a fourth bad frame gets no answer, and the pending GetInformation is
        // dispatched again as failed.
        protocol.onDataRead(corrupt);

        assertEquals(3, sent.size());
        assertEquals(2, infos.size());
        assertFalse(infos.get(1).isSuccess());
    }

    @Test
    public void nakResendsTheSameFrame_ackReportsSuccess() {
        List<EPOS_StandBy_13> standBys = collect(protocol, PacketType.EPOS_StandBy);

        protocol.send(new EPOS_StandBy_13());
        byte[] first = sent.get(0);
        // An outgoing frame starts with STX (0x02), followed by the message code "13" as ASCII
        // digits.
        assertEquals(0x02, first[0]);
        assertEquals('1', first[1]);
        assertEquals('3', first[2]);

        // A NAK makes Protocol resend the identical frame, and no outcome is reported yet.
        protocol.onDataRead(new byte[]{NAK});

        assertEquals(2, sent.size());
        assertArrayEquals(first, sent.get(1));
        assertTrue(standBys.isEmpty());

        protocol.onDataRead(new byte[]{ACK});

        assertEquals(1, standBys.size());
        assertTrue(standBys.get(0).isSuccess());
    }

    @Test
    public void replyToAnotherMessageResendsTheCurrentOne() {
        List<EPOS_GetInformation_15> infos = collect(protocol, PacketType.EPOS_GetInformation);
        protocol.send(new EPOS_GetInformation_15());
        byte[] request = sent.get(0);
        protocol.onDataRead(new byte[]{ACK});
        sent.clear();

        // A frame with another message code ("13") while GetInformation awaits its reply is not
        // ACKed. Instead, the request is resent unchanged and nothing is dispatched.
        protocol.onDataRead(terminalFrame("1310"));

        assertEquals(1, sent.size());
        assertArrayEquals(request, sent.get(0));
        assertEquals(1, infos.size());
    }

    @Test
    public void goOnlineAndItsSupplementaryReplyGoToTheirOwnListeners() {
        List<Thyron_GoOnline_46> goOnline = collect(protocol, PacketType.Thyron_GoOnline);
        List<Thyron_GoOnline_Sup_46> supplementary = collect(protocol, PacketType.Thyron_GoOnline_Sup);

        // Both messages carry code 46. The "10" and "22" after it route them to the GoOnline and
        // the supplementary listener respectively.
        protocol.onDataRead(terminalFrame("4610A0000000041010"));
        EPOS_GoOnline_Sup_46 request = new EPOS_GoOnline_Sup_46();
        request.addTag("9f26");
        request.addTag("95");
        protocol.send(request);
        protocol.onDataRead(new byte[]{ACK});
        // The reply's values are split at 0x1C and returned in order by getTagList.
        protocol.onDataRead(terminalFrame("4622" + "1122334455667788" + (char) 0x1C + "0000008000"));

        assertEquals(1, goOnline.size());
        assertEquals("A0000000041010", goOnline.get(0).getString(46500));
        assertEquals(1, supplementary.size());
        assertEquals(java.util.Arrays.asList("1122334455667788", "0000008000"), supplementary.get(0).getTagList(46600));
    }

    @Test
    public void missingAckResendsAfterTimeoutAndFailsAfterMaxResends() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        final List<EPOS_StandBy_13> results = Collections.synchronizedList(new ArrayList<EPOS_StandBy_13>());
        protocol.registerListener(PacketType.EPOS_StandBy, new PacketListener<EPOS_StandBy_13>() {
            @Override
            public void onPacketReceived(EPOS_StandBy_13 packet) {
                results.add(packet);
                done.countDown();
            }
        });
        EPOS_StandBy_13 standBy = new EPOS_StandBy_13();

        protocol.send(standBy);
        // 4.5 s is past the 4 s ACK timeout, so exactly one resend has gone out.
        Thread.sleep(4500);
        assertEquals(2, sent.size());
        assertArrayEquals(sent.get(0), sent.get(1));
        assertTrue(results.isEmpty());

        // Waits up to 10 s more for the remaining resends and the failed outcome.
        assertTrue(done.await(10, TimeUnit.SECONDS));

        // The total number of frames sent, the first included, equals getMaxResendCount.
        assertEquals(standBy.getMaxResendCount(), sent.size());
        assertEquals(1, results.size());
        assertNotNull(results.get(0));
        assertFalse(results.get(0).isSuccess());
    }

    @Test
    public void frameAfterStrayBytesWhoseChecksumComesInTheNextReadIsDispatched() {
        List<Thyron_StatusReport_49> reports = collect(protocol, PacketType.Thyron_StatusReport);
        byte[] frame = terminalFrame("4910A0");
        // Builds a first read of a stray '0', a stray ETX and then the frame without its checksum
        // byte; the checksum comes in a second read. Protocol must skip the bytes before STX and
        // hold the partial frame across reads.
        byte[] head = new byte[frame.length + 1];
        head[0] = '0';
        head[1] = 0x03;
        System.arraycopy(frame, 0, head, 2, frame.length - 1);

        protocol.onDataRead(head);
        protocol.onDataRead(new byte[]{frame[frame.length - 1]});

        assertEquals(1, reports.size());
        assertEquals(Thyron_StatusReport_49.StatusValue.CARD_ENTRY_PROMPTED, reports.get(0).getStatusValue());
    }

    @Test
    public void packetSentWhileCommunicationIsHeldGoesOutOnRelease() {
        // While communication is stopped, a sent packet is held back; releasing it writes the
        // packet at once.
        protocol.setCommunicationStopped(true);
        protocol.send(new EPOS_GetInformation_15());

        assertTrue(sent.isEmpty());

        protocol.setCommunicationStopped(false);

        assertEquals(1, sent.size());
        assertEquals('1', sent.get(0)[1]);
        assertEquals('5', sent.get(0)[2]);
    }
}
