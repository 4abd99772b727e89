// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.core;

import java.util.Iterator;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EClass;

/**
 * Transaction of a BM model: finds the objects of the model.
 */
public interface IBmTransaction
{
	IBmNamespace getNamespace();

	/**
	 * @return the top object of that FQN, or {@code null}
	 */
	IBmObject getTopObjectByFqn(String fqn);

	/**
	 * @return the object of that URI (see {@link BmUriUtil}), or {@code null}
	 */
	IBmObject getObjectByUri(URI uri);

	Iterator<IBmObject> getTopObjectIterator(EClass eClass);

	IBmObject toTransactionObject(IBmObject object);

	void rollback();
}
