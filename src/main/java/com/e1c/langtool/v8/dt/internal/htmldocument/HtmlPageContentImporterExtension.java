package com.e1c.langtool.v8.dt.internal.htmldocument;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocument;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentFactory;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPackage;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPage;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com._1c.g5.v8.dt.metadata.IExternalPropertyManager;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension;
import com.e1c.langtool.v8.dt.htmldocument.sync.HtmlUtils;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Расширение импорта для переведенных страниц html-документов.
 * <p>
 * При импорте страниц html-документов проверяет что все файлы дополнительных страниц документа
 * существуют. В противном случае исключает несуществующие страницы из модели.
 *
 */
public class HtmlPageContentImporterExtension
    extends AbstractHtmlPageExtension
    implements IResourceContentImporterExtension
{

    /**
     * Поставщик файловой системы.
     */
    @Inject
    private IProjectFileSystemSupportProvider provider;


    /**
     * Поиск ресурсов.
     */
    @Inject
    private IResourceLookup resourceLookup;


    /**
     * Реестр менеджеров внешних свойств.
     */
    @Inject
    private IExternalPropertyManagerRegistry externalPropertyManagerRegistry;


    /**
     * Менеджер моделей.
     */
    @Inject
    private IBmModelManager bmModelManager;

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<EClass> targets()
    {
        // Limits afterImport to HtmlDocument objects, which the cast below relies on.
        return Arrays.asList(HtmlDocumentPackage.Literals.HTML_DOCUMENT);
    }

    /**
     * {@inheritDoc}
     */
    @SuppressWarnings({ "deprecation", "restriction" })
    @Override
    public void afterImport(IBmEngine engine,
        IBmTransaction transaction,
        Resource eResource,
        IPath resourcePath,
        IBmObject importedBmObject)
    {
        IProject project = resourceLookup.getProject(importedBmObject);
        ITranslatingProject translatingProject = translatingProjectManager.getProject(project);
        // Projects that are not being translated keep their pages unchanged.
        if (translatingProject == null || !translatingProject.isTranslating())
        {
            return;
        }
        HtmlDocument document = (HtmlDocument)importedBmObject;

        // Captured before the loop. Pages that already exist are never checked or removed here;
        // only pages added below are.
        List<String> existedLanguages = document.getPages()
            .stream()
            .map(HtmlDocumentPage::getLang)
            .collect(Collectors.toList());

        // Null when the project has no BM model or the owner lookup fails. In that case page files
        // are searched next to the document file.
        EObject owner = getObjectOwner(importedBmObject, project);

        // Убеждаемся что все страницы имеют соответствующие файлы
        for (TranslateLanguage language : translatingProject.getInterfaceLanguages())
        {

            if (existedLanguages.contains(language.getLanguageCode()))
            {
                continue;
            }

            IProject languageProject =
                translatingProjectManager.getLanguageProject(translatingProject, language);

            // Languages without a language project get no page.
            if (languageProject == null)
                continue;

            HtmlDocumentPage page =
                HtmlDocumentFactory.eINSTANCE.createHtmlDocumentPage();
            page.setLang(language.getLanguageCode());

            // The page is attached before its file is located, because the owner branch resolves
            // the file from the page object itself. It is removed again below if the file is
            // absent.
            document.getPages()
                .add(page);

            IFile pageFile;
            // TODO:Много раз получаются файлы страниц могут кэшировать и хранить
            // кэши в зависимости от проекта в котором анализируется модель
            if (owner == null)
            {
                // файл страницы рядом с файлом документа
                pageFile = languageProject.getFile(resourcePath.removeLastSegments(1)
                    .append(page.getLang())
                    .addFileExtension(HtmlUtils.HTML_PAGE_FILE_EXT));
            }
            else
            {
                // файл страницы по правилам файловой системы проекта
                IProjectFileSystemSupport fsSupport = provider.getProjectFileSystemSupport(project);
                // The path is computed in the importing project. For another language project only
                // its project-relative part is reused.
                pageFile = fsSupport.getFile(page);
            }

            // удаляем страницы, файлов которых нет в языковом проекте
            if ((project.equals(languageProject) && !pageFile.exists())
                    || (!project.equals(languageProject)
                            && !languageProject.getFile(pageFile.getProjectRelativePath())
                                .exists()))
            {
                document.getPages()
                    .remove(page);
            }
        }
    }

    /**
     * Возвращает владельца переданного объекта в контексте переданного проекта.
     *
     * @param object
     *            обрабатываемый объект.
     * @param project
     *            проект контекст которого следует учитывать.
     * @return возвращет {@code EObject} в случае если получилось достать владельца в другом случае возваращет
     *         <code>null</code>.
     */
    @SuppressWarnings("restriction")
    private EObject getObjectOwner(IBmObject object, IProject project)
    {
        // Returns null when there is no model. Exceptions from the lookup are logged and also give
        // null.
        IBmModel bmModel = bmModelManager.getModel(project);
        if (bmModel == null)
        {
            return null;
        }
        IExternalPropertyManager externalPropertyManager = externalPropertyManagerRegistry
            .getExternalPropertyManager(bmModel);

        try
        {
            return externalPropertyManager.getOwner(object, EObject.class);
        }
        catch (Exception e)
        {
            HtmlPlugin.logError(e);
        }

        return null;
    }
}
