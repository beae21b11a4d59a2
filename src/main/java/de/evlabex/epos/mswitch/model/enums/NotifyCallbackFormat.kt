/*
 * Callback formats; Jackson falls back to DEFAULT for unrecognised values when unknown-enum
 * defaulting is enabled.
 */
package de.evlabex.epos.mswitch.model.enums

import com.fasterxml.jackson.annotation.JsonEnumDefaultValue

enum class NotifyCallbackFormat {
    @JsonEnumDefaultValue
    DEFAULT, LEGACY
}
