package de.evlabex.epos.mswitch.model.terminalprofile;

/**
 * Use TerminalProfileInit case of TerminalProfile init param
 */
public final class TerminalProfileInit extends TerminalProfileEdit {
}
