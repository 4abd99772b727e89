// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.languageconverter;

import com.e1c.langtool.platform.TranslateLanguage;

import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Converts a source project into a translating one.
 */
public interface IProjectLanguageConverter
{
	boolean isSupportedProject(IProject project);

	/**
	 * Removes from the project what is in the given translation languages.
	 */
	void process(IProject project, Set<TranslateLanguage> languages, IProgressMonitor monitor);
}
