package com.elvalio.itelmobiledialer.signalling.sipUtil;

import java.util.ArrayList;

/** An ArrayList that ignores an element it already holds. */
public class UniqueArrayList<T> extends ArrayList<T> {
    @Override
    public boolean add(T t) {
        return !contains(t) && super.add(t);
    }
}
