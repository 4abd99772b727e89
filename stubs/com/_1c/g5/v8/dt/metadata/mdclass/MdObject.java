// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.metadata.mdclass;

import com._1c.g5.v8.bm.core.IBmObject;

import org.eclipse.emf.ecore.impl.MinimalEObjectImpl;

/**
 * Configuration object known by its FQN, such as {@code Catalog.Goods} or
 * {@code Catalog.Goods.Form.Item}.
 */
public class MdObject
	extends MinimalEObjectImpl.Container
	implements IBmObject
{
	private final String fqn;

	public MdObject(String fqn)
	{
		this.fqn = fqn;
	}

	public String getFqn()
	{
		return fqn;
	}
}
