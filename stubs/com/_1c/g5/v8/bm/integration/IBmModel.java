// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.integration;

import com._1c.g5.v8.bm.core.IBmEngine;

/**
 * BM model of a project.
 */
public interface IBmModel
{
	IBmEngine getEngine();

	IBmGlobalContext getGlobalContext();
}
