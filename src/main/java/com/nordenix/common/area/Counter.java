/*
 * Holds a mutable int that callers can read, overwrite or lower by one, and toString gives its
 * decimal form.
 */
package com.nordenix.common.area;

public class Counter {
    private int value;

    public Counter(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void decrement() {
        value--;
    }

    @Override
    public String toString() {
        return Integer.toString(value);
    }
}
