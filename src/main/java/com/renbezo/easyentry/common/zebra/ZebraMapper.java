/*
 * Resolves only two fixed names to constant values; any other name yields the invalid-variable
 * error text followed by the name in percent signs.
 */
package com.renbezo.easyentry.common.zebra;

public class ZebraMapper implements IZebraMapper {

	@Override
	public Object getValue(String name) {
		switch (name) {
			case "tickets.ticketCategory":
				return new Integer(1234);
			case "tickets.ticketName":
				return new String("Max");
		}
		return ZebraParser.EXPT_INVALID_VAR + "%" + name + "%";
	}

}
