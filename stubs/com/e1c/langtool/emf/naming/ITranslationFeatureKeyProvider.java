// Stand-in of the translation core (not the real one): only the members that the plug-in calls.
package com.e1c.langtool.emf.naming;

/**
 * Keys of translated features; the plug-in binds it and calls none of its members.
 */
public interface ITranslationFeatureKeyProvider
{
}
