package de.evlabex.accept.extension.thyron;

import de.evlabex.accept.extension.thyron.fields.FieldConstant;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A packet the EPOS sends: STX | code (2 digits) | SEQ (1 digit) | [response (1 digit)] | fields split by FS | ETX | LRC,
 * where LRC is the XOR of all bytes after STX up to and including ETX. Field n of message m has the id m x 1000 + n.
 */
public abstract class EPOSPacket extends BasePacket {

    public final long id;
    public final boolean hasResponseField;
    private final boolean expectsResponse;
    private final int fieldCount;
    private byte[] bytes;

    protected EPOSPacket(PacketType type, int messageCode, boolean hasResponseField, boolean expectsResponse, int fieldCount) {
        super(type, messageCode);
        this.id = messageCode;
        this.hasResponseField = hasResponseField;
        this.expectsResponse = expectsResponse;
        this.fieldCount = fieldCount;
    }

    /** True when the terminal answers this packet with a packet of the same message code. */
    public boolean hasResponse() {
        return expectsResponse;
    }

    public boolean isSEQValid() {
        return bytes != null && SEQ >= 0x01 && SEQ <= 0x09;
    }

    public void setSEQ(int seq) {
        this.SEQ = seq;
        bytes = null;
    }

    @Override
    public void setResponseCode(ResponseCode responseCode) {
        super.setResponseCode(responseCode);
        bytes = null;
    }

    public int getMaxResendCount() {
        return 3;
    }

    public void setValue(int field, Long value) {
        put(field, value == null ? null : value.toString());
    }

    public void setValue(int field, Date value) {
        put(field, value == null ? null : new SimpleDateFormat("yyMMddHHmmss", Locale.US).format(value));
    }

    /** Amounts are passed already in minor units; any fraction left is dropped. */
    public void setValue(int field, BigDecimal value) {
        put(field, value == null ? null : value.setScale(0, RoundingMode.DOWN).toPlainString());
    }

    public void setValue(int field, String value) {
        put(field, value);
    }

    private void put(int field, String value) {
        if (value == null) {
            values.remove(field);
        } else {
            values.put(field, value);
        }
        bytes = null;
    }

    /** The field strings in wire order; fields never set are sent empty. */
    protected String[] fields() {
        int count = fieldCount;
        for (Integer field : values.keySet()) {
            count = Math.max(count, field - getMessageCode() * 1000 + 1);
        }
        String[] out = new String[count];
        for (int i = 0; i < count; i++) {
            String value = values.get(getMessageCode() * 1000 + i);
            out[i] = value == null ? "" : value;
        }
        return out;
    }

    public void build() {
        if (SEQ < 0 || SEQ > 9) {
            throw new IllegalStateException("SEQ out of range: " + SEQ);
        }
        StringBuilder body = new StringBuilder(String.format(Locale.US, "%02d%d", getMessageCode(), SEQ));
        if (hasResponseField) {
            body.append(responseCode.getValue());
        }
        String[] fields = fields();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                body.append(FieldConstant.FS.value());
            }
            body.append(fields[i]);
        }
        bytes = frame(body.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** Wraps a message body in STX ... ETX LRC. */
    public static byte[] frame(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(body.length + 3);
        out.write(FieldConstant.getValue(FieldConstant.STX));
        out.write(body, 0, body.length);
        out.write(FieldConstant.getValue(FieldConstant.ETX));
        byte lrc = 0;
        for (byte b : body) {
            lrc ^= b;
        }
        lrc ^= FieldConstant.getValue(FieldConstant.ETX);
        out.write(lrc);
        return out.toByteArray();
    }

    public byte[] getBytes() {
        if (bytes == null) {
            build();
        }
        return bytes;
    }
}
