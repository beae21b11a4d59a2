/*
 * Groups statistics by day, each Day holding its own list of hours.
 */
package com.renbezo.easyentry.appmodules.statistics.models;

import java.util.ArrayList;
import java.util.List;

public class ByHour {
    public List<Day> days = new ArrayList<>();
}
