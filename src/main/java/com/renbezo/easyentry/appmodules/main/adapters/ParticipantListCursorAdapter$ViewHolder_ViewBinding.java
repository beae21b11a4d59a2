/*
 * Looks up every view the participant row holder needs inside an inflated item layout and assigns
 * it to the holder's fields, then clears those fields again in unbind. The constructor does all
 * lookups at once, so a layout missing any of these ids fails when the holder is built rather than
 * when a row is filled. unbind works once per binding: the target reference is dropped first, so a
 * second call is detected.
 */
package com.renbezo.easyentry.appmodules.main.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.renbezo.easyentry.R;

public class ParticipantListCursorAdapter$ViewHolder_ViewBinding implements Unbinder {
  private ParticipantListCursorAdapter.ViewHolder target;

  public ParticipantListCursorAdapter$ViewHolder_ViewBinding(ParticipantListCursorAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup finds the view by id and casts it to the field's type; the quoted text names the
    // field in the error raised when the view is missing.
    target.check_layout = Utils.findRequiredViewAsType(source, R.id.check_layout, "field 'check_layout'", RelativeLayout.class);
    target.checkbox = Utils.findRequiredViewAsType(source, R.id.check, "field 'checkbox'", ImageView.class);
    target.trackIcon = Utils.findRequiredViewAsType(source, R.id.track_icon, "field 'trackIcon'", ImageView.class);
    target.firstname = Utils.findRequiredViewAsType(source, R.id.firstname, "field 'firstname'", TextView.class);
    target.lastname = Utils.findRequiredViewAsType(source, R.id.lastname, "field 'lastname'", TextView.class);
    target.company = Utils.findRequiredViewAsType(source, R.id.company, "field 'company'", TextView.class);
    target.category = Utils.findRequiredViewAsType(source, R.id.category, "field 'category'", TextView.class);
    target.sectionheader = Utils.findRequiredViewAsType(source, R.id.sectionheader, "field 'sectionheader'", TextView.class);
    target.invalidView = Utils.findRequiredView(source, R.id.invalid_view, "field 'invalidView'");
    target.itemView = Utils.findRequiredView(source, R.id.item_view, "field 'itemView'");
  }

  @Override
  public void unbind() {
    ParticipantListCursorAdapter.ViewHolder target = this.target;
    // A null target means unbind already ran, so a repeated call throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.check_layout = null;
    target.checkbox = null;
    target.trackIcon = null;
    target.firstname = null;
    target.lastname = null;
    target.company = null;
    target.category = null;
    target.sectionheader = null;
    target.invalidView = null;
    target.itemView = null;
  }
}
