/*
 * Lightweight participant row read from a database cursor, holding category ids as comma-separated
 * strings so filters can test membership without loading related records. fromCursor fills it from
 * named columns, the two selection checks compare those strings against filter arrays, and convert
 * copies the scalar fields into a Participant.
 */
package com.renbezo.easyentry.appmodules.main.adapters;

import android.database.Cursor;
import android.text.TextUtils;

import com.renbezo.easyentry.common.models.Participant;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

class OptimizedParticipantListItem {

  public Long _id;

  public String title;

  public String firstName;

  public String lastName;

  public String identifier;

  public Date paidDate;

  public Long eventId;

  public Date cancelled;

  public String company;

  /**
   * Comma-separated ids such as "12,30", split afresh on each selection check.
   */
  public String ticketCategoryIds;

  public String productCategoryIds;
  
  public String productCategoryOptionIds;

  /**
   * Returns true at the first filter id found; a null or empty stored string gives false without
   * reading the filter.
   */
  public boolean isOneTicketCategorySelected(String[] ticketCategories) {
    if (!TextUtils.isEmpty(ticketCategoryIds)) {
      // Matching is by whole id of the stored comma list, so "1" does not match "12,30". Empty
      // ids are skipped.
      List<String> storedIds = Arrays.asList(ticketCategoryIds.split(","));
      for (String id : ticketCategories) {
        if (storedIds.contains(id) && !TextUtils.isEmpty(id)) {
          return true;
        }        
      }
    }
    return false;
  }

  /**
   * Same rule as the ticket check but over option ids, e.g. stored "4,9" with filter {"9"} gives
   * true; productCategoryIds is not consulted.
   */
  public boolean isOneProductDefinitionOptionSelected(String[] productOptions) {
    if (!TextUtils.isEmpty(productCategoryOptionIds)) {
      List<String> storedIds = Arrays.asList(productCategoryOptionIds.split(","));
      for (String id : productOptions) {
        if (storedIds.contains(id) && !TextUtils.isEmpty(id)) {
          return true;
        }
      }
    }
    return false;
  }
  
  public boolean isCanceled() {
    return cancelled != null;
  }

  public static OptimizedParticipantListItem fromCursor(Cursor cur) {
    OptimizedParticipantListItem item = new OptimizedParticipantListItem();
    // Columns are looked up by name; title and identifier are not read here, so they stay null.
    item._id = cur.getLong(cur.getColumnIndex("_id"));
    item.firstName = cur.getString(cur.getColumnIndex("firstName"));
    item.lastName = cur.getString(cur.getColumnIndex("lastName"));
    item.company = cur.getString(cur.getColumnIndex("company"));
    item.eventId = cur.getLong(cur.getColumnIndex("eventId"));
    // A SQL NULL leaves the field null, so isCanceled reports false; otherwise the long is taken
    // as milliseconds since the epoch.
    if (!cur.isNull(cur.getColumnIndex("cancelled"))) {
      item.cancelled = new Date(cur.getLong(cur.getColumnIndex("cancelled")));
    }
    if (!cur.isNull(cur.getColumnIndex("paidDate"))) {
      item.paidDate = new Date(cur.getLong(cur.getColumnIndex("paidDate")));
    }
    item.ticketCategoryIds = cur.getString(cur.getColumnIndex("ticketCategoryIds"));
    item.productCategoryIds = cur.getString(cur.getColumnIndex("productCategoryIds"));
    item.productCategoryOptionIds = cur.getString(cur.getColumnIndex("productCategoryOptionIds"));
    return item;
  }

  /**
   * Only scalar fields move across; the three id strings are not copied, and the Date objects are
   * shared, not duplicated.
   */
  public Participant convert() {
    Participant participant = new Participant();
    participant._id = _id;
    participant.title = title;
    participant.firstName = firstName;
    participant.lastName = lastName;
    participant.identifier = identifier;
    participant.company = company;
    participant.eventId = eventId;
    participant.cancelled = cancelled;
    participant.paidDate = paidDate;

    return participant;
  }
}
