/*
 * The three card reader kinds an event can report as active.
 */
package de.evlabex.epos.util.events.ui

@Suppress("EnumEntryName")
enum class AcceptedReader {
    ICC,
    MAG,
    CLSS
}
