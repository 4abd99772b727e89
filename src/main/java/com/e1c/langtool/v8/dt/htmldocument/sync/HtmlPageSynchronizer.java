/*
 * Synchronizes one language page file of an HTML template into the translated project. The owning
 * template is found through the Template.htmldoc file in the page's folder, and the target folder
 * comes from the file path of the owner's translated FQN. A page of a project language is copied
 * under its own name. When filling empty HTML translations from the source is enabled, the same
 * page is also copied under each interface language that lacks a page and whose fallback chain
 * ends at this page's language. Every failed precondition returns the files synchronized so far,
 * logging only in debug mode.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import com._1c.g5.v8.dt.htmldocument.model.HtmlDocument;
import com._1c.g5.v8.dt.metadata.mdclass.BasicTemplate;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.sync.SyncSession;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.TranslationProperties;
import com.e1c.langtool.v8.dt.internal.htmldocument.HtmlPlugin;
import com.e1c.langtool.v8.dt.sync.BmSyncSession;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.common.collect.Sets;
import com.google.inject.Inject;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.xtext.naming.QualifiedName;

public class HtmlPageSynchronizer
	extends AbstractHtmlPageSynchronizer
{
	private static final String ID = "com.e1c.langtool.v8.dt.htmldocument.HtmlPage";
	/**
	 * Name of the template file that sits next to the page files.
	 */
	private static final String TEMPLATE_NAME = "Template.htmldoc";

	@Inject
	protected EmfObjectProvider emfObjectProvider;

	/**
	 * Separate from the parent's private field, which is not visible here.
	 */
	@Inject
	private TranslationPreferences preferences;

	@Override
	public String getId()
	{
		return ID;
	}

	@Override
	public Collection<IResource> synchronize(IFile sourceFile, ITranslatingProject sourceProject,
			ITranslatedProject target, SyncSession session, IProgressMonitor monitor)
	{
		// Ordered and free of duplicates; it holds every target file written by this call.
		Collection<IResource> result = Sets.newLinkedHashSet();

		// Get the template file next to the page
		IPath sourcePath = sourceFile.getProjectRelativePath();
		// For a source page at a/b/de.x the template looked up is a/b/Template.htmldoc.
		IPath path = sourcePath.removeLastSegments(1).append(TEMPLATE_NAME);
		IFile emfResource = sourceProject.getProject().getFile(path);
		if (!emfResource.exists())
		{
			return result;
		}

		// The FQN comes from the template's path, not from the page's path.
		QualifiedName fqn = qualifiedNameFilePathConverter.getFqn(path);
		if (fqn == null || fqn.isEmpty())
		{
			if (HtmlPlugin.getDefault().isDebugging())
			{
				System.out.println("FQN is empty. Cannot synchronize file: " + sourceFile.getFullPath().toString());
			}
			return result;
		}

		// Only a BM session can store the delayed files that synchronize writes.
		if (!sourceFile.isAccessible() || !(session instanceof BmSyncSession))
		{
			if (HtmlPlugin.getDefault().isDebugging())
			{
				System.out.println("Cannot synchronize file: " + sourceFile.getFullPath().toString());
			}
			return result;
		}

		BmSyncSession bmSession = (BmSyncSession) session;
		IProjectTranslationProvider translationProvider = bmSession.getTranslationProvider();

		TranslationProperties properties = preferences
				.getTranslationProperties(sourceProject.getProject());
		// The page's language is its file name without extension: a/b/de.x gives de.
		String languageCode = sourceFile.getProjectRelativePath().removeFileExtension().lastSegment();
		List<String> languageCodes = getLanguageCodes(bmSession.getTranslationProvider());
		// A page of a language outside the project is still processed when it may serve as a fill
		// source for empty languages.
		if (languageCodes.contains(languageCode) || properties.fillEmptyHtmlTranslationFromSource())
		{
			EObject owner = emfObjectProvider.getOwnerByFile(emfResource);
			if (owner == null)
			{
				if (HtmlPlugin.getDefault().isDebugging())
				{
					System.out.println("Owner not found. Cannot synchronize file: " + sourceFile.getFullPath().toString());
				}
				return result;
			}

			// The target location follows the owner's translated name, so renamed top objects land
			// in their translated folder.
			String translatedFqn = topObjectFqnGenerator.generateFqn(owner, translationProvider);
			String filePath = null;
			if (translatedFqn != null)
			{
				filePath = qualifiedNameFilePathConverter.getFilePath(translatedFqn);
			}

			if (filePath == null)
			{
				if (HtmlPlugin.getDefault().isDebugging())
				{
					System.out.println("Target file path is empty. Cannot synchronize file: " + sourceFile.getFullPath().toString());
				}
				return result;
			}

			IPath targetPath = new Path(filePath);
			// Only the folder is taken from the translated file path; the page keeps its source
			// file name.
			targetPath = targetPath.removeLastSegments(1).append(sourcePath.lastSegment());
			IFile targetFile = target.getProject().getFile(targetPath);

			// Pages of non-project languages are not copied under their own name; they only feed
			// the fill step below.
			if (languageCodes.contains(languageCode))
			{
				try
				{
					synchronize(sourceFile, targetFile, bmSession);
					result.add(targetFile);
				}
				catch (CoreException | IOException e)
				{
					IStatus status = HtmlPlugin.createErrorStatus(
							MessageFormat.format("Failed synchronizing file: \"{0}\" to: \"{1}\"", //$NON-NLS-1$
									sourceFile, targetFile), e);
					HtmlPlugin.log(status);
					// A failed direct copy also skips the fill step.
					return result;
				}
			}

			if (properties.fillEmptyHtmlTranslationFromSource())
			{
				synchronizeDependentEmptyLanguages(owner, sourceFile, sourceProject, targetFile, target,
						properties, bmSession, result);
			}
		}

		return result;
	}

	/**
	 * For each interface language with no page, follows the fallback chain until it reaches a
	 * language that has a page. If that language is the one of sourceFile, the source page is
	 * copied under the missing language's name in the target folder; a chain ending at another
	 * page's language is left to that page's own sync. The owner is cast to BasicTemplate with an
	 * HtmlDocument template.
	 */
	private void synchronizeDependentEmptyLanguages(EObject eObject, IFile sourceFile, ITranslatingProject sourceProject,
			IFile targetFile, ITranslatedProject target, TranslationProperties properties, BmSyncSession bmSession,
			Collection<IResource> result)
	{
		HtmlDocument doc = (HtmlDocument) ((BasicTemplate) eObject).getTemplate();
		List<String> langs = getPages(doc);
		for (TranslateLanguage language : sourceProject.getInterfaceLanguages())
		{
			if (!langs.contains(language.getLanguageCode()))
			{
				TranslateLanguage newLang = properties.getLanguageToFillEmptyInterfaceTranslation(language);
				if (newLang == null)
				{
					continue;
				}

				// checked stops cycles in the fallback chain: with kk → ru → en, where only en has
				// a page and the source is en.x, the page is copied as kk.x and adding en ends the
				// loop.
				Set<String> checked = Sets.newHashSet(language.getLanguageCode());
				while (newLang != null && !checked.contains(newLang.getLanguageCode()))
				{
					if (!langs.contains(newLang.getLanguageCode()))
					{
						checked.add(newLang.getLanguageCode());
						newLang = properties.getLanguageToFillEmptyInterfaceTranslation(newLang);
					}
					else
					{
						String sourceLangCode = sourceFile.getFullPath().removeFileExtension().lastSegment();
						// The chain ends at another language's page, so that page's own sync
						// handles this gap.
						if (!sourceLangCode.equals(newLang.getLanguageCode()))
						{
							break;
						}

						IPath targetPath = targetFile.getProjectRelativePath()
								.removeLastSegments(1)
								.append(language.getLanguageCode())
								.addFileExtension(HtmlUtils.HTML_PAGE_FILE_EXT);
						IFile tFile = target.getProject().getFile(targetPath);

						try
						{
							synchronize(sourceFile, tFile, bmSession);
							result.add(tFile);
							// Marking the language as checked ends the while loop after a
							// successful copy.
							checked.add(newLang.getLanguageCode());
						}
						catch (CoreException | IOException e)
						{
							IStatus status = HtmlPlugin.createErrorStatus(
									MessageFormat.format("Failed synchronizing file: \"{0}\" to: \"{1}\"", //$NON-NLS-1$
											sourceFile, tFile), e);
							HtmlPlugin.log(status);
							// After a failed copy this missing language is dropped and the loop
							// goes on with the next one.
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Language codes of the source template's pages, in page order.
	 */
	private List<String> getPages(HtmlDocument doc)
	{
		return doc.getPages().stream().map(page -> page.getLang()).collect(Collectors.toList());
	}
}
