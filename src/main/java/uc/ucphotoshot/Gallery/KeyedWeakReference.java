/*
 * Weak reference that also keeps its map key, so a queued reference can remove its own map entry.
 */
package uc.ucphotoshot.Gallery;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;

final class KeyedWeakReference extends WeakReference 
{
	Object key;

	public KeyedWeakReference(Object key, Object value, ReferenceQueue q) 
	{
		super(value, q);
		this.key = key;
	}
}
