/*
 * Groups events into future, current and past lists; isEmpty is true only when each list is null
 * or has no elements.
 */
package com.renbezo.easyentry.common.models;

import java.util.ArrayList;
import java.util.List;

public class EventSelection {
	public List<Event> future = new ArrayList<Event>();
	public List<Event> current = new ArrayList<Event>();
	public List<Event> past = new ArrayList<Event>();
	
	public boolean isEmpty() {
		if((future == null || future.isEmpty())
				&& (current == null || current.isEmpty())
				&& (past == null || past.isEmpty())) {
			return true;
		}
		return false;
	}
}
