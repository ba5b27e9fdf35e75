// Stands in for the host IDE's class of the same name: only the members this project calls.
package com.intellij.psi.search;

public interface UsageSearchContext {
  short IN_CODE = 1;
  short IN_COMMENTS = 2;
  short IN_STRINGS = 4;
  short ANY = 0xFF;
}
