/*
 * Keeps named groups of values in insertion order in two parallel lists, where the key at index i
 * owns the value list at index i. Adding a value creates its group on first use. Readers walk the
 * groups in key order, either flat or with a placeholder object before each group as a header row.
 * Values are matched by identity, not equals.
 */
package com.ou.android.common;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class KeyedGroups {

	/**
	 * Parallel to values: each new key appends to both lists, so their indices stay aligned.
	 */
	List keys = new ArrayList();
	List values = new ArrayList();

	public boolean addKey(String key) {

		if (!containsString(keys, key)) {
			keys.add(key);
			values.add(new ArrayList());
			return true;
		} else {
			return false;
		}

	}

	public void addValue(String key, Object value) {

		// Creates the group if it is missing, so the indexOf below finds the key.
		addKey(key);
		((List) values.get(keys.indexOf(key))).add(value);
	}

	public void addValues(String key, List items) {

		addKey(key);
		((List) values.get(keys.indexOf(key))).addAll(items);
	}

	/** execute code for all groups of values in the entire list. **/
	public void forEachGroup(GroupVisitor visitor) {
		for (int i = 0; i < keys.size(); i++) {
			String key = (String) keys.get(i);
			List items = getValuesAt(i);
			if (null != visitor) {
				visitor.onGroup(key, items);
			}
		}
	}

	/** put all values "flat", without considering the keys. **/
	public List flatValues() {
		List result = new ArrayList();
		for (Iterator iterator = keys.iterator(); iterator.hasNext(); ) {
			String key = (String) iterator.next();
			result.addAll(getValues(key));
		}
		return result;
	}

	public List getValues(String key) {

		// A key that was never added gives index -1, which makes values.get throw
		// IndexOutOfBoundsException.
		return (List) values.get(keys.indexOf(key));
	}

	public List getValuesAt(int index) {

		return (List) values.get(index);
	}

	/** all values, each group preceded by a placeholder header object **/
	public List flatItemsWithHeaders() {

		List result = new ArrayList();

		for (Iterator kyzip = keys.iterator(); kyzip.hasNext(); ) {
			String key = (String) kyzip.next();
			result.add(new Object()); // empty placeholder for the group header
			result.addAll(getValues(key));
		}

		return result;
	}

	public List getKeys() {

		return keys;
	}

	public Object getItem(int pos) {

		// Rebuilds the whole flat list on every call; groups of sizes 2 and 1 give [header, a, b,
		// header, c], so pos 3 is the second header.
		return flatItemsWithHeaders().get(pos);
	}

	public int offsetOf(int groupIndex, int valueIndex) {

		// Counts values only, not headers: with group sizes 2 and 3, offsetOf(2, 1) is 2 + 3 + 1 =
		// 6.
		int result = valueIndex;
		for (int i = 0; i < groupIndex; i++) {
			result += getValuesAt(i).size();
		}
		return result;
	}

	public int indexOfIdentity(Object value, List list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == value) {
				return i;
			}
		}
		return -1;
	}

	public int indexOfIn(Object value, String key) {
		return indexOfIdentity(value, getValues(key));
	}

	private boolean containsString(List data, String key) {

		for (int i = 0; i < data.size(); i++) {
			if (((String) data.get(i)).equals(key)) {
				return true;
			}
		}
		return false;
	}

	public int indexOfKey(String key) {
		for (int i = 0; i < keys.size(); i++) {
			if (key.equals(keys.get(i))) {
				return i;
			}
		}
		return -1;
	}

	public String keyOf(Object value) {

		for (int i = 0; i < values.size(); i++) {
			List list = (List) values.get(i);
			for (int k = 0; k < list.size(); k++) {
				if (list.get(k) == value) {
					return (String) keys.get(i);
				}
			}
		}
		return ""; // none found
	}

	public static interface GroupVisitor {

		void onGroup(String groupName, List items);
	}
}
