// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * Gives the host IDE's project of a workspace project.
 */
public interface IDtProjectManager
{
	/**
	 * @return the project, or {@code null} when it is not a project of the workspace
	 */
	IDtProject getDtProject(IProject project);
}
