package de.evlabex.accept.sdk.util.emv;

/**
 * An EMV tag: its id as lower-case hex (e.g. "9f26"), whether its value is text or binary, and the last value
 * read for it from a terminal.
 */
public class EmvTag {

    public enum TagValueType {
        BINARY, TEXT
    }

    private final String id;
    private final String name;
    private final TagValueType valueType;
    private String stringValue;

    public EmvTag(String id, String name, TagValueType valueType) {
        this.id = id.toLowerCase();
        this.name = name;
        this.valueType = valueType;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public TagValueType getValueType() {
        return valueType;
    }

    public byte[] getTagBytes() {
        return EmvUtils.fromHexString(id);
    }

    public String getStringValue() {
        return stringValue;
    }

    public void setStringValue(String stringValue) {
        this.stringValue = stringValue;
    }

    @Override
    public String toString() {
        return name + "(" + id + ")";
    }
}
