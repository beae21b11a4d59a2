package de.evlabex.epos.util;

/** Lambda compatible converter */
public interface Converter<FROM, TO> {
	/**
	 * Single abstract method, so a lambda or method reference can implement it.
	 */
	TO convert (FROM value);
}
