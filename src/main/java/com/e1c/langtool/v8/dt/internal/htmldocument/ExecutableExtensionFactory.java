/*
 * Gives the base factory this plugin's bundle and Guice injector, so the executable extensions it
 * creates for this bundle get their @Inject fields filled from the plugin's injector.
 */
package com.e1c.langtool.v8.dt.internal.htmldocument;

import com._1c.g5.wiring.AbstractGuiceAwareExecutableExtensionFactory;
import com.google.inject.Injector;

import org.osgi.framework.Bundle;

/**
 * Фабрика исполняемых расширений с внедрением зависимостей через инжектор плагина.
 *
 */
public class ExecutableExtensionFactory
    extends AbstractGuiceAwareExecutableExtensionFactory
{

    @Override
    protected Bundle getBundle()
    {
        return HtmlPlugin.getDefault()
            .getBundle();
    }

    @Override
    protected Injector getInjector()
    {
        return HtmlPlugin.getDefault()
            .getInjector();
    }
}
