package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.EPOSPacket;
import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.fields.FieldConstant;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.zip.CRC32;

/**
 * The content of an announced file, sent raw in chunks of at most 1024 bytes, each followed by its CRC32
 * (big-endian); the first chunk is preceded by STX and the total size (4 bytes, big-endian). Each chunk is
 * acknowledged by the terminal with ACK.
 */
public class EPOS_FileContent_62 extends EPOSPacket {

    private static final int CHUNK_LENGTH = 1024;

    private final byte[] data;
    private int currentChunk = 0;
    private byte[] chunkBytes;

    public EPOS_FileContent_62(byte[] data) {
        super(PacketType.EPOS_FleContent, 62, false, false, 0);
        this.data = data;
    }

    /** Moves to the next chunk; false when the whole file was sent. */
    public boolean createNextChunk() {
        if ((currentChunk + 1) * CHUNK_LENGTH >= data.length) {
            return false;
        }
        currentChunk++;
        return true;
    }

    public void fillData() {
        int start = currentChunk * CHUNK_LENGTH;
        int length = Math.min(CHUNK_LENGTH, data.length - start);
        ByteArrayOutputStream out = new ByteArrayOutputStream(length + 9);
        if (currentChunk == 0) {
            out.write(FieldConstant.getValue(FieldConstant.STX));
            out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        }
        out.write(data, start, length);
        CRC32 crc = new CRC32();
        crc.update(data, start, length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
        chunkBytes = out.toByteArray();
        setSuccess(false);
    }

    public int getCurrentChunk() {
        return currentChunk;
    }

    /** Chunks are sent raw, without SEQ. */
    @Override
    public boolean isSEQValid() {
        return true;
    }

    @Override
    public void build() {
        fillData();
    }

    @Override
    public byte[] getBytes() {
        if (chunkBytes == null) {
            fillData();
        }
        return chunkBytes;
    }
}
