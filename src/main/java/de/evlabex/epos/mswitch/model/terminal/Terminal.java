/*
 * Jackson-mapped view of a terminal that combines its own strings with full nested objects for its
 * type, merchant, status, update sets, capabilities template and AidConfiguration list. Unlike
 * TerminalInit, which refers to a type by TerminalTypeRef, this class embeds the whole
 * TerminalType. The class is final and holds no logic: getters return the stored references and
 * setters replace them, with no copying or validation. Any key missing from the JSON leaves its
 * field null.
 */
package de.evlabex.epos.mswitch.model.terminal;

import com.fasterxml.jackson.annotation.JsonProperty;

import de.evlabex.epos.mswitch.model.aidconfiguration.AidConfiguration;
import de.evlabex.epos.mswitch.model.capabilitiestemplate.TerminalCapabilitiesTemplate;
import de.evlabex.epos.mswitch.model.enums.Status;
import de.evlabex.epos.mswitch.model.merchant.Merchant;
import de.evlabex.epos.mswitch.model.terminaltype.TerminalType;
import de.evlabex.epos.mswitch.model.updateset.TerminalResourceUpdateSetUpdate;

import java.util.List;

import org.threeten.bp.OffsetDateTime;

public final class Terminal {
    /**
     * Both id and serialNo are kept. Nothing here ties them together or checks either for
     * uniqueness.
     */
    @JsonProperty("id")
    private String id;

    @JsonProperty("serialNo")
    private String serialNo;

    @JsonProperty("location")
    private String location;

    @JsonProperty("description")
    private String description;

    @JsonProperty("terminalType")
    private TerminalType terminalType;

    /**
     * Embeds a full Merchant object rather than a reference.
     */
    @JsonProperty("merchant")
    private Merchant merchant;

    @JsonProperty("status")
    private Status status;

    /**
     * Uses the ThreeTen backport OffsetDateTime, so the value carries its offset from UTC. It
     * stays null until set.
     */
    @JsonProperty("lastTimeOnline")
    private OffsetDateTime lastTimeOnline;

    /**
     * currentUpdateSet and assignedUpdateSet share one type but are separate fields. Setting one
     * never changes the other, so any difference between them is left to other code.
     */
    @JsonProperty("currentUpdateSet")
    private TerminalResourceUpdateSetUpdate currentUpdateSet;

    @JsonProperty("assignedUpdateSet")
    private TerminalResourceUpdateSetUpdate assignedUpdateSet;

    @JsonProperty("terminalCapabilitiesTemplate")
    private TerminalCapabilitiesTemplate terminalCapabilitiesTemplate;

    /**
     * The setter stores the given list itself, not a copy. The same holds for every other object
     * field in this class.
     */
    @JsonProperty("aidConfigurations")
    private List<AidConfiguration> aidConfigurations;

    /**
     * A plain string with no role inside this class. It is only carried in the JSON under
     * propagationId.
     */
    @JsonProperty("propagationId")
    private String propagationId;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public TerminalType getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(TerminalType terminalType) {
        this.terminalType = terminalType;
    }

    public Merchant getMerchant() {
        return merchant;
    }

    public void setMerchant(Merchant merchant) {
        this.merchant = merchant;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    public OffsetDateTime getLastTimeOnline() {
        return lastTimeOnline;
    }

    public void setLastTimeOnline(OffsetDateTime lastTimeOnline) {
        this.lastTimeOnline = lastTimeOnline;
    }

    public TerminalResourceUpdateSetUpdate getCurrentUpdateSet() {
        return currentUpdateSet;
    }

    public void setCurrentUpdateSet(TerminalResourceUpdateSetUpdate currentUpdateSet) {
        this.currentUpdateSet = currentUpdateSet;
    }

    public TerminalResourceUpdateSetUpdate getAssignedUpdateSet() {
        return assignedUpdateSet;
    }

    public void setAssignedUpdateSet(TerminalResourceUpdateSetUpdate assignedUpdateSet) {
        this.assignedUpdateSet = assignedUpdateSet;
    }

    public TerminalCapabilitiesTemplate getTerminalCapabilitiesTemplate() {
        return terminalCapabilitiesTemplate;
    }

    public void setTerminalCapabilitiesTemplate(TerminalCapabilitiesTemplate terminalCapabilitiesTemplate) {
        this.terminalCapabilitiesTemplate = terminalCapabilitiesTemplate;
    }

    public List<AidConfiguration> getAidConfigurations() {
        return aidConfigurations;
    }

    public void setAidConfigurations(List<AidConfiguration> aidConfigurations) {
        this.aidConfigurations = aidConfigurations;
    }

    public String getPropagationId() {
        return propagationId;
    }

    public void setPropagationId(String propagationId) {
        this.propagationId = propagationId;
    }
}
