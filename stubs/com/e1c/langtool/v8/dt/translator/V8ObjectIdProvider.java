// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.v8.dt.translator;

/**
 * Identifiers of configuration objects; the plug-in binds it and calls none of its members.
 */
public interface V8ObjectIdProvider
{
}
