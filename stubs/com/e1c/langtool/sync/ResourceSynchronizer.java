// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.sync;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Synchronizes a file of a translating project into a translated project.
 */
public interface ResourceSynchronizer
{
	String getId();

	/**
	 * @return the files written in the translated project
	 */
	Collection<IResource> synchronize(IFile sourceFile, ITranslatingProject sourceProject, ITranslatedProject target,
			SyncSession session, IProgressMonitor monitor);
}
