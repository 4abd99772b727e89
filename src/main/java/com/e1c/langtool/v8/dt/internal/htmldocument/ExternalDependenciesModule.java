/*
 * Guice module that makes platform and translation-tool services injectable into this plugin's
 * classes. Each listed type is bound with toService, the base module's service binding.
 */
package com.e1c.langtool.v8.dt.internal.htmldocument;

import com._1c.g5.v8.dt.core.filesystem.IProjectFileSystemSupportProvider;
import com._1c.g5.v8.dt.core.filesystem.IQualifiedNameFilePathConverter;
import com._1c.g5.v8.dt.core.naming.ISymbolicNameService;
import com._1c.g5.v8.dt.core.platform.IBmModelManager;
import com._1c.g5.v8.dt.core.platform.IConfigurationProvider;
import com._1c.g5.v8.dt.core.platform.IDtProjectManager;
import com._1c.g5.v8.dt.core.platform.IResourceLookup;
import com._1c.g5.v8.dt.core.platform.IV8ProjectManager;
import com._1c.g5.v8.dt.md.IExternalPropertyManagerRegistry;
import com._1c.g5.v8.dt.platform.version.IRuntimeVersionSupport;
import com._1c.g5.wiring.AbstractServiceAwareModule;
import com.e1c.langtool.converter.IConverterService;
import com.e1c.langtool.emf.naming.ITranslationFeatureKeyProvider;
import com.e1c.langtool.emf.settings.IFeatureSettingsService;
import com.e1c.langtool.platform.ITranslatingProjectManager;
import com.e1c.langtool.v8.dt.TranslationPreferences;
import com.e1c.langtool.v8.dt.sync.EmfObjectProvider;
import com.e1c.langtool.v8.dt.sync.ITranslatedSymbolicNameService;
import com.e1c.langtool.v8.dt.sync.naming.TranslatedTopObjectFqnGenerator;
import com.e1c.langtool.v8.dt.translator.V8ObjectIdProvider;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.xtext.naming.IQualifiedNameConverter;

/**
 * Takes the plugin and passes it to the base module, which uses it when setting up the service
 * bindings.
 */
class ExternalDependenciesModule
    extends AbstractServiceAwareModule
{

    public ExternalDependenciesModule(Plugin plugin)
    {
        super(plugin);
    }

    @Override
    protected void doConfigure()
    {

        bind(IFeatureSettingsService.class)
            .toService();
        bind(ITranslatingProjectManager.class)
            .toService();
        bind(IConverterService.class)
            .toService();

        bind(ITranslationFeatureKeyProvider.class)
            .toService();

        bind(IBmModelManager.class)
            .toService();

        bind(IQualifiedNameFilePathConverter.class)
            .toService();
        bind(IRuntimeVersionSupport.class)
            .toService();
        bind(IProjectFileSystemSupportProvider.class)
            .toService();

        bind(IExternalPropertyManagerRegistry.class)
            .toService();
        bind(ISymbolicNameService.class)
            .toService();
        bind(ITranslatedSymbolicNameService.class)
            .toService();
        bind(IConfigurationProvider.class)
            .toService();
        bind(IQualifiedNameConverter.class)
            .toService();
        bind(IResourceLookup.class)
            .toService();
        bind(IDtProjectManager.class)
            .toService();
        bind(IV8ProjectManager.class)
            .toService();
        bind(V8ObjectIdProvider.class)
            .toService();
        bind(TranslatedTopObjectFqnGenerator.class)
            .toService();
        bind(EmfObjectProvider.class)
            .toService();
        bind(TranslationPreferences.class)
            .toService();
    }
}
