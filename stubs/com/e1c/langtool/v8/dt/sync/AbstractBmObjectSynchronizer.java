// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.sync;

import com._1c.g5.standin.Workspace;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmPlatformTransaction;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.metadata.mdclass.BasicTemplate;
import com._1c.g5.v8.dt.platform.version.Version;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.sync.ResourceSynchronizer;
import com.e1c.langtool.sync.SyncSession;
import com.e1c.langtool.v8.dt.sync.naming.TranslatedTopObjectFqnGenerator;
import com.e1c.langtool.v8.dt.translator.IProjectTranslationProvider;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * Base of synchronizers of top objects: loads the top object of a {@code Template.htmldoc}, copies it
 * with the copier of {@link #createNewCopier} and stores the copy beside the translated template.
 */
public abstract class AbstractBmObjectSynchronizer
	implements ResourceSynchronizer
{
	@Inject
	protected IBmModelManager modelManager;

	@Inject
	private EmfObjectProvider emfObjectProvider;

	@Inject
	private TranslatedTopObjectFqnGenerator topObjectFqnGenerator;

	@Inject
	private IQualifiedNameFilePathConverter qualifiedNameFilePathConverter;

	protected abstract BmObjectCopier createNewCopier(IProject sourceProject, IBmPlatformTransaction transaction,
			IBmObject sourceTopObject, IProjectTranslationProvider translationProvider, IProject target,
			Version targetVersion);

	@Override
	public Collection<IResource> synchronize(IFile sourceFile, ITranslatingProject sourceProject,
			ITranslatedProject target, SyncSession session, IProgressMonitor monitor)
	{
		EObject owner = Workspace.DOCUMENT_FILE.equals(sourceFile.getName())
				? emfObjectProvider.getOwnerByFile(sourceFile) : null;
		IBmModel model = modelManager.getModel(sourceProject.getProject());
		if (!(owner instanceof BasicTemplate) || model == null || !(session instanceof BmSyncSession))
		{
			return List.of();
		}
		BmSyncSession bmSession = (BmSyncSession) session;
		IProjectTranslationProvider translationProvider = bmSession.getTranslationProvider();
		String fqn = topObjectFqnGenerator.generateFqn(owner, translationProvider);
		String filePath = fqn == null ? null : qualifiedNameFilePathConverter.getFilePath(fqn);
		if (filePath == null)
		{
			return List.of();
		}
		IFile targetFile = target.getProject()
				.getFile(IPath.fromPortableString(filePath).removeLastSegments(1).append(sourceFile.getName()));

		IBmObject source = (IBmObject) ((BasicTemplate) owner).getTemplate();
		IBmPlatformTransaction transaction = model.getEngine().beginReadOnlyTransaction(true);
		try
		{
			BmObjectCopier copier = createNewCopier(sourceProject.getProject(), transaction, source,
					translationProvider, target.getProject(), Version.LATEST);
			Resource copy = new XMIResourceImpl();
			copy.getContents().add(copier.copy(source));
			copier.copyReferences();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			copy.save(bytes, null);
			bmSession.storeDelayedFiles(targetFile, new ByteArrayInputStream(bytes.toByteArray()));
			return List.of(targetFile);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
		finally
		{
			transaction.rollback();
		}
	}
}
