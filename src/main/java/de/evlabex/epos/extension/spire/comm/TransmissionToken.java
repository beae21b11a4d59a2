/*
 * One decoded unit from readToken: its kind, the frame content for STX (null for the others) and
 * the LRC byte, which is -1 for ACK and NAK.
 */
package de.evlabex.epos.extension.spire.comm;

public class TransmissionToken {
    public final Token token;
    public final byte[] data;
    public final int lrc;

    public TransmissionToken(Token token, byte[] data, int lrc) {
        this.token = token;
        this.data = data;
        this.lrc = lrc;
    }

    public enum Token {
        STX,
        ACK,
        NAK
    }

    @Override
    public String toString() {
        // The data bytes are printed as signed decimal values.
        final StringBuffer sb = new StringBuffer("BluetoothTransmissionToken{");
        sb.append("token=").append(token);
        sb.append(", data=");
        if (data == null) sb.append("null");
        else {
            sb.append('[');
            for (int i = 0; i < data.length; ++i)
                sb.append(i == 0 ? "" : ", ").append(data[i]);
            sb.append(']');
        }
        sb.append(", lrc=").append(lrc);
        sb.append('}');
        return sb.toString();
    }
}
