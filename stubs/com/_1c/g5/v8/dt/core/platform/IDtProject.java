// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IProject;

/**
 * Project of the host IDE.
 */
public interface IDtProject
{
	IProject getWorkspaceProject();

	String getType();
}
