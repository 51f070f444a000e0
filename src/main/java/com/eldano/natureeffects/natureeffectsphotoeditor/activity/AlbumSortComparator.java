package com.eldano.natureeffects.natureeffectsphotoeditor.activity;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders album maps by the number under key: "dsc" puts the largest (newest) first, any other
 * order the smallest.
 */
public class AlbumSortComparator implements Comparator<HashMap<String, String>> {
    private final String key;
    private final String order;

    public AlbumSortComparator(String key, String order) {
        this.key = key;
        this.order = order;
    }

    @Override
    public int compare(HashMap<String, String> first, HashMap<String, String> second) {
        long a = Long.parseLong(first.get(key));
        long b = Long.parseLong(second.get(key));
        return order.equals("dsc") ? Long.compare(b, a) : Long.compare(a, b);
    }
}
