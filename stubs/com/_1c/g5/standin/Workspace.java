// Stand-in host (not the host IDE): the part of the host that the README start command runs.
package com._1c.g5.standin;

import com._1c.g5.v8.dt.htmldocument.model.HtmlDocument;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPackage;
import com.e1c.langtool.platform.TranslateLanguage;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Status;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;

/**
 * The workspace: a folder whose sub-folders are its projects. Its projects, folders and files are
 * the resource interfaces over the file system, equal when their paths are.
 */
public class Workspace
{
	/** Settings file of a translating project. */
	public static final String TRANSLATION = ".translation"; //$NON-NLS-1$

	/** Settings file of a translated project. */
	public static final String TRANSLATED = ".translated"; //$NON-NLS-1$

	/** File of an HTML document, in the folder of its template. */
	public static final String DOCUMENT_FILE = "Template.htmldoc"; //$NON-NLS-1$

	private final Path root;

	public Workspace(Path root)
	{
		this.root = root.toAbsolutePath().normalize();
	}

	public IProject getProject(String name)
	{
		return (IProject) resource(IProject.class, IPath.ROOT.append(name));
	}

	/**
	 * @return the projects, by name
	 */
	public List<IProject> getProjects()
	{
		try (Stream<Path> folders = Files.list(root))
		{
			return folders.filter(Files::isDirectory).map(folder -> getProject(folder.getFileName().toString()))
					.sorted((a, b) -> a.getName().compareTo(b.getName())).collect(Collectors.toList());
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * @return the settings of a properties file of the project; empty when it has none
	 */
	public static Properties settings(IProject project, String name)
	{
		Properties settings = new Properties();
		IFile file = project.getFile(name);
		if (file.exists())
		{
			try (InputStream contents = file.getContents())
			{
				settings.load(contents);
			}
			catch (CoreException | IOException e)
			{
				throw new IllegalStateException("Cannot read " + file, e); //$NON-NLS-1$
			}
		}
		return settings;
	}

	/**
	 * @return the languages of a list of codes such as {@code en,de}; empty for {@code null}
	 */
	public static List<TranslateLanguage> languages(String codes)
	{
		List<TranslateLanguage> languages = new ArrayList<>();
		for (String code : codes == null ? new String[0] : codes.split(",")) //$NON-NLS-1$
		{
			if (!code.isBlank())
			{
				languages.add(new TranslateLanguage(code.trim()));
			}
		}
		return languages;
	}

	/**
	 * Loads an HTML document from its file, tracking its changes.
	 */
	public static HtmlDocument load(IFile file) throws IOException
	{
		DocumentResource resource = new DocumentResource(file);
		ResourceSetImpl resourceSet = new ResourceSetImpl();
		resourceSet.getPackageRegistry().put(HtmlDocumentPackage.NS_URI, HtmlDocumentPackage.eINSTANCE);
		resourceSet.getResources().add(resource);
		resource.load(null);
		resource.setTrackingModification(true);
		return (HtmlDocument) resource.getContents().get(0);
	}

	/**
	 * @return the file that the object was loaded from, or {@code null}
	 */
	public static IFile getFile(EObject object)
	{
		return object != null && object.eResource() instanceof DocumentResource
				? ((DocumentResource) object.eResource()).file : null;
	}

	private Object resource(Class<?> type, IPath fullPath)
	{
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new Resource(type, fullPath));
	}

	/**
	 * XMI resource of a document loaded from a workspace file.
	 */
	private static final class DocumentResource
		extends XMIResourceImpl
	{
		private final IFile file;

		DocumentResource(IFile file)
		{
			super(URI.createFileURI(file.getLocation().toOSString()));
			this.file = file;
		}
	}

	/**
	 * A project, folder or file of the workspace.
	 */
	private final class Resource
		implements InvocationHandler
	{
		private final Class<?> type;

		private final IPath fullPath;

		Resource(Class<?> type, IPath fullPath)
		{
			this.type = type;
			this.fullPath = fullPath;
		}

		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws CoreException
		{
			Path location = root.resolve(fullPath.makeRelative().toString());
			switch (method.getName())
			{
			case "equals": //$NON-NLS-1$
				return args[0] != null && Proxy.isProxyClass(args[0].getClass())
						&& Proxy.getInvocationHandler(args[0]) instanceof Resource other && other.type == type
						&& other.fullPath.equals(fullPath);
			case "hashCode": //$NON-NLS-1$
				return fullPath.hashCode();
			case "toString": //$NON-NLS-1$
				return fullPath.toString();
			case "getFullPath": //$NON-NLS-1$
				return fullPath;
			case "getName": //$NON-NLS-1$
				return fullPath.lastSegment();
			case "getFileExtension": //$NON-NLS-1$
				return fullPath.getFileExtension();
			case "getProjectRelativePath": //$NON-NLS-1$
				return fullPath.removeFirstSegments(1);
			case "getProject": //$NON-NLS-1$
				return getProject(fullPath.segment(0));
			case "getLocation": //$NON-NLS-1$
				return IPath.fromPath(location);
			case "exists": //$NON-NLS-1$
			case "isAccessible": //$NON-NLS-1$
				return Files.exists(location);
			case "getFile": //$NON-NLS-1$
			case "getFolder": //$NON-NLS-1$
				return resource(method.getReturnType(), fullPath.append(args[0].toString()));
			case "getContents": //$NON-NLS-1$
				try
				{
					return Files.newInputStream(location);
				}
				catch (IOException e)
				{
					throw new CoreException(Status.error("Cannot read " + fullPath, e)); //$NON-NLS-1$
				}
			default:
				throw new UnsupportedOperationException(method.getName());
			}
		}
	}
}
