// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.core;

import org.eclipse.emf.common.util.URI;

/**
 * URIs of objects of a BM model.
 */
public final class BmUriUtil
{
	/**
	 * @return {@code bm://<namespace>/<topObjectFqn>#<fragment>}, the URI of an object contained in a
	 *         top object
	 */
	public static URI createContainedBmObjectUri(String namespace, String topObjectFqn, String fragment)
	{
		return URI.createHierarchicalURI("bm", namespace, null, new String[] { topObjectFqn }, null, fragment); //-NLS-1$
	}

	private BmUriUtil()
	{
	}
}
