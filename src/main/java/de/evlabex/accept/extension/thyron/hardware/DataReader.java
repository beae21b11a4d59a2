/*
 * Receives each block of bytes a transport reads from the terminal.
 */
package de.evlabex.accept.extension.thyron.hardware;

public interface DataReader {
    void onDataRead(byte[] data);
}
