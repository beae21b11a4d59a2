// Stand-in for emv-bertlv's RootDecoder (not served by Maven Central): decodes hex BER-TLV EMV data.
package io.github.binaryfoo;

import io.github.binaryfoo.tlv.Tag;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RootDecoder {

    private static final List<Tag> TEXT_TAGS = Arrays.asList(EmvTags.APPLICATION_LABEL, EmvTags.CARD_HOLDER_NAME,
            Tag.fromHex("9F12"), Tag.fromHex("5F2D"));

    /**
     * Decodes the hex string as a sequence of TLV elements. The result lists every element, the
     * elements of constructed ones following their parent, in the order they appear.
     */
    public List<DecodedData> decode(String hex, String meta, String tagType) {
        // The meta and tagType arguments are ignored, and only the four tags in TEXT_TAGS come out
        // as text while every other value stays upper-case hex; the library instead uses its tag
        // metadata to turn many more tags into readable descriptions.
        byte[] data = Tag.fromHex(hex.replace(" ", "")).getBytes();
        List<DecodedData> out = new ArrayList<>();
        parse(data, 0, data.length, out);
        return out;
    }

    private List<DecodedData> parse(byte[] data, int from, int to, List<DecodedData> out) {
        List<DecodedData> level = new ArrayList<>();
        int i = from;
        while (i < to) {
            if (data[i] == 0x00 || data[i] == (byte) 0xFF) {
                i++;
                continue;
            }
            int tagStart = i++;
            if ((data[tagStart] & 0x1F) == 0x1F) {
                while ((data[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            Tag tag = new Tag(Arrays.copyOfRange(data, tagStart, i));
            int length = data[i++] & 0xFF;
            if (length > 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int k = 0; k < count; k++) {
                    length = (length << 8) | (data[i++] & 0xFF);
                }
            }
            if (i + length > to) {
                throw new IllegalArgumentException("TLV length exceeds data for tag " + tag);
            }
            byte[] value = Arrays.copyOfRange(data, i, i + length);
            DecodedData element;
            if (tag.isConstructed()) {
                int index = out.size();
                out.add(null);
                List<DecodedData> children = parse(data, i, i + length, out);
                element = new DecodedData(tag, new Tag(value).getHexString(), children);
                out.set(index, element);
            } else {
                String text = TEXT_TAGS.contains(tag) ? new String(value, StandardCharsets.ISO_8859_1).trim()
                        : new Tag(value).getHexString();
                element = new DecodedData(tag, text, new ArrayList<>());
                out.add(element);
            }
            level.add(element);
            i += length;
        }
        return level;
    }
}
