// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.sync;

import java.util.Collection;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Gives the files that follow a changed or removed file.
 */
public interface DependentContentComputer
{
	Collection<IFile> computeDependentContentToSynchronize(IFile source, boolean sourceRemoved,
			IProgressMonitor monitor);

	Collection<IFile> computeDependentContentToRemove(IFile source, boolean sourceRemoved, IProgressMonitor monitor);
}
