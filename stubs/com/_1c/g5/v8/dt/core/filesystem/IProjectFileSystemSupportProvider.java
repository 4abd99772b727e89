// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.filesystem;

import org.eclipse.core.resources.IProject;

/**
 * Gives the file system support of a project: the one registered for it.
 */
public interface IProjectFileSystemSupportProvider
{
	IProjectFileSystemSupport getProjectFileSystemSupport(IProject project);

	void registerProjectFileSystemSupportExtension(IProject project, IProjectFileSystemSupport support);
}
