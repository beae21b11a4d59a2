/*
 * Sends a file to the device: a request announcing the name and size, then the content split into
 * chunks of at most 1024 bytes, each followed by a CRC32. The device's replies are parsed into
 * FileDownloadResult status codes. File wraps a byte array, keeps its pre-built chunks in order
 * and hands them out one at a time through getAndRemoveFirstChunk.
 */
package de.evlabex.epos.extension.spire.protocol;

import de.evlabex.epos.extension.spire.comm.TransmissionToken;
import de.evlabex.epos.extension.spire.exceptions.SpireMessageProcessException;
import de.evlabex.epos.extension.spire.protocol.builder.PosmateProtocolMessageBuilder;
import de.evlabex.epos.extension.spire.protocol.enums.ControlBytes;
import de.evlabex.epos.extension.spire.protocol.model.SpireProtocol_Message;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import timber.log.Timber;

public class FileDownload_62 extends SpireProtocol_Message {

	/**
	 * Upper bound on payload bytes per chunk; the size header and the CRC are added on top.
	 */
	private static final int CHUNK_LENGTH = 1024;

	private FileDownloadResult fileDownloadResult;

	public FileDownload_62(TransmissionToken token) throws SpireMessageProcessException {
		super(token, true, false);
		// The first data byte is an ASCII digit, so subtracting '0' gives its value: '2' becomes
		// 2, FILE_RECEIVED_OK. A digit with no matching status gives null.
		fileDownloadResult = FileDownloadResult.from(data[0] - '0');
	}

	/**
	 * The file name goes out as up to 32 characters and contentsLength as up to 8 digits.
	 */
	public static byte[] buildFileDownloadRequest(int sequenceNr, String fileName, int contentsLength) {
		PosmateProtocolMessageBuilder builder = new PosmateProtocolMessageBuilder(Identifiers.LOAD_FILE_62.getValue(), sequenceNr);
		builder.addVariableAlpha(fileName, 32).addFS();
		builder.addVariableNumeric(Integer.toString(contentsLength), 8).addFS();
		builder.addFixedNumeric("1", 1); //1 only
		return builder.create();
	}

	/**
	 * A non-null filesize marks the first chunk, which is prefixed by STX and the size as 4
	 * big-endian bytes. A full first chunk is therefore 1 + 4 + 1024 + 4 = 1033 bytes; later
	 * chunks are payload plus CRC only.
	 */
	private static byte[] buildChunk(Integer filesize, byte[] chunk) {
		if (chunk.length > CHUNK_LENGTH) throw new IllegalArgumentException("Length of chung should be 1024 bytes");

		try {
			// Capacity is sized exactly: the payload, 5 header bytes when present, and 4 CRC
			// bytes.
			final ByteArrayOutputStream baos = new ByteArrayOutputStream(chunk.length + (filesize != null ? 5 : 0) + 4);
			if (filesize != null) {
				baos.write(ControlBytes.STX.getValue());
				baos.write(ByteBuffer.allocate(4).putInt(filesize).array());
			}
			baos.write(chunk);
			// The CRC covers the payload only, not the STX or the size header.
			baos.write(computeCrc32Bytes(chunk));
			return baos.toByteArray();
		} catch (IOException e) {
			Timber.e(e);
			// The IOException declared by OutputStream.write is rethrown unchecked, so callers
			// need no checked handling.
			throw new IllegalStateException(e.getMessage());
		}
	}

	private static byte[] computeCrc32Bytes(byte[] chunk) {
		Checksum checksum = new CRC32();
		checksum.update(chunk, 0, chunk.length);
		byte[] array = new byte[4];
		// CRC32 values fit in 32 bits, so the long's upper 4 bytes are zero and bytes 4 to 7 hold
		// the checksum big-endian; for example, 0x1234ABCD becomes 12 34 AB CD.
		System.arraycopy((ByteBuffer.allocate(8).putLong(checksum.getValue()).array()), 4, array, 0, 4);
		return array;
	}

	static List<byte[]> findSegmentEnd(byte[] array) {
		// Integer division counts full chunks: 2500 bytes gives 2 full chunks, and the remainder
		// of 452 becomes the last segment.
		final int segmentEnd = array.length / CHUNK_LENGTH; // all chunks
		final List<byte[]> segments = new ArrayList<byte[]>();
		for (int i = 0; i < segmentEnd; i++) {
			byte[] segment = new byte[CHUNK_LENGTH];
			System.arraycopy(array, i * CHUNK_LENGTH, segment, 0, CHUNK_LENGTH);
			segments.add(segment);
		}
		final int lastSegmentLength = array.length % CHUNK_LENGTH;
		byte[] lastOne = new byte[lastSegmentLength];
		System.arraycopy(array, segmentEnd * CHUNK_LENGTH, lastOne, 0, lastSegmentLength);
		// The remainder is always appended, so a length of zero or an exact multiple of 1024 ends
		// with an empty segment.
		segments.add(lastOne);
		return segments;
	}

	public static List<byte[]> buildFileContentRequests(byte[] array) {
		List<byte[]> chunks = findSegmentEnd(array);
		final List<byte[]> requests = new ArrayList<>(chunks.size());
		for (int i = 0; i < chunks.size(); i++) {
			// Only the first chunk carries the total-length header.
			requests.add(buildChunk(i == 0 ? array.length : null, chunks.get(i)));
		}
		return requests;
	}

	public FileDownloadResult getFileDownloadResult() {
		return fileDownloadResult;
	}

	@Override
	public String toStringData() {
		return "\n" +
			"     fileDownloadResult='" + fileDownloadResult + '\'' +
			"\n";
	}

	public enum FileDownloadResult {
		READY_TO_RECEIVE(0),
		NOT_ENOUGH_SPACE(1),
		FILE_RECEIVED_OK(2),
		UNABLE_TO_SAVE(3),
		UNABLE_TO_MODIFY_FILE(4),
		TIMEOUT(5),
		BAD_CRC(6);

		private final int value;

		FileDownloadResult(int value) {
			this.value = value;
		}

		public static FileDownloadResult from(int value) {
			for (FileDownloadResult v : values()) {
				if (v.getValue() == value) return v;
			}
			return null;
		}

		public int getValue() {
			return value;
		}
	}


	public static class File {
		private final String name;
		private final int length;
		private final List<byte[]> chunks;

		public File(String name, byte[] data) {
			this.name = name;
			this.length = data.length;
			this.chunks = buildFileContentRequests(data);
		}

		public String getName() {
			return name;
		}

		public List<byte[]> getChunks() {
			return chunks;
		}

		public int getLength() {
			return length;
		}

		/**
		 * Removes from the front, so chunks leave in file order and getChunks() shrinks with them;
		 * returns null once all are taken. length keeps the original total.
		 */
		public byte[] getAndRemoveFirstChunk() {
			if (!getChunks().isEmpty()) return chunks.remove(0);
			else return null;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			File file = (File) o;

			if (length != file.length) return false;
			if (name != null ? !name.equals(file.name) : file.name != null) return false;
			return chunks.equals(file.chunks);

		}

		@Override
		public int hashCode() {
			int result = name != null ? name.hashCode() : 0;
			result = 31 * result + chunks.hashCode();
			result = 31 * result + length;
			return result;
		}

		@Override
		public String toString() {
			return "File{" +
				"name='" + name + '\'' +
				", length=" + length +
				'}';
		}
	}
}
