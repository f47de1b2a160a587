/*
 * Keeps the given list itself, not a copy. size() treats a null list as empty, and getText turns
 * each item into the text that is shown.
 */
package com.brirono.ui.kit.verticalText;

import java.util.List;

/**
 * The items a VerticalRollingTextView rolls through and the text shown for each.
 */
public abstract class DataSetAdapter<T> {

    private final List<T> data;

    public DataSetAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract CharSequence getText(T item);

    public int size() {
        return data == null ? 0 : data.size();
    }

    public T get(int index) {
        return data.get(index);
    }
}
