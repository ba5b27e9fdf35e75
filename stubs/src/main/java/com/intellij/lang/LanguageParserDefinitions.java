// Stands in for the host IDE's class of the same name: only the members this project calls.
// The host's registry of parsers; plug-ins register theirs for their file types.
package com.intellij.lang;

import com.intellij.openapi.fileTypes.FileType;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LanguageParserDefinitions {
  public static final LanguageParserDefinitions INSTANCE = new LanguageParserDefinitions();

  private final Map<FileType, ParserDefinition> myDefinitions = new ConcurrentHashMap<>();

  public void addExplicitExtension(FileType fileType, ParserDefinition definition) {
    myDefinitions.put(fileType, definition);
  }

  public ParserDefinition forFileType(FileType fileType) {
    return fileType == null ? null : myDefinitions.get(fileType);
  }
}
