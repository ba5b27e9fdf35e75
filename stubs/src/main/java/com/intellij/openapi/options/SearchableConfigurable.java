// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.options;

public interface SearchableConfigurable extends Configurable {
  String getId();
}
