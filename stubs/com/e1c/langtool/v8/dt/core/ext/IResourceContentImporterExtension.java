// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.core.ext;

import com._1c.g5.v8.bm.core.IBmEngine;
import com._1c.g5.v8.bm.core.IBmObject;
import com._1c.g5.v8.bm.core.IBmTransaction;

import java.util.Collection;

import org.eclipse.core.runtime.IPath;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.resource.Resource;

/**
 * Called after an object of one of its target classes is imported from its file.
 */
public interface IResourceContentImporterExtension
{
	Collection<EClass> targets();

	/**
	 * @param resourcePath the project-relative path of the imported file
	 */
	void afterImport(IBmEngine engine, IBmTransaction transaction, Resource eResource, IPath resourcePath,
			IBmObject importedBmObject);
}
