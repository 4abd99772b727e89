package com.e1c.langtool.v8.dt.internal.htmldocument;

import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.google.common.collect.Lists;
import com.google.inject.Inject;

import java.util.List;

import org.eclipse.core.resources.IProject;

/**
 * Базовый класс для расширений, работающих со страницами HTML-документов.
 *
 */
public abstract class AbstractHtmlPageExtension
{
    /**
     * Менеджер переводных проектов.
     */
    @Inject
    protected ITranslatingProjectManager translatingProjectManager;


    /**
     * Получить список кодов языков интерфейса по которым надо определить проекты где
     * находятся переведные версии.
     *
     * @param project
     *            проект в котором редактируется объект.
     * @return возвращает список из кодов языков или пустой список если не переведнной проекта.
     */
    protected List<String> getLanguageCodes(IProject project)
    {
        // Empty when the project is not a translating project or isTranslating() is false. A new
        // mutable list is built on every call.
        ITranslatingProject translatingProject = translatingProjectManager.getProject(project);
        List<String> languageCodes = Lists.newArrayList();
        if (translatingProject != null && translatingProject.isTranslating())
        {
            translatingProject.getInterfaceLanguages()
                .forEach(language -> languageCodes.add(language.getLanguageCode()));
        }
        return languageCodes;
    }

}
