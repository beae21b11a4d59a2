/*
 * Lists product definitions with the ticket-category row layout and holder, reading cursor columns
 * by index. Column 0 is the product id, 1 the category name and 2 the product name, and column 3
 * is a number that decides whether the category name is shown as a prefix. A checked icon marks
 * rows whose product id is in chosenIds.
 */
package com.renbezo.easyentry.appmodules.start.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import com.renbezo.easyentry.R;

import java.util.List;

public class ChooseProductDefCursorAdapter extends ChooseTicketCatCursorAdapter {

  public ChooseProductDefCursorAdapter(Activity activity, Cursor cursor, List<Long> chosenIds) {
    super(activity, cursor, chosenIds);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Cursor cursor = getCursor();
    if (cursor == null) return null; //should never happen

    // Moves the cursor before the column reads so they come from this row.
    cursor.moveToPosition(position);
    View view = inflateRowView(convertView, parent);
    if (view == null) return null;//should never happen
    ViewHolder holder = (ViewHolder) view.getTag();

    String ticketCategoryName = cursor.getString(1);
    String productName = cursor.getString(2);
    long productId = cursor.getLong(0);

    // prefix the category name when there is more than one
    if (cursor.getInt(3) > 1)
      holder.text.setText(ticketCategoryName + ": " + productName);
    else
      holder.text.setText(productName);

    // Both branches set the icon, so a recycled row never keeps the previous row's state.
    if (chosenIds.contains(productId)) {
      holder.check.setImageResource(R.drawable.list_ckecked_icon);
    } else {
      holder.check.setImageResource(R.drawable.list_unckecked_icon);
    }

    return view;
  }

}
