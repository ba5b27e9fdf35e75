// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.search.PsiSearchHelperImpl;
import com.intellij.util.Processor;

public interface PsiSearchHelper {
  Service SERVICE = new Service();

  enum SearchCostResult {ZERO_OCCURRENCES, FEW_OCCURRENCES, TOO_MANY_OCCURRENCES}

  SearchCostResult isCheapEnoughToSearch(String name, GlobalSearchScope scope, PsiFile fileToIgnoreOccurrencesIn, Object progress);

  boolean processFilesWithText(GlobalSearchScope scope, short searchContext, boolean caseSensitively, String text, Processor<VirtualFile> processor);

  class Service {
    public PsiSearchHelper getInstance(Project project) {
      return project.getService(PsiSearchHelperImpl.class);
    }
  }
}
