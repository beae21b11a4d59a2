/*
 * Jackson-mapped set of three update links, for application, configuration and firmware, each a
 * TerminalResourceUpdateLink with id, version and priority. The getters and setters store
 * references without checks, so a key absent from the JSON leaves its slot null.
 */
package de.evlabex.epos.mswitch.model.updateset;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.terminalupdate.TerminalResourceUpdateLink;

/**
 * Use TerminalResourceUpdateSetUpdate case of TerminalResourceUpdateSet
 */
public final class TerminalResourceUpdateSetUpdate {
	/**
	 * The JSON keys come from these annotations rather than from the field names.
	 */
	@JsonProperty("application")
	private TerminalResourceUpdateLink application;

	@JsonProperty("configuration")
	private TerminalResourceUpdateLink configuration;

	@JsonProperty("firmware")
	private TerminalResourceUpdateLink firmware;


	public TerminalResourceUpdateLink getConfiguration() {
		return configuration;
	}

	public void setConfiguration(TerminalResourceUpdateLink configuration) {
		this.configuration = configuration;
	}

	public TerminalResourceUpdateLink getApplication() {
		return application;
	}

	public void setApplication(TerminalResourceUpdateLink application) {
		this.application = application;
	}

	public TerminalResourceUpdateLink getFirmware() {
		return firmware;
	}

	public void setFirmware(TerminalResourceUpdateLink firmware) {
		this.firmware = firmware;
	}
}
