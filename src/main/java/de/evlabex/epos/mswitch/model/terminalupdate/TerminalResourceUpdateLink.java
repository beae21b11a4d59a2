package de.evlabex.epos.mswitch.model.terminalupdate;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.enums.Priority;

/**
 * Use TerminalResourceUpdateLink case of TerminalResourceUpdate
 */
public final class TerminalResourceUpdateLink {

	/**
	 * Identifier of the Resource Update.
	 */
	@JsonProperty("id")
	private String id;

	/**
	 * Version of the resource
	 */
	@JsonProperty("resourceUpdateVersion")
	private String resourceUpdateVersion;

	/**
	 * Priority of the resource update
	 */
	@JsonProperty("priority")
	private Priority priority;

	/**
	 * @return id
	 */
	public String getId() {
		// Null when "id" is absent from the JSON. Jackson writes the annotated fields directly, so
		// these accessors do no checks.
		return id;
	}

	/**
	 * @param id
	 *            Identifier of the Resource Update
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return resourceUpdateVersion
	 */
	public String getResourceUpdateVersion() {
		return resourceUpdateVersion;
	}

	/**
	 * @param resourceUpdateVersion
	 * 	           Version of the resource
	 */
	public void setResourceUpdateVersion(String resourceUpdateVersion) {
		// The version is kept exactly as sent, as a string; nothing here parses or compares it.
		this.resourceUpdateVersion = resourceUpdateVersion;
	}

	/**
	 * @return priority
	 */
	public Priority getPriority() {
		return priority;
	}

	/**
	 * @param priority Priority of the resource update
	 */
	public void setPriority(Priority priority) {
		this.priority = priority;
	}
}
