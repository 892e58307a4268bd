/*
 * Holds a turn order as a list of entries. Entries are placed by a linear scan on add, values are
 * found with equals, and entries are removed by index.
 */
package net.tslat.tslatdnd.util;

import java.util.ArrayList;

// Entries kept in descending key order; equal keys are allowed, later ones after earlier ones
public class SequentialMap<T> {
	private final ArrayList<SequentialMapEntry<T>> entries = new ArrayList<SequentialMapEntry<T>>();

	public void add(int key, T value) {
		int i = 0;

		// The scan passes every key at or above the new one, so ties go after: adding 5 to 9, 5, 2
		// gives 9, 5, 5, 2.
		while (i < entries.size() && entries.get(i).getKey() >= key)
			i++;
		entries.add(i, new SequentialMapEntry<T>(key, value));
	}

	public void clear() {
		entries.clear();
	}

	public boolean isEmpty() {
		return entries.isEmpty();
	}

	/**
	 * This is the live list, not a copy, so changes made through it skip the ordering in add.
	 */
	public ArrayList<SequentialMapEntry<T>> getEntries() {
		return entries;
	}

	public boolean containsValue(T value) {
		return indexOfValue(value) >= 0;
	}

	public int indexOfValue(T value) {
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i).getValue().equals(value))
				return i;
		}
		return -1;
	}

	public void remove(int index) {
		entries.remove(index);
	}

	public static class SequentialMapEntry<T> {
		private final int key;
		private final T value;

		public SequentialMapEntry(int key, T value) {
			this.key = key;
			this.value = value;
		}

		public int getKey() {
			return key;
		}

		public T getValue() {
			return value;
		}
	}
}
