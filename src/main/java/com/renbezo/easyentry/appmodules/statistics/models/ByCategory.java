/*
 * Holds per-category and per-product counts plus one overall checked-in total for the statistics
 * screens.
 */
package com.renbezo.easyentry.appmodules.statistics.models;

import java.util.ArrayList;
import java.util.List;

public class ByCategory {
    public List<Category> categories = new ArrayList<>();
    public List<Category> products = new ArrayList<>();
    public int totalcheckedIn;
}
