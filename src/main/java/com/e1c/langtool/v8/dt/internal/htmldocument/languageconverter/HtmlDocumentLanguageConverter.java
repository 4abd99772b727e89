/*
 * Strips translation-language pages out of HTML documents when a source project is turned into a
 * translating one. isSupportedProject accepts only workspace projects known to the project
 * manager. process builds the set of target language codes, then runs a single model task. That
 * task walks every top-level HTML document and removes each page whose language code is in the
 * set.
 */
package com.e1c.langtool.v8.dt.internal.htmldocument.languageconverter;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocument;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPackage;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPage;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.v8.dt.languageconverter.IProjectLanguageConverter;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Этот класс является конвертером HTML-документов.
 * При преобразовании исходного проекта в переводной удаляет из документов страницы на языках перевода.
 */
public class HtmlDocumentLanguageConverter
    implements IProjectLanguageConverter
{
    @Inject
    private IDtProjectManager dtProjectManager;

    @Inject
    private IBmModelManager bmModelManager;

    /**
     * A project the project manager does not know yields null here and is rejected, as is any
     * project whose type string differs from the workspace-project type.
     */
    public boolean isSupportedProject(IProject project)
    {
        IDtProject dtProject = this.dtProjectManager.getDtProject(project);
        if (dtProject != null && dtProject.getType().equals("com._1c.g5.v8.dt.core.platform.workspace-project")) //$NON-NLS-1$
            return true;
        return false;
    }

    public void process(IProject project, Set<TranslateLanguage> languages, IProgressMonitor monitor)
    {
        final IBmModel model = this.bmModelManager.getModel(project);
        // A project without a model has nothing to convert, so the method returns without starting
        // a task.
        if (model == null)
            return;

        // Codes go into a set so each page test is one lookup and duplicate languages collapse;
        // for example, languages en and de give {"en", "de"}.
        final Set<String> languageCodes = languages.stream()
            .map(TranslateLanguage::getLanguageCode)
            .collect(Collectors.toSet());

        model.getGlobalContext().execute(new AbstractBmTask<Void>("Convert HTML-document translate languages") //$NON-NLS-1$
        {
            @Override
            public Void execute(IBmTransaction transaction, IProgressMonitor progressMonitor)
            {
                Iterator<IBmObject> topObjects = transaction.getTopObjectIterator(HtmlDocumentPackage.Literals.HTML_DOCUMENT);
                while (topObjects.hasNext())
                {
                    IBmObject topObject = topObjects.next();
                    if (topObject instanceof HtmlDocument)
                    {
                        // The document is switched to its transaction object before its page list
                        // is edited, so the removals are made inside this task's transaction.
                        HtmlDocument doc = (HtmlDocument)transaction.toTransactionObject(topObject);
                        Iterator<HtmlDocumentPage> iterator = doc.getPages().iterator();
                        while (iterator.hasNext())
                        {
                            HtmlDocumentPage page = iterator.next();
                            // With the set {"de"}, a page with lang "de" is removed and a page
                            // with lang "en" stays in the document.
                            if (languageCodes.contains(page.getLang()))
                            {
                                // Removing through the iterator keeps the loop valid; removing
                                // from the page list directly while iterating would throw
                                // ConcurrentModificationException.
                                iterator.remove();
                            }
                        }
                    }
                }
                return null;
            }
        });
    }
}
