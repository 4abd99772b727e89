// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.core;

/**
 * Transaction that the platform opens for a task.
 */
public interface IBmPlatformTransaction
	extends IBmTransaction
{
}
