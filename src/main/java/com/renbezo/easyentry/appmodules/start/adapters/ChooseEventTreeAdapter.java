/*
 * Backs an ExpandableListView with events grouped by string key in a TreeMap, so the group order
 * is the sorted key order. The numeric prefixes on the four known keys put the selected group
 * first, then current, past and future, and these keys are shown with string resources while any
 * other key shows as-is. Events with a chosen count above zero, or a null count, are moved into
 * "0_selected" at construction, in setData and in changeEventCount. A count of zero or less moves
 * the event back to its own eventGroup. Most members synchronize on the adapter because the map is
 * changed in place.
 */
package com.renbezo.easyentry.appmodules.start.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renbezo.easyentry.R;
import com.renbezo.easyentry.common.models.Event;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ChooseEventTreeAdapter extends BaseExpandableListAdapter {
  /**
   * Full weekday name, two-digit day, full month name and four-digit year, in the default locale.
   */
  private SimpleDateFormat parseFormat = new SimpleDateFormat("EEEE dd MMMM yyyy");
  Map<String, Integer> mapGroupResId = new HashMap<String, Integer>(){
    {
      put("0_selected", R.string.choose_event_group_selected);
      put("1_current", R.string.choose_event_group_current);
      put("2_past", R.string.choose_event_group_past);
      put("3_future", R.string.choose_event_group_future);
    }
  };
  private Context context;
  private boolean online;
  /**
   * Flat list position of the highlighted row, compared with each child's flat position in
   * getChildView.
   */
  private int selectedItemPosition;

  private volatile TreeMap<String, List<Event>> eventTreeMap;
  /**
   * Maps event id to chosen count; any id present here counts as downloaded, whatever its count.
   */
  private Map<Long, Long> chosenEventsCountMap;

  private final Resources resources;

  public ChooseEventTreeAdapter(Context context, TreeMap<String, List<Event>> eventTreeMap, Map<Long, Long> chosenEventsCountMap) {
    super();
    this.context = context;
    this.eventTreeMap = eventTreeMap;
    this.chosenEventsCountMap = chosenEventsCountMap;
    this.resources = context.getResources();

    // Changes the caller's map in place, moving chosen events out of their groups.
    moveChosenToSelected(chosenEventsCountMap);
  }

  private synchronized void moveChosenToSelected(Map<Long, Long> events) {
    for (Long eventId : events.keySet()) {
      Long count = events.get(eventId);
      // Only a count of zero or less is skipped, so an id mapped to null is still moved to the
      // selected group.
      if (count != null && count <= 0) continue;
      findAndMoveEvent(eventId, "0_selected");
    }
  }

  public synchronized void changeEventCount(long eventId, long count) {
    // The id stays in the map even at zero, so the event still draws as downloaded.
    chosenEventsCountMap.put(eventId, count);
    if (count > 0) {
      findAndMoveEvent(eventId, "0_selected");
    } else {
      findAndMoveEventBack(eventId);
    }
    notifyDataSetChanged();
  }

  private synchronized void findAndMoveEventBack(long eventId) {
    // The removal inside the loop is safe because the method returns at once, before the iterator
    // is used again; an event found in its own group is removed and re-added at the end.
    for (Map.Entry<String, List<Event>> entry : eventTreeMap.entrySet()) {
      for (Event event : entry.getValue()) {
        if (event._id.equals(eventId)) {
          entry.getValue().remove(event);
          addToGroup(event.eventGroup, event);
          return;
        }
      }
    }
  }

  private synchronized void findAndMoveEvent(long eventId, String group) {
    for (Map.Entry<String, List<Event>> entry : eventTreeMap.entrySet()) {
      // Skips the target group so an already-selected event is left where it is.
      if (entry.getKey().equals(group)) continue;
      for (Event event : entry.getValue()) {
        if (event._id.equals(eventId)) {
          entry.getValue().remove(event);
          addToGroup(group, event);
          return;
        }
      }
    }
  }

  private synchronized void addToGroup(String group, Event event) {
    // A missing key creates a new group, which can shift the positions of the groups sorted after
    // it.
    if (eventTreeMap.containsKey(group)) {
      eventTreeMap.get(group).add(event);
    } else {
      List<Event> list = new ArrayList<>();
      list.add(event);
      eventTreeMap.put(group, list);
    }
  }

  public void changeSelectedItem(int selectedItemPosition) {
    this.selectedItemPosition = selectedItemPosition;
    notifyDataSetChanged();
  }

  @Override
  public synchronized int getGroupCount() {
    return eventTreeMap.size();
  }

  @Override
  public synchronized int getChildrenCount(int groupPosition) {
    // Values come out in key order, so index i here matches the i-th key; an index outside the
    // groups throws.
    return eventTreeMap.values().toArray(new List[eventTreeMap.size()])[groupPosition].size();
  }

  @Override
  public synchronized String getGroup(int groupPosition) {
    if (eventTreeMap.keySet().toArray().length < groupPosition) return "";
    String nativeName = eventTreeMap.keySet().toArray(new String[eventTreeMap.size()])[groupPosition];
    Integer captionResource = mapGroupResId.get(nativeName);

    // Keys without a caption resource are shown under their raw name.
    if (captionResource == null) return nativeName;

    return resources.getString(captionResource);
  }

  @Override
  public synchronized Event getChild(int groupPosition, int childPosition) {
    return (Event) eventTreeMap.values().toArray(new List[eventTreeMap.size()])[groupPosition].get(childPosition);
  }

  @Override
  public long getGroupId(int groupPosition) {
    // The key's hashCode serves as the group id, so it stays stable while the key stays, as
    // hasStableIds promises.
    return eventTreeMap.keySet().toArray(new String[eventTreeMap.size()])[groupPosition].hashCode();
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return getChild(groupPosition, childPosition)._id;
  }

  @Override
  public boolean hasStableIds() {
    return true;
  }

  @Override
  public synchronized View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
    if (convertView == null) {
      convertView = View.inflate(context, R.layout.listitem_choose_event_group, null);
    }
    TextView title = (TextView) convertView.findViewById(R.id.title);
    ImageView indicator = (ImageView) convertView.findViewById(R.id.indicator);

    // A failed title lookup is logged and leaves an empty title rather than breaking the row.
    try {
      title.setText(getGroup(groupPosition));
    } catch (Exception e) {
      title.setText("");
      e.printStackTrace();
    }
    try {
      final int count = getChildrenCount(groupPosition);

      indicator.setSelected(isExpanded);
      // The expand indicator is hidden for empty groups and whenever the count lookup fails.
      indicator.setVisibility(count > 0 ? View.VISIBLE : View.INVISIBLE);
    } catch (Exception e) {
      indicator.setVisibility(View.INVISIBLE);
      e.printStackTrace();
    }
    return convertView;
  }

  @Override
  public boolean isChildSelectable(int groupPosition, int childPosition) {
    return true;
  }

  @Override
  public synchronized View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
    // Turns (group, child) into a flat list position; the parent must be an ExpandableListView for
    // this cast.
    int position = ((ExpandableListView) parent).getFlatListPosition(ExpandableListView.getPackedPositionForChild(groupPosition, childPosition));

    ChildViewHolder viewHolder;
    if (convertView != null) {
      viewHolder = (ChildViewHolder) convertView.getTag();
    } else {
      convertView = View.inflate(context, R.layout.listitem_choose_event, null);
      viewHolder = new ChildViewHolder(convertView);
      convertView.setTag(viewHolder);
    }

    Event child = getChild(groupPosition, childPosition);
    viewHolder.title.setText(child.title);
    viewHolder.date.setText(parseFormat.format(child.selectedDate));
    viewHolder.location.setText(child.location!=null?" - " + child.location:"");
    // Events missing from the map give null here, which setCount hides.
    viewHolder.setCount(chosenEventsCountMap.get(child._id));
    // The highlighted row gets a petrol background with white text and is not clickable.
    if (selectedItemPosition == position) {
      convertView.setClickable(false);
      viewHolder.setColors(ContextCompat.getColor(context, R.color.new_petrol), ContextCompat.getColor(context, R.color.white));
    } else {
      // Rows are drawn three ways: downloaded rows and online rows that are not downloaded are
      // white with grey details and not clickable, while offline rows that are not downloaded are
      // clickable with grey text.
      if (isDownloaded(child)) {
        convertView.setClickable(false);
        viewHolder.setColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.dark_grey), ContextCompat.getColor(context, R.color.default_text));
      } else if (isOffline()) {
        convertView.setClickable(true);
        viewHolder.setColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.gray_background));
      } else {
        convertView.setClickable(false);
        viewHolder.setColors(ContextCompat.getColor(context, R.color.white), ContextCompat.getColor(context, R.color.dark_grey), ContextCompat.getColor(context, R.color.default_text));
      }
    }
    // The draft label is visible only for events that are not activated.
    viewHolder.draft.setVisibility(child.activated ? View.GONE : View.VISIBLE);

    return convertView;
  }

  /**
   * True for any id present in the map, including one whose count is zero.
   */
  private boolean isDownloaded(Event child) {
    for (Long eventId : chosenEventsCountMap.keySet()) {
      if (eventId.equals(child._id)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Swaps in the new map and re-applies the chosen counts, so chosen events land in the selected
   * group again.
   */
  public synchronized void setData(TreeMap<String, List<Event>> eventTreeMap) {
    this.eventTreeMap = eventTreeMap;
    moveChosenToSelected(chosenEventsCountMap);
    notifyDataSetChanged();
  }

  /**
   * Returns the group's index in key order, or -1 when the key is absent.
   */
  public synchronized int getGroupPositionByEventGroup(String eventGroup) {
    int index = 0;
    for (String key : eventTreeMap.keySet()) {
      if (key.equals(eventGroup))
        return index;
      index++;
    }
    return -1;
  }

  /**
   * Walks groups and children in display order, returning the packed position of the first match
   * or -1.
   */
  public synchronized long getPackedPositionForChild(long eventId) {
    int groupIndex = -1;
    for (Map.Entry<String, List<Event>> entry : eventTreeMap.entrySet()) {
      groupIndex++;
      int childIndex = -1;
      for (Event event : entry.getValue()) {
        childIndex++;
        if (event._id.equals(eventId))
          return ExpandableListView.getPackedPositionForChild(groupIndex, childIndex);
      }
    }
    return -1;
  }

  public synchronized int getPositionForGroup(long eventId) {
    int groupIndex = -1;
    for (Map.Entry<String, List<Event>> entry : eventTreeMap.entrySet()) {
      groupIndex++;
      for (Event event : entry.getValue()) {
        if (event._id.equals(eventId))
          return groupIndex;
      }
    }
    return -1;
  }

  /**
   * Only changes how rows are drawn the next time they are built; this call does not redraw the
   * list.
   */
  public void setOnline(boolean online) {
    this.online = online;
  }

  public boolean isOnline() {
    return online;
  }

  public boolean isOffline() {
    return !online;
  }

  static class ChildViewHolder {
    @BindView(R.id.title) TextView title;
    @BindView(R.id.date) TextView date;
    @BindView(R.id.location) TextView location;
    @BindView(R.id.count) TextView count;
    @BindView(R.id.draft) TextView draft;

    View root;

    public ChildViewHolder(View itemView) {
      this.root = itemView;
      ButterKnife.bind(this, itemView);
    }

    public void setCount(Long count) {
      // Null and zero hide the count; any other value shows in brackets, so 3 shows as "(3)" and
      // -1 as "(-1)". INVISIBLE keeps the row's layout space.
      if (count != null && count != 0) {
        this.count.setText("(" + count + ")");
        this.count.setVisibility(View.VISIBLE);
      } else {
        this.count.setVisibility(View.INVISIBLE);
      }
    }

    /**
     * The count, date and location take countTint, and only the title takes textColor; the
     * two-argument form uses one color for all four.
     */
    public void setColors(int color, int countTint, int textColor) {
      root.setBackgroundColor(color);
      count.setTextColor(countTint);
      date.setTextColor(countTint);
      location.setTextColor(countTint);
      title.setTextColor(textColor);
    }

    public void setColors(int color, int textColor) {
      root.setBackgroundColor(color);
      count.setTextColor(textColor);
      date.setTextColor(textColor);
      location.setTextColor(textColor);
      title.setTextColor(textColor);
    }
  }
}
