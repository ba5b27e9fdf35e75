// Stands in for the host IDE's class of the same name: only the members this project calls.
// The console it builds prints each line under the console's name, with the links its filters find.
package com.intellij.execution.filters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

public class TextConsoleBuilder {
  private final List<Filter> myFilters = new ArrayList<>();

  public void filters(Filter... filters) {
    myFilters.addAll(Arrays.asList(filters));
  }

  public Consumer<String> getConsole(String name) {
    int[] length = {0};
    return line -> {
      length[0] += line.length() + 1;
      StringBuilder out = new StringBuilder("[" + name + "] " + line);
      for (Filter filter : myFilters) {
        Filter.Result result = filter.applyFilter(line, length[0]);
        if (result != null) out.append("  -> ").append(result.hyperlinkInfo);
      }
      System.out.println(out);
    };
  }
}
