// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt;

import com._1c.g5.standin.Workspace;

import org.eclipse.core.resources.IProject;

/**
 * Gives the translation settings of a project, read from its {@code .translation} file.
 */
public class TranslationPreferences
{
	public TranslationProperties getTranslationProperties(IProject project)
	{
		return new TranslationProperties(Workspace.settings(project, Workspace.TRANSLATION));
	}
}
