// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.metadata;

import com._1c.g5.v8.bm.core.IBmObject;

/**
 * Knows the owners of external properties, such as the template that owns an HTML document.
 */
public interface IExternalPropertyManager
{
	/**
	 * @return the owner of the object, or {@code null} when it has none
	 */
	<T> T getOwner(IBmObject object, Class<T> ownerType);
}
