// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
