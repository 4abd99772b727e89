// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.sync;

import java.io.Closeable;

/**
 * Session of a synchronization; closing it ends the session.
 */
public interface SyncSession
	extends Closeable
{
}
