/*
 * Parcelable terminal update contract exposing whether the update is new.
 */
package de.evlabex.epos.model.terminal

import android.os.Parcelable

interface TerminalUpdate : Parcelable {
    val isNew: Boolean
}
