// Stand-in host (not the host IDE): the part of the host that the README start command runs.
package com._1c.g5.standin;

import com._1c.g5.v8.dt.metadata.mdclass.Language;
import com.e1c.langtool.platform.ITranslatedProject;
import com.e1c.langtool.platform.ITranslatingProject;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.platform.TranslateLanguage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Properties;

import org.eclipse.core.resources.IProject;

/**
 * Translating and translated projects, as their settings files say: a translating project's
 * {@code .translation} and a translated project's {@code .translated} (see the README).
 */
public class TranslatingProjects
	implements ITranslatingProjectManager
{
	private final Workspace workspace;

	public TranslatingProjects(Workspace workspace)
	{
		this.workspace = workspace;
	}

	@Override
	public ITranslatingProject getProject(IProject project)
	{
		return new TranslatingProject(project);
	}

	/**
	 * @return the project read as translated into, from its {@code .translated}
	 */
	public ITranslatedProject getTranslatedProject(IProject project)
	{
		return new TranslatedProject(project);
	}

	@Override
	public Optional<ITranslatingProject> getTranslatingForExternalProject(IProject project)
	{
		ITranslatingProject own = getProject(project);
		if (own.isTranslating())
		{
			return Optional.of(own);
		}
		for (IProject candidate : workspace.getProjects())
		{
			ITranslatingProject translating = getProject(candidate);
			if (translating.getInterfaceLanguages().stream()
					.anyMatch(language -> project.equals(getLanguageProject(translating, language))))
			{
				return Optional.of(translating);
			}
		}
		return Optional.empty();
	}

	@Override
	public IProject getLanguageProject(ITranslatingProject project, TranslateLanguage language)
	{
		String name = Workspace.settings(project.getProject(), Workspace.TRANSLATION)
				.getProperty("languageProject." + language.getLanguageCode()); //$NON-NLS-1$
		if (name == null)
		{
			return project.getProject();
		}
		return name.isEmpty() ? null : workspace.getProject(name);
	}

	private static final class TranslatingProject
		implements ITranslatingProject
	{
		private final IProject project;

		private final List<TranslateLanguage> interfaceLanguages;

		TranslatingProject(IProject project)
		{
			this.project = project;
			this.interfaceLanguages = Workspace.languages(
					Workspace.settings(project, Workspace.TRANSLATION).getProperty("interfaceLanguages")); //$NON-NLS-1$
		}

		@Override
		public IProject getProject()
		{
			return project;
		}

		@Override
		public boolean isTranslating()
		{
			return !interfaceLanguages.isEmpty();
		}

		@Override
		public Collection<TranslateLanguage> getInterfaceLanguages()
		{
			return interfaceLanguages;
		}
	}

	private final class TranslatedProject
		implements ITranslatedProject
	{
		private final IProject project;

		private final Properties settings;

		private final List<Language> languages;

		TranslatedProject(IProject project)
		{
			this.project = project;
			this.settings = Workspace.settings(project, Workspace.TRANSLATED);
			this.languages = new ArrayList<>(Workspace.languages(settings.getProperty("languages"))); //$NON-NLS-1$
		}

		@Override
		public IProject getProject()
		{
			return project;
		}

		@Override
		public ITranslatingProject getSourceProject()
		{
			return TranslatingProjects.this.getProject(workspace.getProject(settings.getProperty("source"))); //$NON-NLS-1$
		}

		@Override
		public List<Language> getLanguages()
		{
			return languages;
		}

		/**
		 * @return the language of {@code defaultLanguage}, else the first of the languages
		 */
		@Override
		public Language getDefaultLanguage()
		{
			String code = settings.getProperty("defaultLanguage"); //$NON-NLS-1$
			return code != null ? new TranslateLanguage(code) : languages.isEmpty() ? null : languages.get(0);
		}

		@Override
		public boolean isChangeDefaultLanguage()
		{
			return Boolean.parseBoolean(settings.getProperty("changeDefaultLanguage")); //$NON-NLS-1$
		}

		@Override
		public Collection<TranslateLanguage> getInterfaceLanguages()
		{
			return getSourceProject().getInterfaceLanguages();
		}
	}
}
