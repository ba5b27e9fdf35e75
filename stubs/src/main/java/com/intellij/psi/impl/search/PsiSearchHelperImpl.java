// Stands in for the host IDE's class of the same name: only the members this project calls.
// With no word index here, it reads the scope's files under the project's folder for the text.
package com.intellij.psi.impl.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.PsiSearchHelper;
import com.intellij.util.Processor;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Matches the text as a plain substring by reading each file, where the IDE matches whole words
 * through its index.
 */
public class PsiSearchHelperImpl implements PsiSearchHelper {
  private static final int FEW_FILES = 100;
  private final Project myProject;

  public PsiSearchHelperImpl(Project project) {
    myProject = project;
  }

  private List<VirtualFile> filesWithText(GlobalSearchScope scope, boolean caseSensitively, String text) {
    try (Stream<Path> paths = Files.walk(new File(myProject.getBasePath()).toPath())) {
      return paths.filter(Files::isRegularFile).map(path -> new VirtualFile(path.toFile()))
        .filter(file -> scope.contains(file) && containsText(file, caseSensitively, text)).sorted((a, b) -> a.getPath().compareTo(b.getPath()))
        .collect(Collectors.toList());
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static boolean containsText(VirtualFile file, boolean caseSensitively, String text) {
    try {
      String content = VfsUtilCore.loadText(file);
      return caseSensitively ? content.contains(text) : content.toLowerCase().contains(text.toLowerCase());
    }
    catch (IOException e) {
      return false;
    }
  }

  /**
   * The file to ignore is not used, unlike in the IDE, so occurrences in that file still count.
   */
  @Override
  public SearchCostResult isCheapEnoughToSearch(String name, GlobalSearchScope scope, PsiFile fileToIgnoreOccurrencesIn, Object progress) {
    int count = filesWithText(scope, true, name).size();
    return count == 0 ? SearchCostResult.ZERO_OCCURRENCES : count <= FEW_FILES ? SearchCostResult.FEW_OCCURRENCES : SearchCostResult.TOO_MANY_OCCURRENCES;
  }

  /**
   * The search context is ignored, unlike in the IDE, which limits matches to those contexts.
   */
  @Override
  public boolean processFilesWithText(GlobalSearchScope scope, short searchContext, boolean caseSensitively, String text, Processor<VirtualFile> processor) {
    for (VirtualFile file : filesWithText(scope, caseSensitively, text)) {
      if (!processor.process(file)) return false;
    }
    return true;
  }
}
