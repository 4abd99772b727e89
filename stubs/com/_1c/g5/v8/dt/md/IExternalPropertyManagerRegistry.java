// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.md;

import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.metadata.IExternalPropertyManager;

/**
 * Gives the external property manager of a BM model.
 */
public interface IExternalPropertyManagerRegistry
{
	IExternalPropertyManager getExternalPropertyManager(IBmModel model);
}
