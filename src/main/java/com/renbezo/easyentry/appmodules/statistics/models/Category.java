/*
 * Pairs a title with an integer count for one statistics row.
 */
package com.renbezo.easyentry.appmodules.statistics.models;

public class Category {
    public String title;
    public int count;
}
