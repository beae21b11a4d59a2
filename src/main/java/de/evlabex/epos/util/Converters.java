/*
 * Null-tolerant helpers that apply either a Converter or a Kotlin Function1 to one value or to
 * each element of a list. A null input or a null converter yields null instead of throwing. For
 * lists, the elements are converted in order into a new ArrayList.
 */
package de.evlabex.epos.util;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class Converters {

	private Converters() {
		throw new IllegalStateException("Utility class");
	}

	public static <FROM, TO> TO convert(final FROM from, final Converter<FROM, TO> convert) {
		return from == null || convert == null ? null : convert.convert(from);
	}

	public static <FROM, TO> TO convert(final FROM from, final Function1<FROM, TO> convert) {
		return from == null || convert == null ? null : convert.invoke(from);
	}

	/**
	 * Null elements inside the list are still passed to the converter. Example: [a, b] gives
	 * [f(a), f(b)], and an empty list gives a new empty list, not null.
	 */
	public static <FROM, TO> List<TO> convert(final List<FROM> filteredItems, final Converter<FROM, TO> converter) {
		List<TO> newList = null;
		if (filteredItems != null && converter != null) {
			newList = new ArrayList<>(filteredItems.size());
			for (FROM sp : filteredItems) {
				newList.add(converter.convert(sp));
			}
		}

		return newList;
	}

	public static <FROM, TO> List<TO> convert(final List<FROM> filteredItems, final Function1<FROM, TO> convert) {
		List<TO> newList = null;
		if (filteredItems != null && convert != null) {
			newList = new ArrayList<>(filteredItems.size());
			for (FROM sp : filteredItems) {
				newList.add(convert.invoke(sp));
			}
		}

		return newList;
	}
}
