/*
 * Keeps a stored POST target as a URL, with its parameter keys and values held as two delimited
 * strings; getMap pairs them back into a map using the ";!;" separator.
 */
package com.renbezo.easyentry.common.models;

import com.renbezo.easyentry.common.utils.ListAndMapUtils;

import java.util.Map;

public class CachedPost {

	public Long _id;
	public String url;

	public String keys;
	public String vals;

	public Map<String, String> getMap() {
		return ListAndMapUtils.transformStringsToStringMap(keys, vals, ";!;");
	}

	@Override
	public String toString() {
		return "CachedPost{" +
				"_id=" + _id +
				", url='" + url + '\'' +
				", keys='" + keys + '\'' +
				", vals='" + vals + '\'' +
				'}';
	}
}
