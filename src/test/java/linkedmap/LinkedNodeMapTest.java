/*
 * Tests LinkedNodeMap and IndexedLinkedMap, which keep their entries in insertion order as linked
 * nodes. put appends a new key at the tail and replaces an existing key's value in place;
 * removeNode unlinks a key and returns its value, or null if the key is absent. The walk helper
 * removes a node while an iterator is running, to check that forward, descending and node
 * iterators skip removed nodes and still end. Equality and hash compare entries in order across
 * both classes.
 */
package linkedmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.junit.Test;

public class LinkedNodeMapTest {

	/**
	 * A fresh map a=1, b=2, c=3, d=4 in that order; each case rebuilds it because walks remove
	 * nodes.
	 */
	private static IndexedLinkedMap<String, Integer> abcd() {
		IndexedLinkedMap<String, Integer> map = new IndexedLinkedMap<>();
		map.put("a", 1);
		map.put("b", 2);
		map.put("c", 3);
		map.put("d", 4);
		return map;
	}

	/** Walks the iterator, removing the given key when the step's key comes up. */
	private static List<String> walk(LinkedNodeMap<String, Integer> map, Iterator<Entry<String, Integer>> i, String at, String remove) {
		List<String> keys = new ArrayList<>();
		while (i.hasNext()) {
			String key = i.next().getKey();
			keys.add(key);
			if (key.equals(at)) {
				// The removal happens after next() has returned the step's key, so the iterator
				// has already passed that node.
				map.removeNode(remove);
			}
		}
		return keys;
	}

	@Test
	public void putAddsAtTheTailKeepsKeysInPlaceAndIndexesThem() {
		IndexedLinkedMap<String, Integer> map = abcd();
		// Replacing b's value keeps b in second place.
		map.put("b", 20);
		assertEquals("[a=1, b=20, c=3, d=4]", map.toString());
		assertEquals(4, map.size());
		assertEquals("a", map.getHead().getKey());
		assertEquals("d", map.getTail().getKey());
		// Empty strings for at and remove never match a key, so this walk removes nothing.
		assertEquals(List.of("d", "c", "b", "a"), walk(map, map.descendingIterator(), "", ""));
		assertTrue(map.contains("c"));
		assertEquals(Integer.valueOf(3), map.removeNode("c"));
		assertFalse(map.contains("c"));
		// Removing an absent key returns null and leaves the size unchanged.
		assertNull(map.removeNode("c"));
		assertEquals(3, map.size());
		// A re-added key goes to the tail, not back to its old place.
		map.put("c", 5);
		assertEquals("[a=1, b=20, d=4, c=5]", map.toString());
		assertEquals("c", map.getTail().getKey());
	}

	@Test
	public void removalsDuringIterationSkipTheRemovedNodeAndEndCorrectly() {
		IndexedLinkedMap<String, Integer> map = abcd();
		// Removing b while at a skips b, so the walk gives a, c, d.
		assertEquals(List.of("a", "c", "d"), walk(map, map.iterator(), "a", "b"));
		map = abcd();
		// Removing the tail d while at b still lets the walk stop cleanly after c.
		assertEquals(List.of("a", "b", "c"), walk(map, map.iterator(), "b", "d"));
		map = abcd();
		// Walking down from d and removing c at d skips c.
		assertEquals(List.of("d", "b", "a"), walk(map, map.descendingIterator(), "d", "c"));
		map = abcd();
		assertEquals(List.of("d", "c", "b"), walk(map, map.descendingIterator(), "c", "a"));
		map = abcd();
		// The map stays usable after such a walk: removing c then leaves a and b.
		assertEquals(List.of("a", "b", "c"), walk(map, map.iterator(), "a", "d"));
		map.removeNode("c");
		assertEquals("[a=1, b=2]", map.toString());
	}

	@Test
	public void nodeIteratorGoesOnPastRemovals() {
		IndexedLinkedMap<String, Integer> map = abcd();
		// Removing the current node a does not stop the node iterator, which still reaches b, c
		// and d.
		assertEquals(List.of("a", "b", "c", "d"), walk(map, map.nodeIterator(), "a", "a"));
		// This walk runs on the three nodes left, b, c and d; removing c while at b skips it.
		assertEquals(List.of("b", "d"), walk(map, map.nodeIterator(), "b", "c"));
		// Removing d while at d, the last node, ends the walk and leaves only b.
		assertEquals(List.of("b", "d"), walk(map, map.nodeIterator(), "d", "d"));
		assertEquals("[b=2]", map.toString());
	}

	@Test
	public void equalityAndHashFollowTheEntriesInOrder() {
		IndexedLinkedMap<String, Integer> indexed = abcd();
		LinkedNodeMap<String, Integer> plain = new LinkedNodeMap<>();
		for (Entry<String, Integer> entry : indexed) {
			plain.put(entry.getKey(), entry.getValue());
		}
		assertEquals(indexed, plain);
		// Equal maps give equal hashes across the two classes.
		assertEquals(indexed.hashCode(), plain.hashCode());
		assertEquals(Integer.valueOf(2), plain.removeNode("b"));
		assertNotEquals(indexed, plain);
		plain.put("b", 2);
		// The same entries in a different order are not equal.
		assertNotEquals(indexed, plain);
		assertEquals("[a=1, c=3, d=4, b=2]", plain.toString());
	}
}
