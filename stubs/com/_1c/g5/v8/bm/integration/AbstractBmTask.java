// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.integration;

import com._1c.g5.v8.bm.core.IBmTransaction;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Task that a BM model runs in a transaction of its own.
 */
public abstract class AbstractBmTask<T>
{
	private final String name;

	protected AbstractBmTask(String name)
	{
		this.name = name;
	}

	public String getName()
	{
		return name;
	}

	public abstract T execute(IBmTransaction transaction, IProgressMonitor progressMonitor);
}
