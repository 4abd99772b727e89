/*
 * Copies one HTML page file from a source project into a target file through a BmSyncSession,
 * which stores the content as a delayed file. The page text is rewritten only when the translating
 * project changes its default language: metadata links are then replaced using the source
 * project's BM model. After the copy, if the persistent key mapping cache is enabled and the
 * converter manager works in the project's default language, the converted key is updated from the
 * source path to the target path. Subclasses pick the source and target files and call
 * synchronize.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.converter.IConverterManager;
import com.e1c.langtool.converter.IConverterService;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.sync.ResourceSynchronizer;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.sync.BmSyncSession;
import com.e1c.langtool.v8.dt.sync.naming.TranslatedTopObjectFqnGenerator;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.xtext.naming.IQualifiedNameConverter;

public abstract class AbstractHtmlPageSynchronizer implements ResourceSynchronizer
{

	@Inject
	protected IQualifiedNameConverter qualifiedNameConverter;

	@Inject
	protected IQualifiedNameFilePathConverter qualifiedNameFilePathConverter;

	@Inject
	protected IBmModelManager modelManager;

	@Inject
	protected TranslatedTopObjectFqnGenerator topObjectFqnGenerator;

	/**
	 * Private, so subclasses that need translation properties inject their own instance.
	 */
	@Inject
	private TranslationPreferences preferences;

	@Inject
	protected IConverterService converterService;

	/**
	 * Returns the codes of the translating project's languages in the order the project gives
	 * them; duplicate codes are kept.
	 */
	protected List<String> getLanguageCodes(IProjectTranslationProvider translationProvider)
	{
		return translationProvider.getProject().getLanguages().stream()
				.map(Language::getLanguageCode)
				.collect(Collectors.toList());
	}

	/**
	 * Copies sourceFile into targetFile and then updates the key mapping cache; I/O and resource
	 * errors go to the caller.
	 */
	protected void synchronize(IFile sourceFile, IFile targetFile, BmSyncSession bmSession)
			throws IOException, CoreException
	{
		IProjectTranslationProvider translationProvider = bmSession.getTranslationProvider();
		try (InputStream inputStream = sourceFile.getContents())
		{
			// With a changed default language the whole page is read as text so its metadata links
			// can be rewritten; otherwise the raw stream is stored byte for byte.
			if (translationProvider.getProject().isChangeDefaultLanguage())
			{
				IProject sourceProject = translationProvider.getProject().getSourceProject().getProject();
				String pageText = HtmlUtils.getPageText(inputStream);
				if (HtmlUtils.hasMdLinks(pageText))
				{
					IBmModel model = modelManager.getModel(sourceProject);
					// Without a model for the source project the page is stored with its links
					// unchanged.
					if (model != null)
					{
						pageText = HtmlUtils.replaceMdLinks(pageText, model, translationProvider, topObjectFqnGenerator, qualifiedNameConverter);
					}
				}
				// The rewritten text is re-encoded as UTF-8 before storing.
				bmSession.storeDelayedFiles(targetFile, new ByteArrayInputStream(pageText.getBytes(StandardCharsets.UTF_8)));
			}
			else
			{
				bmSession.storeDelayedFiles(targetFile, inputStream);
			}
		}

		// With the persistent key mapping cache enabled, files of the default language
		// also update their converted key
		IProject project = translationProvider.getProject().getSourceProject().getProject();
		if (preferences.getTranslationProperties(project).isEnablePersistentKeyMappingCache())
		{
			IConverterManager manager = converterService.getManager(project);
			TranslateLanguage language = manager.getLanguage();
			// Only a manager working in the default language of the translating project updates
			// the converted key.
			if (language.getLanguageCode()
					.equals(translationProvider.getProject().getDefaultLanguage().getLanguageCode()))
			{
				manager.updateConvertedKey(sourceFile.getProjectRelativePath(),
						targetFile.getProjectRelativePath());
			}
		}
	}
}
