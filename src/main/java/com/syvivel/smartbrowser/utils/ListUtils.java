package com.syvivel.smartbrowser.utils;

import java.util.List;

/**
 * List helpers.
 */
public final class ListUtils {

    /**
     * Takes the item out at from and inserts it at to; the items between shift by one.
     */
    public static <T> void move(List<T> list, int from, int to) {
        // The index to counts in the shortened list: [a,b,c] from 0 to 2 gives [b,c,a].
        list.add(to, list.remove(from));
    }
}
