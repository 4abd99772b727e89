// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.sync;

import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com.e1c.langtool.sync.ResourceSynchronizer;
import com.e1c.langtool.v8.dt.sync.naming.TranslatedTopObjectFqnGenerator;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.inject.Inject;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.ecore.EObject;

/**
 * Base of synchronizers that copy a file that belongs to an object, such as a picture of a template.
 */
public abstract class ReplacebleExternalPropertySynchronizer
	implements ResourceSynchronizer
{
	@Inject
	protected EmfObjectProvider emfObjectProvider;

	@Inject
	protected TranslatedTopObjectFqnGenerator topObjectFqnGenerator;

	@Inject
	protected IQualifiedNameFilePathConverter qualifiedNameFilePathConverter;

	/**
	 * Copies the source file to the target file through the session.
	 */
	protected IStatus synchronize(IFile sourceFile, EObject owner, IProject targetProject, IFile targetFile,
			BmSyncSession session, IProjectTranslationProvider translationProvider, IProgressMonitor monitor)
	{
		try (InputStream contents = sourceFile.getContents())
		{
			session.storeDelayedFiles(targetFile, contents);
			return Status.OK_STATUS;
		}
		catch (CoreException | IOException e)
		{
			return Status.error("Cannot copy " + sourceFile, e); //$NON-NLS-1$
		}
	}
}
