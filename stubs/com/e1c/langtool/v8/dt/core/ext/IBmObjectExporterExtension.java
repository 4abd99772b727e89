// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.core.ext;

import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.dt.core.platform.IDtProject;

import java.util.Collection;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.emf.ecore.EClass;

/**
 * Called before an object of one of its target classes is exported.
 */
public interface IBmObjectExporterExtension
{
	Collection<EClass> targets();

	/**
	 * @param bmObject the object, not to be changed
	 * @param bmObjectForExport the copy that is exported
	 */
	void beforeExport(IDtProject dtProject, IBmObject bmObject, IBmObject bmObjectForExport, IFile mainBslFile,
			Map<IFile, byte[]> content) throws CoreException;
}
