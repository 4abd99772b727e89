// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.platform;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.emf.ecore.EObject;

/**
 * Finds the file and the project that an object was loaded from.
 */
public interface IResourceLookup
{
	IFile getPlatformResource(EObject object);

	IProject getProject(EObject object);
}
