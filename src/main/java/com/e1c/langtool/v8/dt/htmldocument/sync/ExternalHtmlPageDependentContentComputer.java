/*
 * Finds, for an HTML page in an external project, the same-named page files in each interface
 * language project of the translating configuration it belongs to. The sync query returns only
 * pages that exist, while the remove query returns every candidate path so that removed sources
 * clear their dependents. Both queries return an empty list when the monitor is cancelled or when
 * the external project has no translating configuration or one that is not translating.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.sync.DependentContentComputer;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;

/** Dependent html page for external file. */
public class ExternalHtmlPageDependentContentComputer implements DependentContentComputer
{

	@Inject
	private ITranslatingProjectManager translatingProjectManager;

	@Override
	public Collection<IFile> computeDependentContentToSynchronize(IFile source, boolean sourceRemoved,
			IProgressMonitor monitor)
	{
		// Dependents are synchronized only while the source still exists.
		if (!monitor.isCanceled() && !sourceRemoved)
		{
			return getExternalHtmlPage(source, true, monitor);
		}

		return Collections.emptyList();
	}

	@Override
	public Collection<IFile> computeDependentContentToRemove(IFile source, boolean sourceRemoved,
			IProgressMonitor monitor)
	{
		// Dependents are removed only after the source itself was removed.
		if (!monitor.isCanceled() && sourceRemoved)
		{
			return getExternalHtmlPage(source, false, monitor);
		}

		return Collections.emptyList();
	}

	/**
	 * Builds one candidate page per interface language; checkExist drops candidates whose file
	 * does not exist.
	 */
	private Collection<IFile> getExternalHtmlPage(IFile source, boolean checkExist,
			IProgressMonitor monitor)
	{
		Collection<IFile> result = Lists.newArrayList();
		IProject project = source.getProject();

		Optional<ITranslatingProject> translating = translatingProjectManager
				.getTranslatingForExternalProject(project);
		if (!translating.isPresent() || !translating.get().isTranslating())
		{
			// Do not synchronize if htmlPage does not belong to translatable configuration
			return result;
		}

		for (TranslateLanguage language : translating.get().getInterfaceLanguages())
		{
			// Cancelling mid-loop discards the pages already collected.
			if (monitor.isCanceled())
			{
				return Collections.emptyList();
			}

			IProject languageProject = translatingProjectManager.getLanguageProject(translating.get(),
					language);

			// A missing language project and the one holding the source itself are skipped.
			if (languageProject != null && !project.equals(languageProject))
			{
				// Html page file of this language in the language project
				IPath path = source.getProjectRelativePath()
						.removeLastSegments(1)
						.append(language.getLanguageCode())
						.addFileExtension(HtmlUtils.HTML_PAGE_FILE_EXT);
				IFile pageFile = languageProject.getFile(path);

				// For removal checkExist is false, so missing files are returned too.
				if (!checkExist || pageFile.exists())
				{
					result.add(pageFile);
				}
			}
		}

		return result;
	}
}
