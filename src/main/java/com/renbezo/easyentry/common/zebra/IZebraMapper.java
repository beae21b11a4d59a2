/*
 * Resolves a variable name, passed without its surrounding percent signs, to a value.
 */
package com.renbezo.easyentry.common.zebra;

public interface IZebraMapper {

	public Object getValue(String name);
}
