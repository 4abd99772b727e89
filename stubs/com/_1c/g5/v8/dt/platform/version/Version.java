// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.platform.version;

/**
 * Runtime version of a project.
 */
public enum Version
{
	LATEST
}
