/*
 * Dedupes a list in place through a LinkedHashSet, keeping first occurrences in order; the list
 * must allow clear and addAll.
 */
package com.ro.lib.util;

import java.util.LinkedHashSet;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
    }

    public static <T> void removeDuplicate(List<T> list) {
        LinkedHashSet<T> unique = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(unique);
    }
}
