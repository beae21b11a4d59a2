/*
 * Reads the terminal's file-download answer and maps the digit in slot 62500 onto a result
 * constant. Unlike most terminal packets here, it does not override enforceProcessing.
 */
package de.evlabex.accept.extension.thyron.packet;

import de.evlabex.accept.extension.thyron.PacketType;
import de.evlabex.accept.extension.thyron.TerminalPacket;


/**
 * 62500 file download result.
 */
public class Thyron_FileDownload_62 extends TerminalPacket {

    public Thyron_FileDownload_62() {
        super(PacketType.Thyron_FileDownload, 62);
    }

    public enum FileDownloadResult {
        READY_TO_RECEIVE(0), NOT_ENOUGH_SPACE(1), FILE_RECEIVED_OK(2), UNABLE_TO_SAVE(3), UNABLE_TO_MODIFY_FILE(4), TIMEOUT(5), BAD_CRC(6);

        private final int value;

        FileDownloadResult(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Search by wire value over 0-6; any other value returns null.
         */
        static FileDownloadResult from(int value) {
            for (FileDownloadResult v : values()) {
                if (v.value==value) {
                    return v;
                }
            }
            return null;
        }
    }

    public FileDownloadResult getFileDownloadResult() {
        // Returns null when the digit has no constant, for example 7.
        return FileDownloadResult.from(digit(62500));
    }
}
