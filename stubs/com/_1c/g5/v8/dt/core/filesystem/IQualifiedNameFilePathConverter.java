// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.filesystem;

import org.eclipse.core.runtime.IPath;
import org.eclipse.xtext.naming.QualifiedName;

/**
 * Converts between the FQN of a configuration object and the path of its file in a project.
 */
public interface IQualifiedNameFilePathConverter
{
	/**
	 * @return the FQN of the object whose folder holds that project-relative path, or {@code null}
	 */
	QualifiedName getFqn(IPath path);

	/**
	 * @return the project-relative path of the object's file, or {@code null}
	 */
	String getFilePath(String fqn);
}
