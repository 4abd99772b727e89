// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.platform;

/**
 * Manager of configuration projects; the plug-in binds it and calls none of its members.
 */
public interface IV8ProjectManager
{
}
