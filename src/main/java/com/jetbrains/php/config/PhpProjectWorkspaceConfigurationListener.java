/*
 * Called through PhpProjectWorkspaceConfiguration.TOPIC only when a new interpreter name differs
 * from the old one.
 */
package com.jetbrains.php.config;

import java.util.EventListener;

public interface PhpProjectWorkspaceConfigurationListener extends EventListener {
  void interpreterChanged();
}
