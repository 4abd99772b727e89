package com.e1c.langtool.v8.dt.internal.htmldocument;

import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.lifecycle.ProjectContext;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPage;
import com._1c.g5.v8.dt.ide.ConfigurationFileSystemSupport;
import com._1c.g5.v8.dt.lifecycle.LifecycleParticipant;
import com._1c.g5.v8.dt.lifecycle.LifecyclePhase;
import com._1c.g5.v8.dt.lifecycle.LifecycleService;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.google.common.collect.Maps;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EReference;

/**
 * Этот класс является расширением {@code com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport}, и отвечает за
 * хранение файлов документов основного проекта конфигурации, для многоязычных конфигураций, в том числе
 * и дополнительно для всех языковых проектов.
 */
@LifecycleService(name = "HtmlProjectFileSystemSupportExtension")
@Singleton
public class HtmlProjectFileSystemSupportExtension
{
    private final ITranslatingProjectManager translatingProjectManager;

    private final IProjectFileSystemSupportProvider projectFileSystemSupportProvider;

    private final IBmModelManager bmModelManager;

    private final IExternalPropertyManagerRegistry externalPropertyManagerRegistry;

    /**
     * Конструктор.
     * 
     * @param projectFileSystemSupportProvider поставщик поставщика файловой системы проекта,
     *                           внедрен с помощью <i>Guice</i>, не может быть пустым
     * @param translatingProjectManager сервис для предоставления известных существующих
     *                        переводных проектов, внедрен с помощью <i>Guice</i>, не может быть пустым
     * @param bmModelManager базовый сервис управления моделями в базе моделей,
     *                        внедрен с помощью <i>Guice</i>, не может быть пустым
     * @param externalPropertyManagerRegistry сервис управления внешними свойствами,
     * 						  внедрен с помощью <i>Guice</i>, не может быть пустым
     */
    @Inject
    public HtmlProjectFileSystemSupportExtension(IProjectFileSystemSupportProvider projectFileSystemSupportProvider,
        ITranslatingProjectManager translatingProjectManager,
        IBmModelManager bmModelManager,
        IExternalPropertyManagerRegistry externalPropertyManagerRegistry)
    {
        this.projectFileSystemSupportProvider = projectFileSystemSupportProvider;
        this.translatingProjectManager = translatingProjectManager;
        this.bmModelManager = bmModelManager;
        this.externalPropertyManagerRegistry = externalPropertyManagerRegistry;
    }

    /**
     * Создание расширения для поставщика файловой системы проекта.
     * 
     * @param projectContext Контекст проекта, обязательно {@code not-null}
     */
    @LifecycleParticipant(phase = LifecyclePhase.INITIALIZATION, dependsOn = "DtProjectManager")
    public void init(ProjectContext projectContext)
    {
        IDtProject dtProject = projectContext.getProject();
        IProject project = dtProject.getWorkspaceProject();
        // Without a workspace project nothing is registered, and no HTML file system support is
        // added for this project.
        if (project == null)
            return;
        // This runs in the initialization phase after the DtProjectManager participant, and it
        // registers one support instance for each workspace project.
        this.projectFileSystemSupportProvider.registerProjectFileSystemSupportExtension(project,
            new HtmlProjectFileSystemSupport(dtProject, project,
                this.translatingProjectManager,
                this.bmModelManager,
                this.externalPropertyManagerRegistry));
    }

    /**
     * Это конкретная реализация, для многоязычных конфигураций, в том числе
     * и дополнительно для всех языковых проектов.
     */
    private static class HtmlProjectFileSystemSupport
        extends ConfigurationFileSystemSupport
    {
        private final IProject project;
        private final ITranslatingProjectManager translatingProjectManager;

        public HtmlProjectFileSystemSupport(IDtProject dtProject, IProject project,
            ITranslatingProjectManager translatingProjectManager, IBmModelManager bmModelManager,
            IExternalPropertyManagerRegistry externalPropertyManagerRegistry)
        {
            super(dtProject, project, bmModelManager, externalPropertyManagerRegistry);
            this.project = project;
            this.translatingProjectManager = translatingProjectManager;
        }

        /**
         * Определяет расположение файла документа.
         * Для локализуемых документов пытаемся определить целевой языковой проект,
         * в зависимости от свойства «Код языка» документа, исходя из зависимостей.
         * 
         * @param eObject Объект документа, обязательно {@code not-null}
         */
        @Override
        public IFile getFile(EObject eObject)
        {
            // Only document pages are placed by this support, and any other object gets null
            // rather than the base location.
            if (!(eObject instanceof HtmlDocumentPage))
                return null;

            // The base location in the main configuration project is computed first, because its
            // project-relative path is reused when the page is moved to a language project.
            IFile result = super.getFile(eObject);
            HtmlDocumentPage page = (HtmlDocumentPage)eObject;
            ITranslatingProject translating = this.translatingProjectManager.getProject(project);
            // The map is empty when the project has no translating project or the project is not
            // translating.
            Map<String, TranslateLanguage> languageCodes = getLanguageCodes(translating);
            if (languageCodes.isEmpty())
            {
                // Если языки не заданы, то файл документа остается в основном проекте конфигурации.
                // В остальных случаях находится переводной проект на языке страницы документа.
                return result;
            }

            // A page whose language code matches no interface language stays at its location in
            // the main project.
            if (!languageCodes.containsKey(page.getLang()))
                return result;
            // определение языкового проекта документа
            TranslateLanguage language = languageCodes.get(page.getLang());
            IProject languageProject = this.translatingProjectManager.getLanguageProject(translating, language);
            // When the language has no language project or it is the main project itself, the base
            // location is kept. Otherwise the same project-relative path is resolved in the language
            // project, so a page at path P in the main project is stored at P in that language project.
            if (languageProject != null && this.project != null && !this.project.equals(languageProject))
            {
                // для локализуемых документов
                result = languageProject.getFile(result.getProjectRelativePath());
            }
            return result;
        }

        public IFile getFile(EObject eObject, EReference feature)
        {
            return null;
        }

        @Override
        public IPath getPath(EObject eObject)
        {
            return super.getPath(eObject);
        }

        @Override
        public IPath getPath(EObject context, EReference feature)
        {
            return super.getPath(context, feature);
        }

        /**
         * Строит соответствие кодов языков интерфейсным языкам переводного проекта.
         * 
         * @param translating Переводной проект, может быть {@code null}
         */
        private Map<String, TranslateLanguage> getLanguageCodes(ITranslatingProject translating)
        {
            // If two interface languages share a language code, the later one replaces the earlier
            // one in the map.
            Map<String, TranslateLanguage> languageCodes = Maps.newHashMap();

            // A null or non-translating project yields an empty map, which getFile treats as
            // keeping the file in the main project.
            if (translating != null && translating.isTranslating())
            {
                translating.getInterfaceLanguages().forEach(l -> {
                    languageCodes.put(l.getLanguageCode(), l);
                });
            }

            return languageCodes;
        }
    }
}
