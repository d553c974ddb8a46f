package com.evritor.plugin;

/**
 * A set of plugins: a subclass fills its {@link PluginManager} once, on first use.
 */
public abstract class PluginCollection {
    private PluginManager mManager;

    protected abstract PluginManager InitPluginManager();

    public PluginManager GetManager() {
        if (mManager == null) {
            mManager = InitPluginManager();
        }
        return mManager;
    }
}
