/*
 * Lists ticket categories from a cursor, with a check icon marking each row whose id is in
 * chosenIds. getView moves the cursor to the row, maps it to a TicketCategory through Cupboard,
 * and fills a recycled or newly built row from inflateRowView, which subclasses reuse.
 * setChosenIds swaps the list and redraws every visible row.
 */
package com.renbezo.easyentry.appmodules.start.adapters;

import android.app.Activity;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.TicketCategory;

import java.util.List;

import nl.qbusict.cupboard.CupboardFactory;

public class ChooseTicketCatCursorAdapter extends SimpleCursorAdapter {

  protected static final int LAYOUT = R.layout.listitem_choose_category;
  protected List<Long> chosenIds;
  protected LayoutInflater layoutInflater;

  public ChooseTicketCatCursorAdapter(Activity activity, Cursor cursor, List<Long> chosenIds) {
    // The column mappings are empty because getView binds every row itself.
    super(activity, LAYOUT, cursor, new String[0], new int[0], Integer.MIN_VALUE);
    this.chosenIds = chosenIds;
    layoutInflater = activity.getLayoutInflater();
  }

  public void setChosenIds(List<Long> chosenIds) {
    this.chosenIds = chosenIds;
    notifyDataSetChanged();
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Cursor cursor = getCursor();
    if (cursor == null) return null; //should never happen

    cursor.moveToPosition(position);
    // Maps only the cursor's current row, so the moveToPosition above must come first.
    TicketCategory entity = CupboardFactory.cupboard().withCursor(cursor).get(TicketCategory.class);

    View view = inflateRowView(convertView, parent);
    if (view == null) return null;//should never happen
    ViewHolder holder = (ViewHolder) view.getTag();
    holder.text.setText(entity.name);

    String internalReference = entity.internalReference;
    // Null or empty references hide the line with GONE, taking no space, and clear its text so a
    // recycled row shows nothing stale.
    if (internalReference != null && !internalReference.isEmpty()) {
      holder.internalCategory.setVisibility(View.VISIBLE);
      holder.internalCategory.setText(internalReference);
    } else {
      holder.internalCategory.setVisibility(View.GONE);
      holder.internalCategory.setText("");
    }

    // chosenIds must not be null; ids compare by Long equality.
    if (chosenIds.contains(entity._id)) {
      holder.check.setImageResource(R.drawable.list_ckecked_icon);
    } else {
      holder.check.setImageResource(R.drawable.list_unckecked_icon);
    }

    return view;
  }


  /**
   * Builds a row only when none is recycled and stores its holder as the tag, so reused rows skip
   * the findViewById lookups. Passing parent with attachToRoot false applies the parent's layout
   * params without adding the row yet.
   */
  protected View inflateRowView(View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = layoutInflater.inflate(LAYOUT, parent, false);
      if (convertView == null) return null;
      ViewHolder holder = new ViewHolder();
      holder.check = (ImageView) convertView.findViewById(R.id.check);
      holder.internalCategory = (TextView) convertView.findViewById(R.id.internalCategory);
      holder.text = (TextView) convertView.findViewById(R.id.text);
      convertView.setTag(holder);
    }
    return convertView;
  }

  /**
   * Fields are public so subclasses such as the product-definition adapter can fill them.
   */
  protected class ViewHolder {
    public ImageView check;
    public TextView text;
    public TextView internalCategory;
  }
}
