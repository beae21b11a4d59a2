/*
 * Maps the numeric Spire process-type codes to enum constants. from scans every constant and
 * returns the one whose value matches, or null when the code is unknown (for example 6 or 7).
 */
package de.evlabex.epos.extension.spire.protocol.enums

/**
 * Spire process type constants from Spire Protocol API.
 */
enum class ProcessType constructor(val value: Int) {
    ICC_ONLY_0(0),
    SWIPE_ONLY_1(1),
    ICC_OR_SWIPE_WITH_FALLBACK_2(2),
    ICC_OR_SWIPE_WITHOUT_FALLBACK_3(3),
    LOGON_4(4),
    CARD_DETAIL_WITH_FALLBACK_5(5),
    CONTACT_LESS_ONLY_8(8),
    CONTACT_LESS_WITH_ICC_OR_SWIPE_9(9);

    companion object {
        fun from(value: Int): ProcessType? {
            for (processType in ProcessType.values()) {
                if (processType.value == value) {
                    return processType
                }
            }
            return null
        }
    }
}
