/*
 * Helpers for maps used as ordered sections: they find a key or value by its position in iteration
 * order and compute the row of a section header in a flat list. Results follow the map's own
 * iteration order, which is insertion order only for maps that keep it.
 */
package com.melrilio.ucdealer.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HashMapUtils {
    /**
     * Removes each entry whose value is "0" or "" from the caller's map in place and returns how
     * many remain; a null value throws NullPointerException.
     */
    public static int getRmsCount(HashMap<String, String> map) {
        int count = 0;
        boolean flag = (map != null) && (map.size() > 0);
        if (flag) {
            Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, String> enty = iter.next();
                if (enty.getValue().equals("0") || enty.getValue().equals("")) {
                    iter.remove();
                }
            }
            count = map.size();
        }
        return count;
    }

    public static Object getMapObject(Map<String, ?> map, int section) {
        String key = getMapString(map, section);
        if (key != null) {
            return map.get(key);
        }
        return null;
    }

    /**
     * Returns the key at zero-based position section, or null when map is null or section is out
     * of range.
     */
    public static String getMapString(Map<String, ?> map, int section) {
        if (map != null) {
            Iterator<String> iter = map.keySet().iterator();
            int index = 0;
            String key;
            while (iter.hasNext()) {
                if (index == section) {
                    key = iter.next();
                    return key;
                } else {
                    key = iter.next();
                    index++;
                }
            }
        }
        return null;
    }

    /**
     * Flat-list row of the section header: each earlier List or array value adds one header plus
     * its size, counting an empty one as 1. A with 3 items, B empty, section 2 gives -1+4+2+1 = 6.
     */
    public static int getMapKeyPosition(Map<String, ?> map, int section) {
        int position = -1;
        if (map != null) {
            Iterator<String> iter = map.keySet().iterator();
            int index = 0;
            String key;
            while (iter.hasNext()) {
                if (index == section) {
                    // Adding 1 moves from the last row counted so far to the header row that
                    // follows it.
                    position += 1;
                    return position;
                } else {
                    index++;
                    key = iter.next();
                }
                if (map.get(key) instanceof List) {
                    List<?> list = (List<?>) map.get(key);
                    int size = list.size();
                    if (size == 0) size = 1;
                    size += 1;
                    position += size;
                } else if (map.get(key) instanceof Object[]) {
                    Object[] os = (Object[]) map.get(key);
                    int size = os.length;
                    if (size == 0) size = 1;
                    size += 1;
                    position += size;
                }
            }
        }
        return position;
    }
}
