// Stand-in for emv-bertlv's DecodedData (not served by Maven Central): one decoded TLV element.
package io.github.binaryfoo;

import io.github.binaryfoo.tlv.Tag;

import java.util.List;

public final class DecodedData {
    private final Tag tag;
    private final String decodedData;
    private final List<DecodedData> children;

    public DecodedData(Tag tag, String decodedData, List<DecodedData> children) {
        this.tag = tag;
        this.decodedData = decodedData;
        this.children = children;
    }

    public Tag getTag() {
        return tag;
    }

    /** Text values (names, labels) as text, everything else as upper-case hex. */
    public String getDecodedData() {
        return decodedData;
    }

    public List<DecodedData> getChildren() {
        return children;
    }
}
