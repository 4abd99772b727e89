/*
 * Copies the picture files of an HTML template into the translated project, under the translated
 * owner's folder. synchronize first checks that the file lies in a template's "_files" folder. It
 * then walks up to the template folder and finds the owner object through the Template.htmldoc
 * file there. From the owner it generates the translated fqn, turns that into a file path, and
 * builds the target path from the translated folder plus the source's tail below the template
 * folder. The actual work is passed to the inherited synchronize overload. Each failed check
 * returns an empty set, with a console message only in debug mode. The target file is returned
 * only when the inherited call reports an OK status.
 */
package com.e1c.langtool.v8.dt.htmldocument.sync;

import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.sync.SyncSession;
import com.e1c.langtool.v8.dt.internal.htmldocument.HtmlPlugin;
import com.e1c.langtool.v8.dt.sync.BmSyncSession;
import com.e1c.langtool.v8.dt.sync.ReplacebleExternalPropertySynchronizer;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.Collection;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;

/**
 * Синхронизатор картинок HTML-макетов.
 *
 */
public class TemplatePicturesSynchronizer extends ReplacebleExternalPropertySynchronizer
{

    /**
     * Identifier this synchronizer reports from getId.
     */
    private static final String ID = "com.e1c.langtool.v8.dt.htmldocument.TemplatePictures"; //$NON-NLS-1$

    /**
     * Name of the folder that holds template pictures. Both checkFile and the upward walk depend
     * on it.
     */
    private static final String SEGMENT_FILES = "_files"; //$NON-NLS-1$

    /**
     * File name of the template document inside the template folder. It is used to look up the
     * owner object.
     */
    private static final String TEMPLATE_NAME = "Template.htmldoc"; //$NON-NLS-1$

    @Override
    public String getId()
    {
        return ID;
    }

    /**
     * Returns a set that holds the target file when synchronization succeeds, and an empty set in
     * every other case.
     */
    @Override
    public Collection<IResource> synchronize(IFile sourceFile, ITranslatingProject sourceProject,
            ITranslatedProject target, SyncSession session, IProgressMonitor monitor)
    {
        IProject project = sourceFile.getProject();
        Set<IResource> result = Sets.newLinkedHashSet();

        if (!checkFile(sourceFile))
        {
            if (HtmlPlugin.getDefault()
                .isDebugging())
                System.out.println("File is not pic of HTML-template. Cannot synchronize file: " //$NON-NLS-1$
                        + sourceFile.getFullPath()
                            .toString());

            return result;
        }

        // A BmSyncSession is required because the translation provider is taken from it. A
        // cancelled monitor also ends the call with no result.
        if (!sourceFile.isAccessible() || !(session instanceof BmSyncSession) || monitor.isCanceled())
            return result;

        BmSyncSession bmSession = (BmSyncSession)session;

        // Strips segments from the end until the one just removed is "_files" or the path is
        // empty. For src/CommonTemplates/Help/_files/img/pic.png this removes pic.png, img and
        // _files, leaving src/CommonTemplates/Help.
        IPath sourcePath = sourceFile.getProjectRelativePath();
        String last = null;
        do
        {
            last = sourcePath.lastSegment();
            sourcePath = sourcePath.removeLastSegments(1);
        }
        while (sourcePath.segmentCount() > 0 && !SEGMENT_FILES.equals(last));

        // The owner is looked up through the template document file in the folder found above, for
        // example src/CommonTemplates/Help/Template.htmldoc.
        EObject owner = emfObjectProvider.getOwnerByFile(project.getFile(sourcePath.append(TEMPLATE_NAME)));

        if (owner == null)
        {
            if (HtmlPlugin.getDefault()
                .isDebugging())
                System.out.println("Owner not found. Cannot synchronize file: " //$NON-NLS-1$
                        + sourceFile.getFullPath()
                            .toString());
            return result;
        }

        IProjectTranslationProvider translationProvider = bmSession.getTranslationProvider();
        String translatedFqn = topObjectFqnGenerator.generateFqn(owner, translationProvider);

        String filePath = null;
        // A null translated fqn leaves filePath null, and the empty-path exit below then handles
        // it.
        if (translatedFqn != null)
        {
            filePath = qualifiedNameFilePathConverter.getFilePath(translatedFqn);
        }

        if (filePath == null)
        {
            if (HtmlPlugin.getDefault()
                .isDebugging())
                System.out.println("Target file path is empty. Cannot synchronize file: " //$NON-NLS-1$
                        + sourceFile.getFullPath()
                            .toString());
            return result;
        }

        // Составляем имя конечного файла из каталога переведенного объекта-владельца,
        // а потом к нему добавляем сегменты исходного пути, начиная с каталога макета
        // (т.е. <макет>/_files/<картинка>)
        IPath targetPath = new Path(filePath);
        // Drops the last segment of the converted path and appends the source path minus as many
        // leading segments as sourcePath has. For the example above, that strips 3 segments and
        // leaves _files/img/pic.png. A filePath of a/b/c/f therefore gives
        // a/b/c/_files/img/pic.png.
        targetPath = targetPath.removeLastSegments(1)
            .append(sourceFile.getProjectRelativePath()
                .removeFirstSegments(sourcePath.segmentCount()));


        // Проверяем на всякий случай, что алгоритм не промахнулся и
        // глубина целевого пути совпадает с исходной
        if (targetPath.segmentCount() != sourceFile.getProjectRelativePath()
            .segmentCount())
        {
            String message =
                    MessageFormat.format(
                            "HTML-tamplate picture synchronization failed.\nSource file: {0}\npath in target project: {1}", //$NON-NLS-1$
                            sourceFile.getFullPath(), targetPath);
            HtmlPlugin.log(HtmlPlugin.createErrorStatus(message, null));

            return result;
        }

        IFile targetFile = target.getProject()
            .getFile(targetPath);

        // Delegates to the inherited overload with the resolved owner, the target project and the
        // target file.
        IStatus status = synchronize(sourceFile, owner, target.getProject(), targetFile, bmSession, translationProvider,
                monitor);

        // Only an OK status adds the target file to the result.
        if (status.isOK())
        {
            result.add(targetFile);
        }

        return result;
    }

    /**
     * Accepts only the two picture layouts, where segment 0 is the root folder.
     * src/CommonTemplates/Help/_files/pic.png has 5 segments, with CommonTemplates at index 1 and
     * _files at index 3. src/Catalog/Goods/Templates/Help/_files/pic.png has 7 segments, with
     * Templates at index 3 and _files at index 5. The strict "greater than" checks require at
     * least one segment after _files.
     */
    private boolean checkFile(IFile sourceFile)
    {
        // картинки макетов лежат в файлах вида:
        //
        // <корень>/CommonTemplates/<Макет>/_files/<картинка>
        // <корень>/<Вид объекта>/<Объект>/Templates/<Макет>/_files/<картинка>
        IPath path = sourceFile.getProjectRelativePath();

        if (path.segmentCount() > 4 && "CommonTemplates".equals(path.segment(1)) //$NON-NLS-1$
                && SEGMENT_FILES.equals(path.segment(3)))
        {
            return true;
        }

        if (path.segmentCount() > 6 && "Templates".equals(path.segment(3)) //$NON-NLS-1$
                && SEGMENT_FILES.equals(path.segment(5)))
        {
            return true;
        }
        return false;
    }

}
