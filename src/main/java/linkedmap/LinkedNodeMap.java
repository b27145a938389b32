/*
 * Stores entries in a doubly linked list in insertion order and keeps a count of nodes. Every
 * iterator it hands out is registered as a removal listener in a weak-keyed map. This lets
 * removeNode tell live iterators about a node before unlinking it, while iterators no longer
 * referenced drop out on their own. Subclasses may replace findNode, the one lookup that put and
 * removeNode use.
 */
package linkedmap;

import java.util.Iterator;
import java.util.Map.Entry;
import java.util.WeakHashMap;

public class LinkedNodeMap<K, V> implements Iterable<Entry<K, V>> {

	Node<K, V> head;
	private Node<K, V> tail;
	private WeakHashMap<NodeRemovalListener<K, V>, Boolean> listeners = new WeakHashMap<LinkedNodeMap.NodeRemovalListener<K, V>, Boolean>();
	private int count = 0;

	public Entry<K, V> getHead() {
		return head;
	}

	protected Node<K, V> findNode(K key) {
		Node<K, V> n = head;
		while (n != null) {
			if (n.key.equals(key)) {
				break;
			}
			n = n.next;
		}
		return n;
	}

	/**
	 * Unlike iterator(), this one reads the head and the next links at each step, so it also
	 * reaches nodes added after it was made.
	 */
	public ForwardIterator nodeIterator() {
		ForwardIterator i = new ForwardIterator();
		listeners.put(i, false);
		return i;
	}

	public Entry<K, V> getTail() {
		return tail;
	}

	public Iterator<Entry<K, V>> descendingIterator() {
		DescendingIterator<K, V> i = new DescendingIterator<K, V>(tail, head);
		listeners.put(i, false);
		return i;
	}

	/**
	 * Adds the entry at the tail; a key already held keeps its place and takes the new value.
	 */
	public void put(K key, V value) {
		Node<K, V> n = findNode(key);
		if (n != null) {
			n.value = value;
			return;
		}
		n = new Node<K, V>();
		n.key = key;
		n.value = value;
		n.prev = tail;
		if (tail != null) {
			tail.next = n;
		} else { // first item
			head = n;
		}
		tail = n;
		count++;
	}

	public V removeNode(K key) {
		Node<K, V> n = findNode(key);
		if (n == null) {
			return null;
		}
		count--;
		// let live iterators step past the removed node
		if (!listeners.isEmpty()) {
			// Runs before the unlinking below, while n still points at its neighbours, so
			// iterators can use those links to move off it.
			for (NodeRemovalListener<K, V> l : listeners.keySet()) {
				l.onNodeRemoved(n);
			}
		}
		Node<K, V> h = n.prev;
		Node<K, V> t = n.next;
		// head
		if (h != null) {
			h.next = t;
		} else { // first item
			head = t;
		}
		// tail
		if (n.next != null) {
			n.next.prev = h;
		} else { // last item
			tail = h;
		}
		n.next = null;
		n.prev = null;
		return n.value;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof LinkedNodeMap)) {
			return false;
		}
		LinkedNodeMap<?, ?> that = (LinkedNodeMap<?, ?>) obj;
		// Equal only when both maps hold the same entries in the same order; node equality
		// compares key and value with equals.
		if (this.size() != that.size()) {
			return false;
		}
		Iterator<?> e1 = this.iterator();
		Iterator<?> e2 = that.iterator();
		while (e1.hasNext() && e2.hasNext()) {
			Object o1 = e1.next();
			Object o2 = e2.next();
			if (!(o1 == null ? o2 == null : o1.equals(o2))) {
				return false;
			}
		}
		return !(e1.hasNext() || e2.hasNext());
	}

	@Override
	public int hashCode() {
		// Sums the entry hashes, so the result ignores order, and maps that are equal under equals
		// still get the same hash.
		int h = 0;
		for (Entry<K, V> entry : this) {
			h += entry.hashCode();
		}
		return h;
	}

	@Override
	public Iterator<Entry<K, V>> iterator() {
		AscendingIterator<K, V> i = new AscendingIterator<K, V>(head, tail);
		listeners.put(i, false);
		return i;
	}

	public int size() {
		return count;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("[");
		Iterator<Entry<K, V>> i = iterator();
		while (i.hasNext()) {
			sb.append(i.next().toString());
			if (i.hasNext()) {
				sb.append(", ");
			}
		}
		sb.append("]");
		return sb.toString();
	}

	/**
	 * Links and value are changed only through the map; setValue is refused, so put is the way to
	 * replace a value.
	 */
	static class Node<K, V> implements Entry<K, V> {

		K key;
		V value;

		Node<K, V> next;
		Node<K, V> prev;

		// Entry

		@Override
		public boolean equals(Object o) {
			if (o == this)
				return true;

			if (!(o instanceof Node))
				return false;

			Node<?, ?> node = (Node<?, ?>) o;
			return !(!key.equals(node.key) || !value.equals(node.value));
		}

		@Override
		public K getKey() {
			return key;
		}

		@Override
		public V getValue() {
			return value;
		}

		@Override
		public int hashCode() {
			return key.hashCode() ^ value.hashCode();
		}

		@Override
		public V setValue(V object) {
			throw new UnsupportedOperationException(
					"An entry modification is not supported");
		}

		@Override
		public String toString() {
			return key + "=" + value;
		}

	}

	/**
	 * Tracks the last node returned rather than the next one. Over A,B,C after returning B,
	 * removing B moves current back to A, and the next call returns A.next, which the unlink has
	 * made C. Removing the head sets atStart, so the next call starts from the new head.
	 */
	private class ForwardIterator implements Iterator<Entry<K, V>>,
			NodeRemovalListener<K, V> {

		private Node<K, V> current;
		private boolean atStart = true;

		@Override
		public void onNodeRemoved(Node<K, V> node) {
			if (node == current) {
				current = current.prev;
				atStart = current == null;
			}
		}

		public Entry<K, V> next() {
			Node<K, V> next;
			if (atStart) {
				atStart = false;
				next = head;
			} else {
				next = current != null ? current.next : null;
			}
			return current = next;
		}

		@Override
		public boolean hasNext() {
			return atStart ? head != null : ((current != null && current.next != null));
		}
	}

	/**
	 * Walks from tail to head: forward moves to prev, and backward, used when the end node is
	 * removed, moves toward the tail.
	 */
	private static class DescendingIterator<K, V> extends
			BaseNodeIterator<K, V> {
		DescendingIterator(Node<K, V> next, Node<K, V> end) {
			super(next, end);
		}

		@Override
		Node<K, V> backward(Node<K, V> node) {
			return node.next;
		}

		@Override
		Node<K, V> forward(Node<K, V> node) {
			return node.prev;
		}
	}

	interface NodeRemovalListener<K, V> {
		void onNodeRemoved(Node<K, V> node);
	}

	static class AscendingIterator<K, V> extends BaseNodeIterator<K, V> {
		AscendingIterator(Node<K, V> next, Node<K, V> end) {
			super(next, end);
		}

		@Override
		Node<K, V> backward(Node<K, V> node) {
			return node.prev;
		}

		@Override
		Node<K, V> forward(Node<K, V> node) {
			return node.next;
		}
	}

	/**
	 * next is the node the next call returns and end is the last node to return, both fixed at
	 * creation, so nodes appended later are never visited. Over A,B,C after returning A, next is
	 * B; removing B sets next to forward(B), which is still C because listeners run before the
	 * unlink.
	 */
	private static abstract class BaseNodeIterator<K, V> implements Iterator<Entry<K, V>>, NodeRemovalListener<K, V> {

		Node<K, V> next;
		Node<K, V> end;

		BaseNodeIterator(Node<K, V> next, Node<K, V> end) {
			this.end = end;
			this.next = next;
		}

		private Node<K, V> advance() {
			// A null end means the map was empty at creation, or the remaining reachable nodes
			// were removed.
			return (next == end || end == null) ? null : forward(next);
		}

		@Override
		public void onNodeRemoved(Node<K, V> node) {
			if (end == node && node == next) {
				end = next = null;
			}
			if (end == node) {
				end = backward(end);
			}
			if (next == node) {
				next = advance();
			}
		}

		@Override
		public Entry<K, V> next() {
			Node<K, V> n = next;
			next = advance();
			return n;
		}

		@Override
		public boolean hasNext() {
			return next != null;
		}

		abstract Node<K, V> backward(Node<K, V> node);

		abstract Node<K, V> forward(Node<K, V> node);
	}
}
