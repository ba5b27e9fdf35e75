// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.fileTypes;

import javax.swing.Icon;

public interface FileType {
  String getName();

  String getDefaultExtension();

  Icon getIcon();
}
