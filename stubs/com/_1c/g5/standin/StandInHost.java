// Stand-in host (not the host IDE): the part of the host that the README start command runs.
package com._1c.g5.standin;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.integration.IBmModel;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupport;
import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.lifecycle.ProjectContext;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IDtProject;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocument;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentFactory;
import com._1c.g5.v8.dt.htmldocument.model.HtmlDocumentPage;
import com._1c.g5.v8.dt.lifecycle.LifecycleParticipant;
import com._1c.g5.v8.dt.lifecycle.LifecyclePhase;
import com._1c.g5.v8.dt.lifecycle.LifecycleService;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com._1c.g5.v8.dt.metadata.IExternalPropertyManager;
import com.e1c.langtool.converter.IConverterManager;
import com.e1c.langtool.converter.IConverterService;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;
import com.e1c.langtool.sync.DependentContentComputer;
import com.e1c.langtool.sync.ResourceSynchronizer;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.core.ext.IBmObjectExporterExtension;
import com.e1c.langtool.v8.dt.core.ext.IResourceContentImporterExtension;
import com.e1c.langtool.v8.dt.languageconverter.IProjectLanguageConverter;
import com.e1c.langtool.v8.dt.sync.BmSyncSession;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;
import com.e1c.langtool.v8.dt.sync.naming.TranslatedTopObjectFqnGenerator;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Array;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.stream.Collectors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IExecutableExtension;
import org.eclipse.core.runtime.IExecutableExtensionFactory;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.xtext.naming.IQualifiedNameConverter;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Starts the plug-in on a workspace folder as the host does: registers the host's services, reads
 * {@code META-INF/MANIFEST.MF} and starts its activator, creates each extension of {@code plugin.xml}
 * through its factory, runs the lifecycle participants for each project, then runs one job.
 */
public class StandInHost
{
	private static final String USAGE = String.join(System.lineSeparator(),
			"usage: <workspace> [job]   (no job: list the extensions created)", //$NON-NLS-1$
			"  sync <translating project> <translated project> <file>", //$NON-NLS-1$
			"  dependents <project> <page file>", //$NON-NLS-1$
			"  import <project> <Template.htmldoc>", //$NON-NLS-1$
			"  export <project> <Template.htmldoc>", //$NON-NLS-1$
			"  locate <project> <Template.htmldoc> <lang>", //$NON-NLS-1$
			"  convert <project> [language codes, e.g. en,de; none: an empty list]"); //$NON-NLS-1$

	/** Number of arguments of each job, its name included; convert may leave out its last. */
	private static final Map<String, Integer> ARGUMENTS = Map.of("sync", 4, "dependents", 3, "import", 3, //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			"export", 3, "locate", 4, "convert", 3); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	/** Type of the projects of the workspace. */
	private static final String WORKSPACE_PROJECT = "com._1c.g5.v8.dt.core.platform.workspace-project"; //$NON-NLS-1$

	private final Workspace workspace;

	private final Map<Object, Object> services = new HashMap<>();

	private final Map<Object, String> extensions = new LinkedHashMap<>();

	private final TranslatingProjects translatingProjects;

	private final BmModels models;

	private final IDtProjectManager dtProjects;

	private final IProjectFileSystemSupportProvider fileSystems;

	private BundleContext context;

	private BundleActivator activator;

	public StandInHost(Path folder)
	{
		workspace = new Workspace(folder);
		FileLayout layout = new FileLayout();
		translatingProjects = new TranslatingProjects(workspace);
		models = new BmModels(layout);
		EmfObjectProvider emfObjectProvider = new EmfObjectProvider(layout);
		dtProjects = project -> !project.exists() ? null : new IDtProject()
		{
			@Override
			public IProject getWorkspaceProject()
			{
				return project;
			}

			@Override
			public String getType()
			{
				return WORKSPACE_PROJECT;
			}
		};
		fileSystems = new IProjectFileSystemSupportProvider()
		{
			private final Map<IProject, IProjectFileSystemSupport> supports = new HashMap<>();

			@Override
			public IProjectFileSystemSupport getProjectFileSystemSupport(IProject project)
			{
				return supports.get(project);
			}

			@Override
			public void registerProjectFileSystemSupportExtension(IProject project, IProjectFileSystemSupport support)
			{
				supports.put(project, support);
			}
		};
		register(IQualifiedNameFilePathConverter.class, layout);
		register(ITranslatingProjectManager.class, translatingProjects);
		register(IBmModelManager.class, models);
		register(EmfObjectProvider.class, emfObjectProvider);
		register(TranslatedTopObjectFqnGenerator.class, new TranslatedTopObjectFqnGenerator());
		register(TranslationPreferences.class, new TranslationPreferences());
		register(IQualifiedNameConverter.class, new IQualifiedNameConverter.DefaultImpl());
		register(IDtProjectManager.class, dtProjects);
		register(IProjectFileSystemSupportProvider.class, fileSystems);
		register(IConverterService.class, KeyMapping::new);
		register(IResourceLookup.class, new IResourceLookup()
		{
			@Override
			public IFile getPlatformResource(EObject object)
			{
				return Workspace.getFile(object);
			}

			@Override
			public IProject getProject(EObject object)
			{
				IFile file = Workspace.getFile(object);
				return file == null ? null : file.getProject();
			}
		});
		register(IExternalPropertyManagerRegistry.class, model -> new IExternalPropertyManager()
		{
			/**
			 * The owner of a document is the template of its file.
			 */
			@Override
			public <T> T getOwner(IBmObject object, Class<T> ownerType)
			{
				EObject owner = emfObjectProvider.getOwnerByFile(Workspace.getFile(object));
				return ownerType.isInstance(owner) ? ownerType.cast(owner) : null;
			}
		});
	}

	/**
	 * Starts the host on the workspace folder and runs the job of the arguments, printing what it
	 * returned.
	 */
	public static void main(String[] args) throws Exception
	{
		if (args.length == 0 || !Files.isDirectory(Path.of(args[0])))
		{
			System.out.println(USAGE);
			return;
		}
		StandInHost host = new StandInHost(Path.of(args[0]));
		host.start(Path.of("")); //$NON-NLS-1$
		try
		{
			host.run(Arrays.copyOfRange(args, 1, args.length)).forEach(System.out::println);
		}
		finally
		{
			host.stop();
		}
	}

	/**
	 * Starts the plug-in whose bundle folder holds {@code META-INF/MANIFEST.MF} and {@code plugin.xml}.
	 */
	public void start(Path bundleFolder) throws Exception
	{
		Attributes manifest;
		try (InputStream contents = Files.newInputStream(bundleFolder.resolve("META-INF/MANIFEST.MF"))) //$NON-NLS-1$
		{
			manifest = new Manifest(contents).getMainAttributes();
		}
		String symbolicName = manifest.getValue("Bundle-SymbolicName").split(";")[0].trim(); //$NON-NLS-1$ //$NON-NLS-2$
		Map<Object, Object> serviceOfReference = new HashMap<>();
		Bundle bundle = proxy(Bundle.class, (name, args) -> switch (name)
		{
		case "getSymbolicName" -> symbolicName; //$NON-NLS-1$
		case "getBundleContext" -> context; //$NON-NLS-1$
		// loadClass resolves names with Class.forName from this host's own class loader, so any
		// class on its class path is found; an OSGi Bundle.loadClass searches only the bundle's
		// class space and its imports.
		case "loadClass" -> load((String) args[0]); //$NON-NLS-1$
		// Every other Bundle method answers null, or zero or false for primitive results, whereas
		// an OSGi bundle reports real values such as its id, state and headers.
		default -> null;
		});
		context = proxy(BundleContext.class, (name, args) -> switch (name)
		{
		case "getBundle" -> bundle; //$NON-NLS-1$
		case "getServiceReference" -> //$NON-NLS-1$
		{
			// A reference is found only when the argument is the very Class object passed to
			// register. A lookup by class name gives null here, whereas OSGi's
			// getServiceReference(String) finds services registered under that name.
			Object reference = services.containsKey(args[0]) ? proxy(ServiceReference.class, (n, a) -> null) : null;
			serviceOfReference.put(reference, services.get(args[0]));
			yield reference;
		}
		case "getService" -> serviceOfReference.get(args[0]); //$NON-NLS-1$
		// Other BundleContext methods, such as registerService or addServiceListener, do nothing
		// and return null, unlike OSGi, where a bundle can register services and listen for them.
		default -> null;
		});
		activator = (BundleActivator) load(manifest.getValue("Bundle-Activator")).getConstructor().newInstance(); //$NON-NLS-1$
		activator.start(context);

		NodeList elements = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(bundleFolder.resolve("plugin.xml").toFile()).getElementsByTagName("*"); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i = 0; i < elements.getLength(); i++)
		{
			Element element = (Element) elements.item(i);
			String[] spec = element.getAttribute("class").split(":", 2); //$NON-NLS-1$ //$NON-NLS-2$
			if (!spec[0].isEmpty())
			{
				// Every element of plugin.xml with a class attribute is created here at start,
				// eagerly and through its public no-argument constructor. The Eclipse extension
				// registry creates an executable extension only when createExecutableExtension is
				// called for it.
				Object extension = bundle.loadClass(spec[0]).getConstructor().newInstance();
				// setInitializationData receives null in place of the configuration element that
				// Eclipse passes. An extension or factory can therefore use only the text after
				// the colon of its class attribute, not other attributes or child elements.
				if (extension instanceof IExecutableExtension)
				{
					((IExecutableExtension) extension).setInitializationData(null, "class", //$NON-NLS-1$
							spec.length > 1 ? spec[1] : null);
				}
				if (extension instanceof IExecutableExtensionFactory)
				{
					extension = ((IExecutableExtensionFactory) extension).create();
				}
				// The point is read from the direct parent element only, so an element nested
				// deeper than directly inside an extension gets an empty point. Eclipse ties every
				// nested element to its enclosing extension.
				extensions.put(extension, ((Element) element.getParentNode()).getAttribute("point")); //$NON-NLS-1$
			}
		}

		for (Object service : extensions.keySet())
		{
			for (Method method : service.getClass().getMethods())
			{
				LifecycleParticipant participant = method.getAnnotation(LifecycleParticipant.class);
				if (service.getClass().isAnnotationPresent(LifecycleService.class) && participant != null
						&& participant.phase() == LifecyclePhase.INITIALIZATION)
				{
					for (IProject project : workspace.getProjects())
					{
						method.invoke(service, new ProjectContext(dtProjects.getDtProject(project)));
					}
				}
			}
		}
	}

	public void stop() throws Exception
	{
		activator.stop(context);
	}

	/**
	 * @return the created extensions of that type
	 */
	public <T> List<T> extensions(Class<T> type)
	{
		return extensions.keySet().stream().filter(type::isInstance).map(type::cast).collect(Collectors.toList());
	}

	/**
	 * Runs a job; see the usage.
	 *
	 * @return the lines that tell what the job returned
	 */
	public List<String> run(String... args) throws Exception
	{
		List<String> lines = new ArrayList<>();
		String job = args.length == 0 ? "" : args[0]; //$NON-NLS-1$
		if (!job.isEmpty() && args.length != ARGUMENTS.getOrDefault(job, 0)
				&& !("convert".equals(job) && args.length == 2)) //$NON-NLS-1$
		{
			return List.of(USAGE);
		}
		IProject project = args.length > 1 ? workspace.getProject(args[1]) : null;
		// The file that the jobs other than sync name after the project
		IFile file = args.length > 2 ? project.getFile(args[2]) : null;
		switch (job)
		{
		case "": //$NON-NLS-1$
			extensions.forEach((extension, point) -> lines.add(point + ": " + extension.getClass().getName())); //$NON-NLS-1$
			break;
		case "sync": //$NON-NLS-1$
			ITranslatingProject source = translatingProjects.getProject(project);
			ITranslatedProject target = translatingProjects.getTranslatedProject(workspace.getProject(args[2]));
			IFile sourceFile = project.getFile(args[3]);
			try (BmSyncSession session = new BmSyncSession(() -> target))
			{
				for (ResourceSynchronizer synchronizer : extensions(ResourceSynchronizer.class))
				{
					synchronizer.synchronize(sourceFile, source, target, session, new NullProgressMonitor())
							.forEach(resource -> lines.add("wrote " + resource.getFullPath())); //$NON-NLS-1$
				}
			}
			if (lines.isEmpty())
			{
				lines.add("nothing written"); //$NON-NLS-1$
			}
			break;
		case "dependents": //$NON-NLS-1$
			for (DependentContentComputer computer : extensions(DependentContentComputer.class))
			{
				lines.add("to synchronize: " //$NON-NLS-1$
						+ paths(computer.computeDependentContentToSynchronize(file, false, new NullProgressMonitor())));
				lines.add("to remove: " //$NON-NLS-1$
						+ paths(computer.computeDependentContentToRemove(file, true, new NullProgressMonitor())));
			}
			break;
		case "import": //$NON-NLS-1$
			HtmlDocument imported = Workspace.load(file);
			IBmModel model = models.getModel(project);
			for (IResourceContentImporterExtension importer : extensions(IResourceContentImporterExtension.class))
			{
				if (importer.targets().contains(imported.eClass()))
				{
					importer.afterImport(model == null ? null : model.getEngine(), null, imported.eResource(),
							file.getProjectRelativePath(), imported);
				}
			}
			lines.add("pages: " + languages(imported)); //$NON-NLS-1$
			break;
		case "export": //$NON-NLS-1$
			HtmlDocument original = Workspace.load(file);
			HtmlDocument copy = EcoreUtil.copy(original);
			for (IBmObjectExporterExtension exporter : extensions(IBmObjectExporterExtension.class))
			{
				if (exporter.targets().contains(original.eClass()))
				{
					exporter.beforeExport(dtProjects.getDtProject(project), original, copy, file, new HashMap<>());
				}
			}
			lines.add("copy: " + languages(copy)); //$NON-NLS-1$
			lines.add("original: " + languages(original)); //$NON-NLS-1$
			break;
		case "locate": //$NON-NLS-1$
			HtmlDocumentPage page = HtmlDocumentFactory.eINSTANCE.createHtmlDocumentPage();
			page.setLang(args[3]);
			Workspace.load(file).getPages().add(page);
			IProjectFileSystemSupport support = fileSystems.getProjectFileSystemSupport(project);
			IFile pageFile = support == null ? null : support.getFile(page);
			lines.add(pageFile == null ? "no file" : pageFile.getFullPath().toString()); //$NON-NLS-1$
			break;
		case "convert": //$NON-NLS-1$
			for (IProjectLanguageConverter converter : extensions(IProjectLanguageConverter.class))
			{
				if (converter.isSupportedProject(project))
				{
					converter.process(project, new LinkedHashSet<>(Workspace.languages(args.length > 2 ? args[2] : null)),
							new NullProgressMonitor());
					lines.add(project.getName() + ": converted"); //$NON-NLS-1$
				}
				else
				{
					lines.add(project.getName() + ": not supported"); //$NON-NLS-1$
				}
			}
			break;
		default:
			lines.add(USAGE);
		}
		return lines;
	}

	private <T> void register(Class<T> type, T service)
	{
		services.put(type, service);
	}

	private static Class<?> load(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException e)
		{
			throw new IllegalStateException(e);
		}
	}

	private static String paths(Collection<? extends IResource> resources)
	{
		return resources.stream().map(resource -> resource.getFullPath().toString()).collect(Collectors.joining(", ")); //$NON-NLS-1$
	}

	private static String languages(HtmlDocument document)
	{
		return document.getPages().stream().map(HtmlDocumentPage::getLang).collect(Collectors.joining(", ")); //$NON-NLS-1$
	}

	/**
	 * Proxy of an interface of the OSGi framework: the answer gives what a method returns, a
	 * default value where it gives none.
	 */
	private static <T> T proxy(Class<T> type, BiFunction<String, Object[], Object> answer)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			Class<?> result = method.getReturnType();
			Object value = switch (method.getName())
			{
			case "equals" -> proxy == args[0]; //$NON-NLS-1$
			case "hashCode" -> System.identityHashCode(proxy); //$NON-NLS-1$
			case "toString" -> type.getSimpleName(); //$NON-NLS-1$
			default -> answer.apply(method.getName(), args);
			};
			return value != null || !result.isPrimitive() || result == void.class ? value
					: Array.get(Array.newInstance(result, 1), 0);
		}));
	}

	/**
	 * Converter manager of a project: its language is {@code converterLanguage} of its
	 * {@code .translation}; key mappings are added to its {@code .keymapping} file.
	 */
	private static final class KeyMapping
		implements IConverterManager
	{
		private final IProject project;

		KeyMapping(IProject project)
		{
			this.project = project;
		}

		@Override
		public TranslateLanguage getLanguage()
		{
			return new TranslateLanguage(
					Workspace.settings(project, Workspace.TRANSLATION).getProperty("converterLanguage", "")); //$NON-NLS-1$ //$NON-NLS-2$
		}

		@Override
		public void updateConvertedKey(IPath sourcePath, IPath targetPath)
		{
			try
			{
				Files.writeString(project.getLocation().toPath().resolve(".keymapping"), //$NON-NLS-1$
						sourcePath + "=" + targetPath + System.lineSeparator(), StandardOpenOption.CREATE, //$NON-NLS-1$
						StandardOpenOption.APPEND);
			}
			catch (IOException e)
			{
				throw new UncheckedIOException(e);
			}
		}
	}
}
