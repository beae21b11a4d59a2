/*
 * Converts between delimited strings and id lists or maps, so that two parallel strings (ids and
 * matching values such as counts) can be stored as text and rebuilt into a map. The map-to-string
 * methods join keys or values in the map's iteration order. The string-to-map methods split two
 * strings and pair the items by position, returning an empty map when the item counts differ.
 * Small list, array and iterator helpers and removal of zero-valued entries sit alongside.
 */
package com.renbezo.easyentry.common.utils;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class ListAndMapUtils {
    //不同表的id到map再到string的转换通用函数
    public static String transformMapToKeysString(Map<Long, Long> toTransform) {
        // A null or empty map yields an empty string; with several entries null keys are skipped
        // and the trailing comma is cut off below.
        StringBuilder sb = new StringBuilder();
        if (toTransform != null && toTransform.size() == 1) {
            sb.append(String.valueOf(toTransform.keySet().toArray()[0]));
        } else if (toTransform != null && toTransform.size() > 1) {
            for (Long id : toTransform.keySet()) {
                if (id != null) {
                    sb.append(String.valueOf(id));
                    sb.append(",");
                }
            }
        }
        // Only the final comma is trimmed, e.g. keys 3 and 7 give "3,7," and then "3,7", in
        // whatever order the map iterates.
        if (sb.lastIndexOf(",") != -1) {
            return sb.substring(0, sb.lastIndexOf(","));
        }else {
            return sb.toString();
        }
    }

    public static String transformMapToValuesString(Map<Long, Long> toTransform) {
        // Mirrors the keys method but joins values, e.g. {3=1, 7=2} gives "1,2" in the map's
        // order.
        StringBuilder sb = new StringBuilder();
        if (toTransform != null && toTransform.size() == 1) {
            sb.append(String.valueOf(toTransform.values().toArray()[0]));
        } else if (toTransform != null && toTransform.size() > 1) {
            for (Long id : toTransform.values()) {
                if (id != null) {
                    sb.append(String.valueOf(id));
                    sb.append(",");
                }
            }
        }
        if (sb.lastIndexOf(",") != -1) {
            return sb.substring(0, sb.lastIndexOf(","));
        }else {
            return sb.toString();
        }
    }

    public static String transformStringMapToKeysString(Map<String, String> toTransform, String separator) {
        if (separator == null) {
            separator = ",";
        }
        StringBuilder sb = new StringBuilder();
        if (toTransform != null && toTransform.size() == 1) {
            sb.append(String.valueOf(toTransform.keySet().toArray()[0]));
        } else if (toTransform != null && toTransform.size() > 1) {
            for (String id : toTransform.keySet()) {
                if (id != null) {
                    sb.append(id);
                    sb.append(separator);
                }
            }
        }
        // Trimming applies only to maps with more than one entry, so a single key that itself ends
        // with the separator is returned unchanged.
        if (toTransform != null && toTransform.size() > 1 && sb.lastIndexOf(separator) != -1) {
            return sb.substring(0, sb.lastIndexOf(separator));
        }else {
            return sb.toString();
        }
    }

    public static String transformStringMapToValuesString(Map<String, String> toTransform, String separator) {
        if (separator == null) {
            separator = ",";
        }
        StringBuilder sb = new StringBuilder();
        if (toTransform != null && toTransform.size() == 1) {
            sb.append(String.valueOf(toTransform.values().toArray()[0]));
        } else if (toTransform != null && toTransform.size() > 1) {
            // Null values are skipped, which shifts later values out of step with the matching
            // keys string.
            for (String id : toTransform.values()) {
                if (id != null) {
                    sb.append(id);
                    sb.append(separator);
                }
            }
        }
        if (toTransform != null && toTransform.size() > 1 && sb.lastIndexOf(separator) != -1) {
            return sb.substring(0, sb.lastIndexOf(separator));
        }else {
            return sb.toString();
        }
    }

    // 3. Transform table ids / counts strings to a HashMap
    public static Map<Long, Long> transformStringsToMap(String idsString, String keyString) {
        // Both strings are parsed as longs and paired by position, e.g. "3,7" and "1,2" give {3=1,
        // 7=2}. The map stays empty if either string is empty or the parsed counts differ,
        // including after unparsable items are dropped. A repeated id keeps its last value.
        Map<Long, Long> map = new HashMap<>();
        if (!TextUtils.isEmpty(idsString) && !TextUtils.isEmpty(keyString)) {
            List<Long> ids = transformConcatStringToList(idsString);
            List<Long> keys = transformConcatStringToList(keyString);
            if (ids.size() == keys.size() && !ids.isEmpty()) {
                for (int i = 0; i < ids.size(); i++) {
                    map.put(ids.get(i), keys.get(i));
                }
            }
        }
        return map;
    }
    public static Map<String, String> transformStringsToStringMap(String idsString, String keyString, String delimiter) {
        Map<String, String> map = new HashMap<>();
        // Unlike the long version, only idsString must be non-empty; a null keyString splits to an
        // empty list, so the sizes differ and the map stays empty.
        if (!TextUtils.isEmpty(idsString)) {
            List<String> ids = transformConcatStringToStringsList(idsString, delimiter);
            List<String> keys = transformConcatStringToStringsList(keyString, delimiter);
            if (ids.size() == keys.size() && !ids.isEmpty()) {
                for (int i = 0; i < ids.size(); i++) {
                    map.put(ids.get(i), keys.get(i));
                }
            }
        }
        return map;
    }
    public static HashMap<String, String> transformStringsToStringMultiValueMap(String idsString,
                                                                                String countsString,
                                                                                String separator) {
        if (separator == null) {
            separator = ",";
        }
        HashMap<String, String> returnMap = new HashMap<>();
        if (!TextUtils.isEmpty(idsString)) {
            List<String> ids = transformConcatStringToStringsList(idsString, separator);
            List<String> counts = transformConcatStringToStringsList(countsString, separator);
            if (ids.size() == counts.size() && !ids.isEmpty()) {
                for (int i = 0; i < ids.size(); i++) {
                    returnMap.put(ids.get(i), counts.get(i));
                }
            } else {
                // This is the same positional pairing as above, except that a size mismatch is
                // logged with both counts.
                Timber.w("ids.size()=" + ids.size() + " / counts.size()=" + counts.size());
            }
        }
        return returnMap;
    }

    // 4. 不同表的id列表到string的转换通用函数
    public static String transformListToConcatString(List<Long> toTransform) {
        // With one element that element is unboxed directly; with several, null elements are
        // skipped. [4, 5, 6] gives "4,5,6", which transformConcatStringToList parses back.
        StringBuilder sb = new StringBuilder();
        if (toTransform != null && toTransform.size() == 1) {
            sb.append(String.valueOf(toTransform.get(0).longValue()));
        } else if (toTransform != null && toTransform.size() > 1) {
            for (Long id : toTransform) {
                if (id != null) {
                    sb.append(String.valueOf(id));
                    sb.append(",");
                }
            }
        }
        if (sb.lastIndexOf(",") != -1) {
            return sb.substring(0, sb.lastIndexOf(","));
        }else {
            return sb.toString();
        }
    }

    //5. 不同表的id字串再到列表的转换通用函数
    public static List<Long> transformConcatStringToList(String toTransform) {
        List<Long> retList = new ArrayList<>();
        // Each comma-separated item is parsed as a long, and items that fail (such as "x" or the
        // empty middle item of "1,,2") are logged and dropped, so "1,x,2" gives [1, 2].
        if(toTransform != null && toTransform.length() > 0) {
            String[] array = toTransform.split(",");
            for (String aArray : array) {
                try {
                    retList.add(Long.parseLong(aArray));
                } catch (NumberFormatException nfe) {
                    Log.v("ListAndMapUtils", "nfe:" + nfe);
                    nfe.printStackTrace();
                }
            }
        }
        return retList;
    }
    public static List<String> transformConcatStringToStringsList(String toTransform, String separator) {
        if (separator == null) {
            separator = ",";
        }
        List<String> retList = new ArrayList<>();
        if (toTransform != null) {
            // The separator is a regular expression for String.split, so characters such as "|" or
            // "." need escaping. The -1 limit keeps trailing empty items, so "a,b," gives ["a",
            // "b", ""], which keeps positional pairing intact.
            String[] array = toTransform.split(separator, -1);
            for (String aArray : array) {
                try {
                    if (aArray == null) {
                        retList.add("");
                    } else {
                        retList.add(aArray);
                    }
                } catch (NumberFormatException nfe) {
                    Log.v("ListAndMapUtils", "nfe:" + nfe);
                    nfe.printStackTrace();
                }
            }
        }
        return retList;
    }


    public static <T> List<T> copyIteratorToList(Iterator<T> iterator) {
        List<T> list = new ArrayList<>();
        // Drains the iterator, which is left exhausted for the caller.
        while(iterator.hasNext()){
            list.add(iterator.next());
        }
        return list;
    }



    /**
     * Wrapper method for convert List object to Array.
     *
     * @param list
     *            List object.
     * @return Array new array converted from a list.
     */
    public static long[] listToArray(List<Long> list) {
        // A null list gives null rather than an empty array; a null element throws when unboxed.
        if (list == null) {
            return null;
        } else {
            long[] array = new long[list.size()];
            for (int i = 0; i < list.size(); i++) {
                array[i] = list.get(i);
            }
            return array;
        }
    }

    public static List<Long> arrayToList(long[] array) {
        List<Long> list = new ArrayList<>();
        // The array must be non-null; values are boxed in order.
        for (long l : array) {
            list.add(l);
        }
        return list;
    }

    public static void removeZeroValueKeys(Map<Long, Long> map) {
        List<Long> keysToRemove = new ArrayList<>();
        // Keys are collected first and removed in a second loop, because removing entries while
        // iterating keySet of a standard map throws ConcurrentModificationException. A null value
        // makes the equals call throw.
        for (Long key : map.keySet()) {
            if (map.get(key).equals(0L)) {
                keysToRemove.add(key);
            }
        }
        for (Long aKeysToRemove : keysToRemove) {
            map.remove(aKeysToRemove);
        }
    }
}
