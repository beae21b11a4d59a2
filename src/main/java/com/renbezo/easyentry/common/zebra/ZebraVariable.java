/*
 * Holds one value parsed from text or wrapped from an object as an Integer, Float, Boolean or
 * String, and compares two such values. className records which of the four fields is set. Every
 * comparison first checks that both sides have the same className and returns false if they do
 * not. Only then does it compare the fields of that type.
 */
package com.renbezo.easyentry.common.zebra;

public class ZebraVariable {
    /**
     * At most one of the four value fields is non-null, and className names the type of that
     * field; the comparisons branch on whichever field is set.
     */
    private Integer varInt;
    private Float varFloat;
    private Boolean varBoolean;
    private String varString;
    private String className;
    /**
     * Only the string constructor sets this to false, when the text fits none of the accepted
     * forms. The Object constructor leaves it true even for an unsupported type, whose className
     * stays null.
     */
    private boolean couldParse = true;

    /**
     * Accepts only Integer, Float, Boolean and String instances; anything else, including null,
     * leaves every value field and className null.
     */
    protected ZebraVariable(Object o) {
        if (o instanceof Integer) {
            varInt = (Integer)o;
            className = Integer.class.getName();
        }
        else if (o instanceof Float) {
            varFloat = (Float)o;
            className = Float.class.getName();
        }
        else if (o instanceof Boolean) {
            varBoolean = (Boolean)o;
            className = Boolean.class.getName();
        }
        else if (o instanceof String) {
            varString = (String)o;
            className = String.class.getName();
        }
    }

    /**
     * Tries the forms in a fixed order and the first that fits wins: "42" becomes Integer 42,
     * "3000000000" overflows int and becomes Float 3.0E9, "4.5" and "1f" become Float, and
     * "\"abc\"" becomes the String abc without its quotes.
     */
    protected ZebraVariable(String input) {
        try {
            varInt = Integer.parseInt(input);
            className = Integer.class.getName();
        } catch (NumberFormatException e1) {
            try {
                varFloat = Float.parseFloat(input);
                className = Float.class.getName();
            }catch (NumberFormatException e2) {
                // Only the exact lowercase words match, so "True" falls through to the quote check
                // and is rejected.
                if (input.equals("true")) {
                    varBoolean = new Boolean(true);
                    className = Boolean.class.getName();
                }
                else if (input.equals("false")) {
                    varBoolean = new Boolean(false);
                    className = Boolean.class.getName();
                }
                else if (input.matches("\".*\"")) {
                    varString = input.substring(1, input.length() - 1);
                    className = String.class.getName();
                } else {
                    couldParse = false;
                }
            }
        }
    }

    /**
     * Values of different types are never equal, so Integer 1 and Float 1.0 give false. When the
     * types match, the receiver's non-null field picks the branch, and the other side's getter for
     * that type is then non-null too.
     */
    protected boolean isEqual(ZebraVariable other) {
        if (!hasSameClass(other))
            return false;
        if (varInt != null)
            return varInt.intValue() == other.getInteger().intValue() ? true : false;
        if (varFloat != null)
            return varFloat.floatValue() == other.getFloat().floatValue() ? true : false;
        if (varBoolean != null)
            return varBoolean.booleanValue() == other.getBoolean().booleanValue() ? true : false;
        return varString.equals(other.getString());
    }

    /**
     * A type mismatch gives false here as well, so across types this is not the negation of
     * isEqual.
     */
    protected boolean isNotEqual(ZebraVariable other) {
        if (!hasSameClass(other))
            return false;
        if (varInt != null)
            return varInt.intValue() != other.getInteger().intValue() ? true : false;
        if (varFloat != null)
            return varFloat.floatValue() != other.getFloat().floatValue() ? true : false;
        if (varBoolean != null)
            return varBoolean.booleanValue() != other.getBoolean().booleanValue() ? true : false;
        return !varString.equals(other.getString());
    }

    /**
     * Booleans are ordered with false below true through Boolean.compare. Strings and mixed types
     * reach the final false, and the other ordering methods behave the same way.
     */
    protected boolean isLowerEqual(ZebraVariable other) {
        if (!hasSameClass(other))
            return false;
        if (varInt != null)
            return varInt <= other.getInteger() ? true : false;
        if (varFloat != null)
            return varFloat <= other.getFloat() ? true : false;
        if (varBoolean != null)
            return Boolean.compare(varBoolean, other.getBoolean()) <= 0 ? true : false;
        // Strings have no ordering, so every String comparison ends here.
        return false;
    }

    protected boolean isLower(ZebraVariable other) {
        if (!hasSameClass(other))
            return false;
        if (varInt != null)
            return varInt < other.getInteger() ? true : false;
        if (varFloat != null)
            return varFloat < other.getFloat() ? true : false;
        if (varBoolean != null)
            return Boolean.compare(varBoolean, other.getBoolean()) < 0 ? true : false;
        return false;
    }

    protected boolean isGreaterEqual(ZebraVariable other) {
        if (!hasSameClass(other))
            return false;
        if (varInt != null)
            return varInt >= other.getInteger() ? true : false;
        if (varFloat != null)
            return varFloat >= other.getFloat() ? true : false;
        if (varBoolean != null)
            return Boolean.compare(varBoolean, other.getBoolean()) >= 0 ? true : false;
        return false;
    }

    protected boolean isGreater(ZebraVariable other) {
        if (!hasSameClass(other))
            return false;
        if (varInt != null)
            return varInt > other.getInteger() ? true : false;
        if (varFloat != null)
            return varFloat > other.getFloat() ? true : false;
        if (varBoolean != null)
            return Boolean.compare(varBoolean, other.getBoolean()) > 0 ? true : false;
        return false;
    }

    protected Integer getInteger() {
        return varInt;
    }

    protected Float getFloat() {
        return varFloat;
    }

    protected Boolean getBoolean() {
        return varBoolean;
    }

    protected String getString() {
        return varString;
    }

    /**
     * Compares only the recorded type names, never the values.
     */
    protected boolean hasSameClass(ZebraVariable other) {
        if (className.equals(other.getClassName()))
            return true;
        return false;
    }

    protected String getClassName() {
        return className;
    }
}
