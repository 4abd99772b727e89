// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.sync;

import com._1c.g5.standin.Workspace;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.metadata.mdclass.BasicTemplate;

import java.io.IOException;
import java.io.UncheckedIOException;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.QualifiedName;

/**
 * Finds the configuration object that owns a file.
 */
public class EmfObjectProvider
{
	private final IQualifiedNameFilePathConverter converter;

	public EmfObjectProvider(IQualifiedNameFilePathConverter converter)
	{
		this.converter = converter;
	}

	/**
	 * @return for a {@code Template.htmldoc}, the template whose template is the document loaded from
	 *         it; {@code null} when the file or its FQN is missing
	 */
	public EObject getOwnerByFile(IFile file)
	{
		QualifiedName fqn = file == null || !file.exists() ? null : converter.getFqn(file.getProjectRelativePath());
		if (fqn == null)
		{
			return null;
		}
		try
		{
			return new BasicTemplate(fqn.toString(), Workspace.load(file));
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
