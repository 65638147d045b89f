/*
 * Access-ordered map capped at 512 entries: a put that grows it past that evicts the least
 * recently used entry.
 */
package uc.ucphotoshot.Gallery;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMap extends LinkedHashMap 
{
	final WeakValueCache owner;
	final int maxSize;

	LruMap(WeakValueCache owner) 
	{
		super(16, 0.75F, true);
		this.owner = owner;
		maxSize = 512;
	}

	protected final boolean removeEldestEntry(Map.Entry eldest) 
	{
		return size() > maxSize;
	}
}
