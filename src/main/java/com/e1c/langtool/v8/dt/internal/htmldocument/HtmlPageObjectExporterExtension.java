/*
 * Before an HTML document is exported, removes from the copy being exported each page whose
 * language is one of the interface languages of the translating project. The object passed as
 * bmObjectForExport is changed, and bmObject is left alone. When the project that owns mainBslFile
 * is not translating, the language list is empty and nothing is removed.
 */
package com.e1c.langtool.v8.dt.internal.htmldocument;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocument;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPackage;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPage;
import com.e1c.langtool.v8.dt.core.ext.IBmObjectExporterExtension;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EClass;

/**
 * Расширение экспорта объекта html-документа.
 * <p>
 * Перед экспортом из документа удаляются страницы на языках интерфейса переводного проекта.
 *
 */
public class HtmlPageObjectExporterExtension
    extends AbstractHtmlPageExtension
    implements IBmObjectExporterExtension
{

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<EClass> targets()
    {
        return Arrays.asList(HtmlDocumentPackage.Literals.HTML_DOCUMENT);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings({ "unchecked" })
    public void beforeExport(IDtProject dtProject,
        IBmObject bmObject,
        IBmObject bmObjectForExport,
        IFile mainBslFile,
        Map<IFile, byte[]> content)
        throws CoreException
    {
        // Language codes come from the project that owns the main file. An empty list means that
        // project is not translating.
        List<String> languageCodes = getLanguageCodes(mainBslFile.getProject());
        if (languageCodes.isEmpty())
        {
            return;
        }
        HtmlDocument document = (HtmlDocument)bmObjectForExport;

        // Удаляем страницы на языках интерфейса переводного проекта
        Iterator<HtmlDocumentPage> iterator = document.getPages()
            .iterator();
        // Pages are removed through the iterator, so the page list is changed safely while it is
        // being walked. For example, with interface language "en", a page with lang "en" is
        // dropped and a page with lang "ru" is kept.
        while (iterator.hasNext())
        {
            HtmlDocumentPage page = iterator.next();
            if (languageCodes.contains(page.getLang()))
            {
                iterator.remove();
            }
        }
    }

}
