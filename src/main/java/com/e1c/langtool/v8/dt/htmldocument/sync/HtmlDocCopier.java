/*
 * Copies an HTML document BM object into a translated project and then corrects its page list.
 * After the inherited containment copy, pages whose language is not a project language are
 * dropped, and pages are added for each remaining project language whose page file is accessible
 * in that language's project. If the source project's translation properties ask to fill empty
 * HTML translations from the source, pages are also added for every source interface language
 * still without one. The translated top object FQN is computed lazily from the source root unless
 * a caller sets it first.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import com._1c.g5.v8.bm.core.IBmNamespace;
import com._1c.g5.v8.bm.core.IBmPlatformTransaction;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocument;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentFactory;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPackage;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPage;
import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com._1c.g5.v8.dt.platform.version.Version;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.TranslationProperties;
import com.e1c.langtool.v8.dt.sync.BmObjectCopier;
import com.e1c.langtool.v8.dt.sync.naming.TranslatedTopObjectFqnGenerator;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

public class HtmlDocCopier
		extends BmObjectCopier
{

	@Inject
	private transient TranslatedTopObjectFqnGenerator fqnGenerator;

	@Inject
	private transient ITranslatingProjectManager translatingProjectManager;

	@Inject
	private transient TranslationPreferences preferences;

	/**
	 * Kept for lazy FQN generation of the copied top object.
	 */
	private final transient EObject sourceRoot;

	/**
	 * Its folder is where language page files are looked up in each language project.
	 */
	private final transient IFile sourceFile;

	/**
	 * Cached result of getTranslatedTopObjectFqn, or a value preset by the setter.
	 */
	private String translatedTopObjectFqn;

	public HtmlDocCopier(IProject project, IBmPlatformTransaction transaction, EObject sourceRoot,
			IFile sourceFile, IProjectTranslationProvider translationProvider, IBmNamespace targetNamespace,
			Version runtimeVersion)
	{
		super(project, transaction, sourceRoot, translationProvider, targetNamespace, runtimeVersion);
		this.sourceRoot = sourceRoot;
		this.sourceFile = sourceFile;
	}

	/**
	 * A null result from the generator is not cached, so the next call generates again.
	 */
	protected String getTranslatedTopObjectFqn()
	{
		if (translatedTopObjectFqn == null)
		{
			translatedTopObjectFqn = fqnGenerator.generateFqn(sourceRoot, translationProvider);
		}
		return translatedTopObjectFqn;
	}

	/**
	 * Overrides the lazily generated FQN; passing null makes the next getter call generate it
	 * again.
	 */
	public void setTranslatedTopObjectFqn(String translatedTopObjectFqn)
	{
		this.translatedTopObjectFqn = translatedTopObjectFqn;
	}

	/**
	 * For copied HTML document pages keeps only pages of project languages and adds pages
	 * for accessible language files and, if enabled, for empty interface languages.
	 */
	@Override
	protected void copyContainment(EReference eReference, EObject eObject, EObject copyEObject)
	{
		// The pages are first copied as they are; the filtering below works on the copy only.
		super.copyContainment(eReference, eObject, copyEObject);

		if (!eObject.eIsSet(eReference) || !HtmlDocumentPackage.Literals.HTML_DOCUMENT__PAGES.equals(eReference)
				|| translationProvider.getProject().getInterfaceLanguages().isEmpty()
				|| !(copyEObject instanceof HtmlDocument))
		{
			return;
		}

		// Keys are language codes; on duplicate codes the first language wins, and a key is
		// removed once a page claims it.
		Map<String, Language> languageCodes = getLanguages(translationProvider);

		HtmlDocument doc = (HtmlDocument) copyEObject;
		Iterator<HtmlDocumentPage> iterator = doc.getPages().iterator();
		// A page survives only if its language is still unclaimed; for languages {en, de} and
		// pages [en, fr, en], fr and the second en are removed and only de is left for the loop
		// below.
		while (iterator.hasNext())
		{
			HtmlDocumentPage page = iterator.next();
			if (languageCodes.containsKey(page.getLang()))
			{
				languageCodes.remove(page.getLang());
			}
			else
			{
				iterator.remove();
			}
		}

		// Folder of the source page set; each language page file sits there under the language
		// code with the HTML page extension.
		IPath path = sourceFile.getProjectRelativePath().removeLastSegments(1);
		ITranslatingProject project = translationProvider.getProject().getSourceProject();
		for (Map.Entry<String, Language> entry : languageCodes.entrySet())
		{
			// Only a TranslateLanguage can be mapped to its language project.
			if (!(entry.getValue() instanceof TranslateLanguage))
			{
				continue;
			}

			String lang = entry.getKey();
			IProject languageProject = translatingProjectManager.getLanguageProject(project,
					(TranslateLanguage) entry.getValue());
			// A language without a language project gets no page here.
			if (languageProject == null)
			{
				continue;
			}
			IFile pageFile = languageProject.getFile(path.append(lang).addFileExtension(HtmlUtils.HTML_PAGE_FILE_EXT));
			// A page is added only when the language file is accessible, so languages without a
			// translated file get none here.
			if (pageFile.isAccessible())
			{
				HtmlDocumentPage page = HtmlDocumentFactory.eINSTANCE.createHtmlDocumentPage();
				page.setLang(lang);
				doc.getPages().add(page);
			}
		}

		TranslationProperties properties = preferences
				.getTranslationProperties(project.getProject());
		// Fills the gaps left above with pages for every interface language of the source project
		// that still has no page.
		if (properties.fillEmptyHtmlTranslationFromSource())
		{
			List<String> langs = getPages(doc);
			for (TranslateLanguage toTranslate : project.getInterfaceLanguages())
			{
				if (!langs.contains(toTranslate.getLanguageCode()))
				{
					HtmlDocumentPage page = HtmlDocumentFactory.eINSTANCE.createHtmlDocumentPage();
					page.setLang(toTranslate.getLanguageCode());
					doc.getPages().add(page);
				}
			}
		}
	}

	/**
	 * Language codes of the document's pages, in page order.
	 */
	private List<String> getPages(HtmlDocument doc)
	{
		return doc.getPages().stream().map(page -> page.getLang()).collect(Collectors.toList());
	}

	/**
	 * Maps each language code of the translating project to its language, keeping the first on
	 * duplicate codes.
	 */
	protected Map<String, Language> getLanguages(IProjectTranslationProvider translationProvider)
	{
		return translationProvider.getProject().getLanguages().stream()
				.collect(Collectors.toMap(Language::getLanguageCode, Function.identity(), (x1, x2) -> x1));
	}
}
