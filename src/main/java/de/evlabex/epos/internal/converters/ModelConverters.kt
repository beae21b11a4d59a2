/*
 * Holds one shared instance of each model converter, so other converters and callers reach them
 * through the Converter interface rather than through the internal objects. Most entries turn
 * mswitch model types into the library's model types. terminalTypeRefConverter,
 * terminalRegistrationConverter and the nested RkiRequestConverter go the other way and build
 * mswitch objects. The converter objects read these fields only inside their convert methods,
 * never while being initialised, so there is no circular initialisation between them and this
 * object. RkiRequestConverter needs vendor, model and serial number per use, so callers construct
 * it instead of reading a field.
 */
package de.evlabex.epos.internal.converters

import de.evlabex.epos.internal.terminal.model.keys.RKIRequest
import de.evlabex.epos.model.terminal.AvailableUpdates
import de.evlabex.epos.model.terminal.Severity
import de.evlabex.epos.model.terminal.TerminalRegistration
import de.evlabex.epos.model.terminal.TerminalUpdateData
import de.evlabex.epos.model.terminaltype.TerminalTypeRef
import de.evlabex.epos.mswitch.model.aidconfiguration.AidConfiguration
import de.evlabex.epos.mswitch.model.capabilitiestemplate.TerminalCapabilitiesTemplate
import de.evlabex.epos.mswitch.model.chipapplication.CardType
import de.evlabex.epos.mswitch.model.chipapplication.ChipApplication
import de.evlabex.epos.mswitch.model.enums.Priority
import de.evlabex.epos.mswitch.model.enums.Status
import de.evlabex.epos.mswitch.model.network.Network
import de.evlabex.epos.mswitch.model.terminal.RKIArtifact
import de.evlabex.epos.mswitch.model.terminal.Terminal
import de.evlabex.epos.mswitch.model.terminal.TerminalConfigurationSet
import de.evlabex.epos.mswitch.model.terminalprofile.TerminalProfile
import de.evlabex.epos.mswitch.model.terminaltype.TerminalType
import de.evlabex.epos.mswitch.model.terminalupdate.AssignedTerminalResourceUpdate
import de.evlabex.epos.mswitch.model.terminalupdate.AssignedTerminalResourceUpdateSet
import de.evlabex.epos.mswitch.model.terminalupdate.TerminalResourceUpdateLink
import de.evlabex.epos.mswitch.model.updateset.TerminalResourceUpdateSetUpdate
import de.evlabex.epos.util.Converter

/**
 * Public, while every converter it holds is internal; the fields expose them only as Converter.
 */
object ModelConverters {

    /**
     * Each field is a val assigned once in the init block below. A new field declared without an
     * assignment there fails to compile.
     */
    val terminalCapabilitiesTemplateConverter: Converter<TerminalCapabilitiesTemplate, de.evlabex.epos.model.configuration.TerminalCapabilitiesTemplate>
    val networkConverter: Converter<Network, de.evlabex.epos.model.network.Network>
    val chipApplicationConverter: Converter<ChipApplication, de.evlabex.epos.model.configuration.ChipApplication>
    val cardTypeConverter: Converter<CardType, de.evlabex.epos.model.configuration.CardType>
    val aidConfigurationConverter: Converter<AidConfiguration, de.evlabex.epos.model.configuration.AidConfiguration>
    val terminalTypeConverter: Converter<TerminalType, de.evlabex.epos.model.terminal.TerminalType>
    val statusConverter: Converter<Status, de.evlabex.epos.model.terminal.Status>
    val priorityConverter: Converter<Priority, Severity>
    val terminalResourceUpdateLinkConverter: Converter<TerminalResourceUpdateLink, de.evlabex.epos.model.terminal.TerminalResourceUpdateLink>
    val terminalResourceUpdateSetUpdateConverter: Converter<TerminalResourceUpdateSetUpdate, de.evlabex.epos.model.terminal.TerminalResourceUpdateSetUpdate>
    /**
     * Named for the data it yields rather than its class. It holds TerminalUpdateDataConverter,
     * which AvailableUpdatesConverter uses for all three update slots.
     */
    val assignedUpdateDataConverter: Converter<AssignedTerminalResourceUpdate, TerminalUpdateData>
    val availableUpdatesConverter: Converter<AssignedTerminalResourceUpdateSet, AvailableUpdates>
    /**
     * This field and terminalRegistrationConverter run in the reverse direction, from the library
     * model to the mswitch model.
     */
    val terminalTypeRefConverter: Converter<TerminalTypeRef, de.evlabex.epos.mswitch.model.terminaltype.TerminalTypeRef>
    val terminalRegistrationConverter: Converter<TerminalRegistration, de.evlabex.epos.mswitch.model.terminal.TerminalRegistration>
    val terminalProfileConverter: Converter<TerminalProfile, de.evlabex.epos.model.configuration.TerminalProfile>
    val terminalConfigurationSetConverter: Converter<TerminalConfigurationSet, de.evlabex.epos.model.configuration.TerminalConfigurationSet>
    /**
     * Targets the internal keys model rather than the public model packages.
     */
    val rkiArtifactConverter: Converter<RKIArtifact, de.evlabex.epos.internal.terminal.model.keys.RKIArtifact>
    val terminalConverter: Converter<Terminal, de.evlabex.epos.model.terminal.Terminal>

    /**
     * Assignments may come in any order, since each right-hand side is a standalone object that
     * does not touch ModelConverters while it initialises.
     */
    init {
        terminalCapabilitiesTemplateConverter = TerminalCapabilitiesTemplateConverter
        networkConverter = NetworkConverter
        chipApplicationConverter = ChipApplicationConverter
        cardTypeConverter = CardTypeConverter
        aidConfigurationConverter = AidConfigurationConverter
        terminalTypeConverter = TerminalTypeConverter
        statusConverter = StatusConverter
        priorityConverter = PriorityConverter
        terminalResourceUpdateLinkConverter = TerminalResourceUpdateLinkConverter
        terminalResourceUpdateSetUpdateConverter = TerminalResourceUpdateSetUpdateConverter
        assignedUpdateDataConverter = TerminalUpdateDataConverter
        availableUpdatesConverter = AvailableUpdatesConverter
        terminalTypeRefConverter = TerminalTypeRefConverter
        terminalRegistrationConverter = TerminalRegistrationConverter
        terminalProfileConverter = TerminalProfileConverter
        terminalConfigurationSetConverter = TerminalConfigurationSetConverter
        rkiArtifactConverter = RkiArtifactConverter
        terminalConverter = TerminalConverter
    }

    // exceptional case - RKI requires additional data for request creation

    class RkiRequestConverter(private val vendor: String, private val model: String, private val serialNo: String) :
        Converter<RKIRequest, de.evlabex.epos.mswitch.model.terminal.RKIRequest> {

        /**
         * Each call builds a fresh request, so one instance can be reused for several RKIRequest
         * values that share the same vendor, model and serial number.
         */
        override fun convert(o: RKIRequest): de.evlabex.epos.mswitch.model.terminal.RKIRequest {
            return toRkiRequest(
                o
            )
        }

        /**
         * Copies prodSignCrt, terminalCrt, tempKeyCrt and suggestedIksn from the input and fills
         * vendor, model and serialNo from the constructor values. All of these are set on a
         * no-argument instance.
         */
        private fun toRkiRequest(rkiRequest: RKIRequest): de.evlabex.epos.mswitch.model.terminal.RKIRequest {
            val request = de.evlabex.epos.mswitch.model.terminal.RKIRequest()
            request.prodSignCrt = rkiRequest.prodSignCrt
            request.terminalCrt = rkiRequest.terminalCrt
            request.tempKeyCrt = rkiRequest.tempKeyCrt
            request.suggestedIksn = rkiRequest.suggestedIksn
            request.vendor = vendor
            request.model = model
            request.serialNo = serialNo
            return request
        }
    }

}
