/*
 * Describes one update assigned to a terminal as JSON: identifier, version, size, description,
 * download location, checksum and priority. Each is bound by Jackson to the key in its annotation.
 * Values are stored as given with no checks, and any of them is null when its key is absent.
 */
package de.evlabex.epos.mswitch.model.terminalupdate;

import com.fasterxml.jackson.annotation.JsonProperty;
import de.evlabex.epos.mswitch.model.enums.Priority;

/** Backend (mswitch) data object AssignedTerminalResourceUpdate; the converters map it to and from the public model. */
public class AssignedTerminalResourceUpdate {
    @JsonProperty("id")
    private String id;

    @JsonProperty("version")
    private String version;

    /**
     * This is a boxed Long, so an absent size stays null rather than becoming zero. Unboxing it
     * without a null check throws NullPointerException.
     */
    @JsonProperty("size")
    private Long size;

    @JsonProperty("description")
    private String description;

    /**
     * The JSON key is downloadURL exactly as spelled, capital letters included; a differently
     * cased key will not bind to this field.
     */
    @JsonProperty("downloadURL")
    private String downloadURL;

    @JsonProperty("checksum")
    private String checksum;

    @JsonProperty("priority")
    private Priority priority;

    public AssignedTerminalResourceUpdate() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getChecksum() {
        return checksum;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public Priority getPriority() {
        return priority;
    }

    public void setPriority(Priority priority) {
        this.priority = priority;
    }
}
