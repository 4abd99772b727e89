// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.metadata.mdclass;

/**
 * Language of a configuration.
 */
public interface Language
{
	String getLanguageCode();
}
