/*
 * Cache that stores each value strongly in a 512-entry LRU map and weakly by key, so get still
 * finds a value evicted from the LRU until the garbage collector reclaims it. Cleared references
 * are purged from the weak map at the start of each get and put, and every public method
 * synchronizes on the cache.
 */
package uc.ucphotoshot.Gallery;

import java.lang.ref.ReferenceQueue;
import java.util.HashMap;

public final class WeakValueCache 
{
	private final HashMap refMap = new HashMap();
	private ReferenceQueue queue = new ReferenceQueue();
	private final HashMap strongMap = new LruMap(this);

	/**
	 * Drops map entries whose values have been collected, using the key each reference carries. A
	 * key put again since keeps its newer reference.
	 */
	private void removeCollected() 
	{
		for (KeyedWeakReference e = (KeyedWeakReference) queue.poll(); e != null; e = (KeyedWeakReference) queue
				.poll()) {
			refMap.remove(e.key, e);
		}
	}

	public final synchronized Object get(Object key) 
	{
		removeCollected();
		Object hard = strongMap.get(key);
		if (hard == null) {
			KeyedWeakReference weak = (KeyedWeakReference) refMap.get(key);
			if (weak == null) 
			{
				return null;
			}
			hard = weak.get();
		}
		return hard;
	}

	public final synchronized Object put(Object key, Object value) 
	{
		removeCollected();
		strongMap.put(key, value);
		KeyedWeakReference weak = (KeyedWeakReference) refMap.put(key,
				new KeyedWeakReference(key, value, queue));
		// Returns the earlier value for the key if it is still reachable, otherwise null.
		return weak == null ? null : weak.get();
	}

	public final synchronized void clear() 
	{
		strongMap.clear();
		refMap.clear();
		queue = new ReferenceQueue();
	}
}
