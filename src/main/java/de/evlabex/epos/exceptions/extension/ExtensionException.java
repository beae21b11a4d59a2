/*
 * Defines the base exception for failures tied to a device extension, carrying a message resource
 * id, message arguments and a copy of the extension involved. Each constructor hands cause,
 * message id and arguments to EposException, then copies the extension into a private holder
 * chosen by its interface: terminal, cash drawer, printer or scanner. The holder keeps vendor,
 * model name, extension name and version as strings, plus paper width for printers, so the
 * exception does not hold the live extension object.
 */
package de.evlabex.epos.exceptions.extension;

import de.evlabex.epos.exceptions.EposException;
import de.evlabex.epos.extension.EposPublicExtension;
import de.evlabex.epos.extension.R;
import de.evlabex.epos.extension.drawer.EposCashDrawerExtension;
import de.evlabex.epos.extension.printer.EposPrinterExtension;
import de.evlabex.epos.extension.scanner.EposScannerExtension;
import de.evlabex.epos.extension.terminal.EposTerminalExtension;

import io.reactivex.Single;

/**
 * Class which is basis for exceptions related with {@link EposPublicExtension}.
 * Helps for proper logging problems.
 */
public class ExtensionException extends EposException {
    /**
     * Detached copy built by EposPublicExtensionHolder.getInstance, never the extension object
     * passed in.
     */
    private final EposPublicExtension publicExtension;

    public ExtensionException(EposPublicExtension extension, int messageId, Object... messageArgs) {
        this(extension, null, messageId, messageArgs);
    }

    public ExtensionException(EposPublicExtension extension, Throwable cause, int messageId, Object... messageArgs) {
        super(cause, messageId, messageArgs);
        // An extension implementing none of the four supported interfaces, null included, makes
        // getInstance throw UnsupportedOperationException, so construction fails; a printer
        // extension makes this call wait for its paper width.
        publicExtension = EposPublicExtensionHolder.getInstance(extension);
    }

    /**
     * Returns a public extension which was involved in exception.
     */
    public EposPublicExtension getExtension() {
        return publicExtension;
    }

    /**
     * Checks run in order: an ExtensionException is returned as is, even if it names another
     * extension; any other EposException is wrapped keeping its message id and arguments; anything
     * else gets R.string.unknown with no arguments, so a plain IOException becomes an unknown
     * message with the IOException as cause.
     */
    public static ExtensionException fromThrowable(EposPublicExtension extension, Throwable t) {
        if (t instanceof ExtensionException) {
            return (ExtensionException) t;
        }

        if (t instanceof EposException) {
            EposException e = (EposException) t;
            return new ExtensionException(extension, t, e.getMessageId(), e.getMessageArgs());
        }

        return new ExtensionException(extension, t, R.string.unknown);
    }

    /**
     * Helps to create transparent representation like data class for extension
     */
    private abstract static class EposPublicExtensionHolder implements EposPublicExtension {

        /**
         * Read once at construction, so later changes on the source extension are not reflected.
         */
        private String vendor;
        private String modelName;
        private String extensionName;
        private String extensionVersion;

        private EposPublicExtensionHolder(EposPublicExtension extension) {
            if (extension != null) {
                vendor = extension.getVendor();
                modelName = extension.getModelName();
                extensionName = extension.getExtensionName();
                extensionVersion = extension.getExtensionVersion();
            } else {
                if (vendor == null) {
                    vendor = "Unknown";
                }
                if (modelName == null) {
                    modelName = "Unknown";
                }
                if (extensionName == null) {
                    extensionName = "Unknown";
                }
                if (extensionVersion == null) {
                    extensionVersion = "Unknown";
                }

            }
        }

        @Override
        public String getVendor() {
            return vendor;
        }

        @Override
        public String getModelName() {
            return modelName;
        }

        @Override
        public String getExtensionName() {
            return extensionName;
        }

        @Override
        public String getExtensionVersion() {
            return extensionVersion;
        }

        /**
         * Interfaces are tested in the order terminal, cash drawer, printer, scanner, so an
         * extension implementing several gets the holder of the first match.
         */
        public static EposPublicExtension getInstance(EposPublicExtension extension) {
            if (extension instanceof EposTerminalExtension) {
                return new EposTerminalPublicExtensionHolder(extension);
            }

            if (extension instanceof EposCashDrawerExtension) {
                return new EposCashDrawerPublicExtensionHolder(extension);
            }

            if (extension instanceof EposPrinterExtension) {
                return new EposPrinterPublicExtensionHolder(extension);
            }

            if (extension instanceof EposScannerExtension) {
                return new EposScannerPublicExtensionHolder(extension);
            }

            throw new UnsupportedOperationException("extension instance not exist");
        }
    }

    private static class EposTerminalPublicExtensionHolder extends EposPublicExtensionHolder implements EposTerminalExtension {

        private EposTerminalPublicExtensionHolder(EposPublicExtension extension) {
            super(extension);
        }
    }

    private static class EposCashDrawerPublicExtensionHolder extends EposPublicExtensionHolder implements EposCashDrawerExtension {

        private EposCashDrawerPublicExtensionHolder(EposPublicExtension extension) {
            super(extension);
        }
    }

    private static class EposPrinterPublicExtensionHolder extends EposPublicExtensionHolder implements EposPrinterExtension {

        private int paperWidth;

        private EposPrinterPublicExtensionHolder(EposPublicExtension extension) {
            super(extension);
            // blockingGet waits on the calling thread for the Single and rethrows its error, so a
            // failing width query makes building the exception fail.
            paperWidth = extension instanceof EposPrinterExtension ? ((EposPrinterExtension) extension).getPaperWidth().blockingGet() : 0;
        }

        @Override
        public Single<Integer> getPaperWidth() {
            // Returns the stored width at once without querying the device again.
            return Single.just(paperWidth);
        }
    }

    private static class EposScannerPublicExtensionHolder extends EposPublicExtensionHolder implements EposScannerExtension {

        private EposScannerPublicExtensionHolder(EposPublicExtension extension) {
            super(extension);
        }
    }

}
