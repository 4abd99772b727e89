// Stand-in host (not the host IDE): the part of the host that the README start command runs.
package com._1c.g5.standin;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmNamespace;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmPlatformTransaction;
import com._1c.g5.v8.bm.core.IBmTransaction;
import com._1c.g5.v8.bm.integration.AbstractBmTask;
import com._1c.g5.v8.bm.integration.IBmGlobalContext;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocument;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPackage;
import com._1c.g5.v8.dt.metadata.mdclass.MdObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;

/**
 * BM models of the projects that have {@code src/}: a configuration object exists when its folder
 * does, and the HTML documents are the {@code Template.htmldoc} files under {@code src/}.
 */
public class BmModels
	implements IBmModelManager
{
	private static final String FORMS = "/forms:"; //$NON-NLS-1$

	private final IQualifiedNameFilePathConverter layout;

	private final Map<IProject, Model> models = new HashMap<>();

	public BmModels(IQualifiedNameFilePathConverter layout)
	{
		this.layout = layout;
	}

	@Override
	public IBmModel getModel(IProject project)
	{
		return project.getFolder("src").exists() ? models.computeIfAbsent(project, Model::new) : null; //$NON-NLS-1$
	}

	@Override
	public IBmNamespace getBmNamespace(IProject project)
	{
		return project::getName;
	}

	private final class Model
		implements IBmModel, IBmEngine, IBmGlobalContext
	{
		private final IProject project;

		private Transaction current;

		Model(IProject project)
		{
			this.project = project;
		}

		@Override
		public IBmEngine getEngine()
		{
			return this;
		}

		@Override
		public IBmGlobalContext getGlobalContext()
		{
			return this;
		}

		@Override
		public IBmTransaction getCurrentTransaction()
		{
			return current;
		}

		@Override
		public IBmPlatformTransaction beginReadOnlyTransaction(boolean exclusive)
		{
			current = new Transaction();
			return current;
		}

		/**
		 * Runs the task and saves the documents that it changed.
		 */
		@Override
		public <T> T execute(AbstractBmTask<T> task)
		{
			Transaction transaction = new Transaction();
			T result = task.execute(transaction, new NullProgressMonitor());
			try
			{
				for (HtmlDocument document : transaction.documents)
				{
					if (document.eResource().isModified())
					{
						document.eResource().save(null);
					}
				}
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
			return result;
		}

		private final class Transaction
			implements IBmPlatformTransaction
		{
			private final List<HtmlDocument> documents = new ArrayList<>();

			@Override
			public IBmNamespace getNamespace()
			{
				return getBmNamespace(project);
			}

			@Override
			public IBmObject getTopObjectByFqn(String fqn)
			{
				return fqn.split("\\.").length == 2 ? find(fqn) : null; //$NON-NLS-1$
			}

			/**
			 * Finds a form by the URI of {@code BmUriUtil}: {@code bm://<project>/<owner FQN>#/forms:<name>}.
			 */
			@Override
			public IBmObject getObjectByUri(URI uri)
			{
				String fragment = uri.fragment();
				return fragment != null && fragment.startsWith(FORMS)
						? find(uri.segment(0) + ".Form." + fragment.substring(FORMS.length())) : null; //$NON-NLS-1$
			}

			private IBmObject find(String fqn)
			{
				String path = layout.getFilePath(fqn);
				return path != null && project.getFolder(IPath.fromPortableString(path).removeLastSegments(1)).exists()
						? new MdObject(fqn) : null;
			}

			@Override
			public Iterator<IBmObject> getTopObjectIterator(EClass eClass)
			{
				List<IBmObject> objects = new ArrayList<>();
				Path root = project.getLocation().toPath();
				try (Stream<Path> files = Files.walk(root.resolve("src"))) //$NON-NLS-1$
				{
					for (Path file : (Iterable<Path>) files::iterator)
					{
						if (eClass == HtmlDocumentPackage.Literals.HTML_DOCUMENT
								&& Workspace.DOCUMENT_FILE.equals(file.getFileName().toString()))
						{
							HtmlDocument document = Workspace.load(project.getFile(root.relativize(file).toString()));
							documents.add(document);
							objects.add(document);
						}
					}
				}
				catch (IOException e)
				{
					throw new UncheckedIOException(e);
				}
				return objects.iterator();
			}

			@Override
			public IBmObject toTransactionObject(IBmObject object)
			{
				return object;
			}

			@Override
			public void rollback()
			{
				if (current == this)
				{
					current = null;
				}
			}
		}
	}
}
