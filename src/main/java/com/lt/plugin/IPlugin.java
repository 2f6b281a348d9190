package com.lt.plugin;

/** Marks the plugin objects that Plugins.find returns. */
public interface IPlugin {
}
