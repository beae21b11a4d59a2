/*
 * Keeps in-memory lookup maps filled from the SQLite database through Cupboard queries, plus a
 * short newest-first list of recent ticket validation responses. Each update method clears its
 * maps and refills them from a single entity table while holding each map's own monitor. The
 * getters hand out those same map objects, so readers see a refill as soon as it happens. Maps
 * that are rebuilt together are locked in a fixed nested order. The validation list methods take
 * no lock.
 */
package com.renbezo.easyentry.common.utils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.renbezo.easyentry.appmodules.main.logic.TicketValidationResponse;
import com.renbezo.easyentry.common.models.ApiKey;
import com.renbezo.easyentry.common.models.Event;
import com.renbezo.easyentry.common.models.ProductDefinition;
import com.renbezo.easyentry.common.models.ProductDefinitionOption;
import com.renbezo.easyentry.common.models.TicketCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import nl.qbusict.cupboard.CupboardFactory;
import nl.qbusict.cupboard.QueryResultIterable;

/**
 * Holds static data cached in memory. Maps are the same in all activities
 * and run on UI and background thread, so safe access must be granted.
 * <p/>
 * these maps are built from the database, some more maps are directly queried from database
 */
public class EEStaticCache {

	/**
	 * Ticket category id to category name, refilled by updateCategoryId2NameMap.
	 */
	private static final Map<Long, String> ticketCategoryId2NameMap = new HashMap<>(50);
	private static final Map<Long, String> productDefinitionId2NameMap = new HashMap<>(50);
	/**
	 * Cap for the validation response list: adding a 26th response drops the oldest one.
	 */
	public static final int SCAN_BAR_ITEM_MAX_COUNT = 25;

	/**
	 * Event id to ApiKey; if two keys share an eventId, the one read last from the table wins.
	 */
	private static final Map<Long, ApiKey> eventId2ApiKeyMap = new HashMap<>(50);
	/**
	 * Product definition id to the ids of its options, in table read order, for example 3 -> [7,
	 * 9].
	 */
	private static final Map<Long, List<Long>> productDefinitionId2OptionsIdMap = new HashMap<>(50);
	/**
	 * Reverse of the map above: option id back to its owning definition id.
	 */
	private static final Map<Long, Long> optionsId2ProductDefitionIdMap = new HashMap<>(50);
	private static final Map<Long, String> productDefinitionOptionId2NameMap = new HashMap<>(50);
	private static final Map<Long, String> eventId2TimezoneMap = new HashMap<>(50);
    private static final Map<Long, String> eventId2NameMap = new HashMap<>(50);

	/**
	 * Most recent validation response first, never longer than SCAN_BAR_ITEM_MAX_COUNT after
	 * addValidationResponse returns.
	 */
	private static LinkedList<TicketValidationResponse> ticketValidationResponses = new LinkedList<>();

	/**
	 * Each getter returns the shared map itself, and the lock is held only while returning. A
	 * caller that needs a consistent view while iterating has to synchronize on the returned map,
	 * which is the same monitor the update methods hold.
	 */
	public static Map<Long, String> getProductDefinitionOptionId2NameMap() {
		synchronized (productDefinitionOptionId2NameMap) {
			return productDefinitionOptionId2NameMap;
		}
	}

	public static Map<Long, String> getTicketCategoryId2NameMap() {
		synchronized (ticketCategoryId2NameMap) {
			return ticketCategoryId2NameMap;
		}
	}

	public static Map<Long, String> getProductDefinitionId2NameMap() {
		synchronized (productDefinitionId2NameMap) {
			return productDefinitionId2NameMap;
		}
	}

	public static Map<Long, ApiKey> getEventId2ApiKeyMap() {
		synchronized (eventId2ApiKeyMap) {
			return eventId2ApiKeyMap;
		}
	}

	public static Map<Long, List<Long>> getProductDefinitionId2OptionsIdMap() {
		synchronized (productDefinitionId2OptionsIdMap) {
			return productDefinitionId2OptionsIdMap;
		}
	}

	public static Map<Long, Long> getOptionsId2ProductDefitionIdMap() {
		synchronized (optionsId2ProductDefitionIdMap) {
			return optionsId2ProductDefitionIdMap;
		}
	}

	public static Map<Long, String> getEventId2TimezoneMap() {
		synchronized (eventId2TimezoneMap) {
			return eventId2TimezoneMap;
		}
	}

    public static Map<Long, String> getEventId2NameMap() {
        synchronized (eventId2NameMap) {
            return eventId2NameMap;
        }
    }


	/**
	 * Clears and refills the map while holding its monitor, so a reader that synchronizes on the
	 * map sees either the old contents or the complete new set, never a partial one.
	 */
	public static void updateEventId2ApiKeyMap(final SQLiteDatabase database) {
		synchronized (eventId2ApiKeyMap) {
			eventId2ApiKeyMap.clear();
			final QueryResultIterable<ApiKey> iterator = CupboardFactory.cupboard()
					.withDatabase(database).query(ApiKey.class).query();
			for (final ApiKey apiKey : iterator) {
				eventId2ApiKeyMap.put(apiKey.eventId, apiKey);
			}
			// Closes the Cupboard iterator and so releases the query's cursor.
			iterator.close();
			Log.v("EEUtils", "---eventId2ApiKeyMap size now:" + eventId2ApiKeyMap.size());
		}
	}

	/**
	 * One pass over the Event table fills both maps. The name map is locked first, then the
	 * timezone map; any other code that holds both should take them in the same order.
	 */
	public static void updateEventId2NameAndTimezoneMaps(final SQLiteDatabase database) {
		synchronized (eventId2NameMap) {
			synchronized (eventId2TimezoneMap) {
				eventId2TimezoneMap.clear();
                eventId2NameMap.clear();
				final QueryResultIterable<Event> iterator = CupboardFactory.cupboard()
						.withDatabase(database).query(Event.class).query();
				for (final Event event : iterator) {
					// A null or empty timezone stored here makes EEUtils fall back to UTC for that
					// event.
					eventId2TimezoneMap.put(event._id, event.timezone);
                    eventId2NameMap.put(event._id, event.title);
				}
				iterator.close();
                Log.v("EEUtils", "---eventId2NameMap size now:" + eventId2NameMap.size());
				Log.v("EEUtils", "---eventId2TimezoneMap size now:" + eventId2TimezoneMap.size());
			}
		}
	}

	/**
	 * The lock order is the options-by-definition map, then the definition-by-option map, then the
	 * option-name map.
	 */
	public static void updateProductDefinitionIdMaps(final SQLiteDatabase database) {
		synchronized (productDefinitionId2OptionsIdMap) {
			synchronized (optionsId2ProductDefitionIdMap) {
				synchronized (productDefinitionOptionId2NameMap) {
				optionsId2ProductDefitionIdMap.clear();
				productDefinitionId2OptionsIdMap.clear();
				productDefinitionOptionId2NameMap.clear();
				final QueryResultIterable<ProductDefinitionOption> iterator = CupboardFactory.cupboard()
						.withDatabase(database).query(ProductDefinitionOption.class).query();
				for (final ProductDefinitionOption productDefinitionOption : iterator) {
					optionsId2ProductDefitionIdMap.put(productDefinitionOption._id, productDefinitionOption.productDefinitionId);
					productDefinitionOptionId2NameMap.put(productDefinitionOption._id, productDefinitionOption.productDefinitionOptionName);
					// Get-or-create grouping: option 7 of definition 3 creates [7], and a later
					// option 9 of definition 3 appends to give [7, 9]. The put is required only
					// for a newly created list.
					List<Long> list = productDefinitionId2OptionsIdMap.get(productDefinitionOption.productDefinitionId);
					if (list == null) list = new ArrayList<>();
					list.add(productDefinitionOption._id);
					productDefinitionId2OptionsIdMap.put(productDefinitionOption.productDefinitionId, list);
				}
				iterator.close();
				Log.v("EEUtils", "---optionsId2ProductDefitionIdMap size now:" + optionsId2ProductDefitionIdMap.size());
				Log.v("EEUtils", "---productDefinitionOptionId2NameMap size now:" + productDefinitionOptionId2NameMap.size());
				Log.v("EEUtils", "---productDefinitionId2OptionsIdMap size now:" + productDefinitionId2OptionsIdMap.size());
				}
			}
		}
	}

	/**
	 * builds the 2 maps productDefinitionId2NameMap and ticketCategoryId2NameMap from the database
	 *
	 * @param database
	 */
	public static void updateCategoryId2NameMap(final SQLiteDatabase database) {
		// The two maps are locked and rebuilt one after the other, not together. Between the
		// blocks, the category map is already new while the definition map still holds its old
		// entries.
		synchronized (ticketCategoryId2NameMap) {
			ticketCategoryId2NameMap.clear();
			final QueryResultIterable<TicketCategory> iterator = CupboardFactory.cupboard()
					.withDatabase(database).query(TicketCategory.class).query();
			for (final TicketCategory ticketCategory : iterator) {
				ticketCategoryId2NameMap.put(ticketCategory._id, ticketCategory.name);
			}
			iterator.close();
			Log.v("EEUtils", "---ticketCategoryId2NameMap size now:" + ticketCategoryId2NameMap.size());
		}
		synchronized (productDefinitionId2NameMap) {
			productDefinitionId2NameMap.clear();
			final QueryResultIterable<ProductDefinition> iterator = CupboardFactory.cupboard()
					.withDatabase(database).query(ProductDefinition.class).query();
			for (final ProductDefinition productDefinition : iterator) {
				productDefinitionId2NameMap.put(productDefinition._id, productDefinition.title);
			}
			iterator.close();
			Log.v("EEUtils", "---productDefinitionId2NameMap size now:" + productDefinitionId2NameMap.size());
		}

	}

	/**
	 * Adds at the head and trims at the tail. With 25 entries already present, adding one makes
	 * 26, and removeLast discards the oldest.
	 */
	public static void addValidationResponse(final TicketValidationResponse response) {
		ticketValidationResponses.addFirst(response);
		if (ticketValidationResponses.size() > SCAN_BAR_ITEM_MAX_COUNT)
			ticketValidationResponses.removeLast();
	}

	/**
	 * Returns the live list, not a copy, ordered newest first.
	 */
	public static List<TicketValidationResponse> getTicketValidationResponses() {
		return ticketValidationResponses;
	}

	public static void clearValidationResponses() {
		ticketValidationResponses.clear();
	}

}
