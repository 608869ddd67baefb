package com.dordeno.vivacut;

/**
 * The JUnit category of the tests of what only a flavour other than the build's offers (classes named
 * *FlavorTest, run by the pom's flavor-test execution, each in its own JVM, on the manifest of its flavour).
 */
public interface OtherFlavor {
}
