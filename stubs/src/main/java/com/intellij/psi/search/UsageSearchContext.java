// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.search;

public interface UsageSearchContext {
  short IN_COMMENTS = 2;
}
