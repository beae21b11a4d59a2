// Stand-in for emv-bertlv's EmvTags (not served by Maven Central): the EMV tags the SDK reads.
package io.github.binaryfoo;

import io.github.binaryfoo.tlv.Tag;

public final class EmvTags {
    public static final Tag APPLICATION_ID = Tag.fromHex("4F");
    public static final Tag APPLICATION_LABEL = Tag.fromHex("50");
    public static final Tag CARD_HOLDER_NAME = Tag.fromHex("5F20");

    private EmvTags() {
    }
}
