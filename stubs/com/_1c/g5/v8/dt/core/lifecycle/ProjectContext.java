// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.lifecycle;

import com._1c.g5.v8.dt.core.platform.IDtProject;

/**
 * Project that a lifecycle participant is run for.
 */
public class ProjectContext
{
	private final IDtProject project;

	public ProjectContext(IDtProject project)
	{
		this.project = project;
	}

	public IDtProject getProject()
	{
		return project;
	}
}
