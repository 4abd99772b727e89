// Stand-in of the host IDE (not the real one): only the members that the plug-in calls.
package com._1c.g5.v8.dt.core.naming;

/**
 * Service of symbolic names; the plug-in binds it and calls none of its members.
 */
public interface ISymbolicNameService
{
}
