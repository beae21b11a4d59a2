/*
 * Final, concrete subtype of TerminalCapabilitiesTemplateEdit that adds no fields.
 */
package de.evlabex.epos.mswitch.model.capabilitiestemplate;

public final class TerminalCapabilitiesTemplateInit extends TerminalCapabilitiesTemplateEdit
{

}
