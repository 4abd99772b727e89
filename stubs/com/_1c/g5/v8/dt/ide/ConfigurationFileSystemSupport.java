// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.ide;

import com._1c.g5.standin.Workspace;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPage;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * File system support of a configuration project: the file of a page is {@code <lang>.html} in the
 * folder of its document's file, in this project.
 */
public class ConfigurationFileSystemSupport
	implements IProjectFileSystemSupport
{
	private final IProject project;

	public ConfigurationFileSystemSupport(IDtProject dtProject, IProject project, IBmModelManager bmModelManager,
			IExternalPropertyManagerRegistry externalPropertyManagerRegistry)
	{
		this.project = project;
	}

	@Override
	public IFile getFile(EObject eObject)
	{
		IFile documentFile = Workspace.getFile(eObject);
		if (!(eObject instanceof HtmlDocumentPage) || documentFile == null)
		{
			return null;
		}
		return project.getFile(documentFile.getProjectRelativePath().removeLastSegments(1)
				.append(((HtmlDocumentPage) eObject).getLang()).addFileExtension("html")); //$NON-NLS-1$
	}

	@Override
	public IPath getPath(EObject eObject)
	{
		IFile file = getFile(eObject);
		return file == null ? null : file.getProjectRelativePath();
	}

	@Override
	public IPath getPath(EObject context, EReference feature)
	{
		return null;
	}
}
