/*
 * Row data for one chosen event; the two dates are epoch milliseconds.
 */
package com.renbezo.easyentry.appmodules.settings.adapters;

public class ChosenEvent {
  public String categories;
  public long enddate;
  public String event;
  public long startdate;
}
