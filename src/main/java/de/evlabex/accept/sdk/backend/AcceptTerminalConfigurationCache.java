/*
 * Caches each terminal's configuration as "<tid>.json" in an app-private directory, serialized
 * with Jackson. save overwrites any existing file for that terminal. load reads it back and throws
 * IOException when the file is missing or unreadable. clear deletes every file in the directory.
 */
package de.evlabex.accept.sdk.backend;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;

public class AcceptTerminalConfigurationCache {

    private static final String DIRECTORY = "terminal_configurations";

    private final ObjectMapper mapper = new ObjectMapper();

    private final Context context;

    public AcceptTerminalConfigurationCache(Context context) {

        this.context = context;
    }

    public AcceptTerminalConfiguration load(String tid) throws IOException {

        return mapper.readValue(new File(configurationsDirectory(), fileName(tid)), AcceptTerminalConfiguration.class);
    }

    public void save(AcceptTerminalConfiguration configuration, final String tid) throws IOException {

        mapper.writeValue(new File(configurationsDirectory(), fileName(tid)), configuration);
    }

    /**
     * Deletes each cached file one by one; the directory itself is kept.
     */
    public void clear() {
        final File[] terminalConfigurationFiles = configurationsDirectory().listFiles();

        for (File terminalConfigurationFile : terminalConfigurationFiles) {
            terminalConfigurationFile.delete();
        }
    }

    /**
     * getDir creates the directory when it is absent, so load and save need no separate setup
     * call.
     */
    private File configurationsDirectory() {

        return context.getDir(DIRECTORY, Context.MODE_PRIVATE);
    }

    private String fileName(final String tid) {
        return tid + ".json";
    }

}
