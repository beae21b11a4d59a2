/*
 * Marker type that groups terminal extensions under the public extension contract without adding
 * methods.
 */
package de.evlabex.epos.extension.terminal;

import de.evlabex.epos.extension.EposPublicExtension;

public interface EposTerminalExtension extends EposPublicExtension {

}
