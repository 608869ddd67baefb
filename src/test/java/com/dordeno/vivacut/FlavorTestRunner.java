package com.dordeno.vivacut;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.internal.ManifestFactory;
import org.robolectric.internal.ManifestIdentifier;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;

/**
 * Runs a test class in another flavour: on the manifest that its @Config(manifest) names, relative to the build's
 * (for example "flavors/abroad/AndroidManifest.xml", made by build/manifests.sh), and on the resource package linked
 * beside it, whose manifest is the one the app reads its flavour from. It runs in the pom's flavor-test execution
 * (a JVM for each class); elsewhere, where -Dtest can put it beside tests of another flavour, it is left to that.
 */
public class FlavorTestRunner extends RobolectricTestRunner {
    public FlavorTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected boolean isIgnored(FrameworkMethod method) {
        return !Boolean.getBoolean("flavor.test.jvm") || super.isIgnored(method);
    }

    @Override
    protected ManifestFactory getManifestFactory(Config config) {
        Properties build = getBuildSystemApiProperties();
        Path manifest = Paths.get(build.getProperty("android_merged_manifest")).resolveSibling(config.manifest());
        return c -> new ManifestIdentifier(build.getProperty("android_custom_package"), manifest, null,
                Paths.get(build.getProperty("android_merged_assets")), Collections.emptyList(),
                manifest.resolveSibling("resources.ap_"));
    }
}
