// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.core;

import org.eclipse.emf.ecore.EObject;

/**
 * Object stored in a BM model.
 */
public interface IBmObject
	extends EObject
{
}
