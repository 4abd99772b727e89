// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.platform;

import java.util.Optional;

import org.eclipse.core.resources.IProject;

/**
 * Knows the translating projects and their language projects.
 */
public interface ITranslatingProjectManager
{
	ITranslatingProject getProject(IProject project);

	/**
	 * @return the translating project that is this project or has it as a language project
	 */
	Optional<ITranslatingProject> getTranslatingForExternalProject(IProject project);

	/**
	 * @return the project that holds the pages of the language
	 */
	IProject getLanguageProject(ITranslatingProject project, TranslateLanguage language);
}
