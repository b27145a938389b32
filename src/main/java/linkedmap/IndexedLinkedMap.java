/*
 * Keeps a hash index beside the linked list, so findNode, and with it put and removeNode, looks up
 * keys without walking the nodes.
 */
package linkedmap;

import java.util.HashMap;

public class IndexedLinkedMap<K, V> extends LinkedNodeMap<K, V> {

	private HashMap<K, Node<K, V>> index;

	public IndexedLinkedMap() {
		index = new HashMap<K, Node<K, V>>();
	}

	@Override
	protected Node<K, V> findNode(K key) {
		return index.get(key);
	}

	public boolean contains(K key) {
		return index.containsKey(key);
	}

	@Override
	public void put(K key, V value) {
		super.put(key, value);
		// a new key was added at the tail
		if (!index.containsKey(key)) {
			// super.put found no node through the index, so it appended one, and the tail is that
			// node.
			index.put(key, (Node<K, V>) getTail());
		}
	}

	@Override
	public V removeNode(K key) {
		V removed = super.removeNode(key);
		index.remove(key);
		return removed;
	}
}
