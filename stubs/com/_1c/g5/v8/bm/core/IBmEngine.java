// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.bm.core;

/**
 * Engine of a BM model: opens the transactions that read its objects.
 */
public interface IBmEngine
{
	/**
	 * @return the transaction open in this engine, or {@code null}
	 */
	IBmTransaction getCurrentTransaction();

	IBmPlatformTransaction beginReadOnlyTransaction(boolean exclusive);
}
