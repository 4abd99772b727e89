// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.filesystem;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Places the files of the objects of a project.
 */
public interface IProjectFileSystemSupport
{
	IFile getFile(EObject eObject);

	IPath getPath(EObject eObject);

	IPath getPath(EObject context, EReference feature);
}
