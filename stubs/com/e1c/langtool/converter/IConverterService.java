// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.converter;

import org.eclipse.core.resources.IProject;

/**
 * Gives the converter manager of a project.
 */
public interface IConverterService
{
	IConverterManager getManager(IProject project);
}
