/*
 * Jackson-mapped holder for up to three assigned resource updates: application, configuration and
 * firmware. Each is bound to a JSON key of the same name. The accessors only read or replace
 * references, so a slot missing from the JSON stays null.
 */
package de.evlabex.epos.mswitch.model.terminalupdate;

import com.fasterxml.jackson.annotation.JsonProperty;

public final class AssignedTerminalResourceUpdateSet {
	/**
	 * The explicit JsonProperty names fix the wire keys, so renaming a Java field does not change
	 * the JSON format.
	 */
	@JsonProperty("assignedApplication")
	private AssignedTerminalResourceUpdate assignedApplication;

	@JsonProperty("assignedConfiguration")
	private AssignedTerminalResourceUpdate assignedConfiguration;

	@JsonProperty("assignedFirmware")
	private AssignedTerminalResourceUpdate assignedFirmware;

	public AssignedTerminalResourceUpdate getAssignedConfiguration() {
		return assignedConfiguration;
	}

	public void setAssignedConfiguration(AssignedTerminalResourceUpdate assignedConfiguration) {
		this.assignedConfiguration = assignedConfiguration;
	}

	public AssignedTerminalResourceUpdate getAssignedApplication() {
		return assignedApplication;
	}

	public void setAssignedApplication(AssignedTerminalResourceUpdate assignedApplication) {
		this.assignedApplication = assignedApplication;
	}

	public AssignedTerminalResourceUpdate getAssignedFirmware() {
		return assignedFirmware;
	}

	public void setAssignedFirmware(AssignedTerminalResourceUpdate assignedFirmware) {
		this.assignedFirmware = assignedFirmware;
	}
}
