/*
 * Plug-ins register subclasses under the id held in EP_NAME, and each subclass hands back a
 * TaskOptions that carries a name, a description and a file type.
 */
package com.intellij.plugins.watcher.config;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.plugins.watcher.model.TaskOptions;

/**
 * The extension through which plug-ins contribute file watcher templates.
 */
public abstract class BackgroundTaskConsumer {
  public static final ExtensionPointName<BackgroundTaskConsumer> EP_NAME =
    ExtensionPointName.create("com.intellij.plugins.watcher.backgroundTaskConsumer");

  public abstract TaskOptions getOptionsTemplate();
}
