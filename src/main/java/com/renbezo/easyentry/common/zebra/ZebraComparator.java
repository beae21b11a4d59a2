/*
 * Applies one relational operator token to two ZebraVariable operands by delegating to the
 * matching comparison method.
 */
package com.renbezo.easyentry.common.zebra;

public class ZebraComparator {

	private String comparator;

	public ZebraComparator(String comparator) {
		this.comparator = comparator;

	}

	public boolean compare(ZebraVariable left, ZebraVariable right) {
		switch (comparator) {
			case "==":
				return left.isEqual(right);

			case "!=":
				return left.isNotEqual(right);

			case ">=":
				return left.isGreaterEqual(right);

			case "<=":
				return left.isLowerEqual(right);

			case ">":
				return left.isGreater(right);

			case "<":
				return left.isLower(right);
		}
		// Any token other than the six operators evaluates to false.
		return false;

	}
}
