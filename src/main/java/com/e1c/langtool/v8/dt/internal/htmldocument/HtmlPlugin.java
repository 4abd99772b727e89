package com.e1c.langtool.v8.dt.internal.htmldocument;

import com.google.inject.Guice;
import com.google.inject.Injector;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.BundleContext;

/**
 * Активатор плагина HTML-документов.
 * <p>
 * Хранит запущенный экземпляр плагина и инжектор <i>Guice</i>, через который фабрика исполняемых
 * расширений создает расширения плагина.
 *
 */
public class HtmlPlugin
    extends Plugin
{
    /**
     * Идентификатор плагина, символическое имя его бандла.
     */
    public static final String PLUGIN_ID = "com.e1c.langtool.v8.dt.htmldocument"; //$NON-NLS-1$

    private static HtmlPlugin plugin;

    private Injector injector;

    /**
     * Возвращает запущенный экземпляр плагина.
     *
     * @return экземпляр плагина, или {@code null} если плагин не запущен
     */
    public static HtmlPlugin getDefault()
    {
        return plugin;
    }

    /**
     * Создает статус ошибки этого плагина.
     *
     * @param message сообщение
     * @param throwable исключение, может быть {@code null}
     * @return статус ошибки
     */
    public static IStatus createErrorStatus(String message, Throwable throwable)
    {
        return new Status(IStatus.ERROR, PLUGIN_ID, 0, message, throwable);
    }

    /**
     * Записывает статус в журнал плагина.
     *
     * @param status статус
     */
    public static void log(IStatus status)
    {
        plugin.getLog().log(status);
    }

    /**
     * Записывает исключение в журнал плагина как ошибку.
     *
     * @param throwable исключение
     */
    public static void logError(Throwable throwable)
    {
        log(createErrorStatus(throwable.getMessage(), throwable));
    }

    @Override
    public void start(BundleContext bundleContext) throws Exception
    {
        super.start(bundleContext);
        plugin = this;
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception
    {
        plugin = null;
        injector = null;
        super.stop(bundleContext);
    }

    /**
     * Возвращает инжектор плагина, созданный при первом обращении из {@link ExternalDependenciesModule}.
     *
     * @return инжектор плагина
     */
    public synchronized Injector getInjector()
    {
        if (injector == null)
        {
            injector = Guice.createInjector(new ExternalDependenciesModule(this));
        }
        return injector;
    }
}
