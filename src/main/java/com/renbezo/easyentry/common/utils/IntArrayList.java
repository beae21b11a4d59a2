/*
 * Growable list of primitive ints backed by an int array that is replaced by a longer copy,
 * extended by a fixed increment, whenever it is full; add appends, while get and set work only on
 * slots below the current size.
 */
package com.renbezo.easyentry.common.utils;

public class IntArrayList {
    private int[] integers;
    private final int DEFAULT_INCREMENT = 10;
    private final int DEFAULT_SIZE = 10;
    private int size = 0;
    private final int INCREMENT;

    public IntArrayList() {
        INCREMENT = DEFAULT_INCREMENT;
        integers = new int[DEFAULT_SIZE];
    }

    public IntArrayList(int arraySize) {
        INCREMENT = DEFAULT_INCREMENT;
        integers = new int[arraySize];
    }

    public IntArrayList(int arraySize, int increment) {
        INCREMENT = increment;
        integers = new int[arraySize];
    }

    public void add(int aInt) {
        if (size >= integers.length) {
            // Capacity grows by INCREMENT rather than doubling, e.g. capacity 10 with increment 10
            // becomes 20 on the eleventh add.
            int[] newArray = new int[integers.length + INCREMENT];
            for (int i = 0; i < integers.length; i++) newArray[i] = integers[i];
            newArray[integers.length] = aInt;
            integers = newArray;
        } else {
            integers[size] = aInt;
        }
        size++;
    }

    public int get(int i) {
        if (i >= size) throw new ArrayIndexOutOfBoundsException();
        return integers[i];
    }

    public void set(int i, int value) {
        if (i >= size) throw new ArrayIndexOutOfBoundsException();
        integers[i] = value;
    }

    public int size() {
        return size;
    }
}
