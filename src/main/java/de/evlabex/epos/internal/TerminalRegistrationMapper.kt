/*
 * Turns the current User into a TerminalRegistration for a fixed terminal type and name given at
 * construction.
 */
package de.evlabex.epos.internal

import de.evlabex.epos.model.merchant.MerchantRef
import de.evlabex.epos.model.terminal.TerminalRegistration
import de.evlabex.epos.model.terminaltype.TerminalTypeRef
import de.evlabex.epos.model.user.User

import io.reactivex.functions.Function

internal class TerminalRegistrationMapper(
    private val terminalTypeRef: TerminalTypeRef,
    private val name: String
) :
    Function<User, TerminalRegistration> {

    override fun apply(user: User) =
        user.toTerminalRegistration()

    private fun User.toTerminalRegistration(): TerminalRegistration {
        // A user without a merchant yields a MerchantRef with a null id; the last argument is
        // always null.
        return TerminalRegistration(terminalTypeRef, MerchantRef(merchant?.id), name, null)
    }
}
