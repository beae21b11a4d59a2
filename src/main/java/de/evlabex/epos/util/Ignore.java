/*
 * Singleton marker value: the private constructor leaves GET as the only instance.
 */
package de.evlabex.epos.util;

public final class Ignore {

	public static final Ignore GET = new Ignore ();

	private Ignore() {
	}
}
