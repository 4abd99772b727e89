// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.translator;

import com.e1c.langtool.platform.ITranslatedProject;

/**
 * Translates into one translated project.
 */
public interface IProjectTranslationProvider
{
	ITranslatedProject getProject();
}
