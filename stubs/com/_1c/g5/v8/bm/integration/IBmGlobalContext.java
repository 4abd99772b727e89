// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.integration;

/**
 * Runs tasks on a BM model; what a task changes is saved when it ends.
 */
public interface IBmGlobalContext
{
	<T> T execute(AbstractBmTask<T> task);
}
