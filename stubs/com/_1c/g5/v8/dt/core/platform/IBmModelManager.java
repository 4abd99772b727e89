// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.platform;

import com._1c.g5.v8.bm.core.IBmNamespace;
import com._1c.g5.v8.bm.integration.IBmModel;

import org.eclipse.core.resources.IProject;

/**
 * Gives the BM model of a project.
 */
public interface IBmModelManager
{
	/**
	 * @return the model of the project, or {@code null} when it has none
	 */
	IBmModel getModel(IProject project);

	IBmNamespace getBmNamespace(IProject project);
}
