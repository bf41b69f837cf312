package com.installshield.product.actions;

import com.installshield.qjml.PropertyAccessible;

/**
 * Tells, for one platform, which JVM the launcher looks for and the arguments it gives a bundled
 * JVM.
 */
public abstract class JVMResolutionExtra implements PropertyAccessible {
    private String bundledJVMArguments = "";

    public String getBundledJVMArguments() {
        return bundledJVMArguments;
    }

    public void setBundledJVMArguments(String bundledJVMArguments) {
        this.bundledJVMArguments = bundledJVMArguments;
    }

    public String getPlatformId() {
        return getPlatformIdImpl();
    }

    public String getJVMKey() {
        return getJVMKeyImpl();
    }

    protected abstract String getPlatformIdImpl();

    protected abstract String getJVMKeyImpl();
}
