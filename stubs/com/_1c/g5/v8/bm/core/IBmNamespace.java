// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.core;

/**
 * Namespace of a BM model, named after its project.
 */
public interface IBmNamespace
{
	String getName();
}
