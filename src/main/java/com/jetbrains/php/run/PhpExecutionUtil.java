/*
 * Turns PHP error locations printed in a run console into links. The single filter looks for "in
 * FILE on line N" in each line, maps FILE through the PhpPathMapper to a local file, and links the
 * span from the file name to the line number.
 */
package com.jetbrains.php.run;

import com.intellij.execution.filters.Filter;
import com.intellij.execution.filters.OpenFileHyperlinkInfo;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.php.util.pathmapper.PhpPathMapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhpExecutionUtil {
  private static final Pattern MESSAGE_PLACE = Pattern.compile("in (\\S.*?) on line (\\d+)");

  /**
   * Filters that turn PHP's "in FILE on line N" messages into links to that line of the file.
   */
  public static Filter[] getConsoleMessageFilters(final Project project, final PhpPathMapper pathMapper) {
    return new Filter[]{new Filter() {
      @Override
      public Result applyFilter(String line, int entireLength) {
        Matcher matcher = MESSAGE_PLACE.matcher(line);
        if (!matcher.find()) return null;
        VirtualFile file = pathMapper.getLocalFile(matcher.group(1));
        if (file == null) return null;
        int lineStart = entireLength - line.length() - 1;
        return new Result(lineStart + matcher.start(1), lineStart + matcher.end(2),
                          new OpenFileHyperlinkInfo(project, file, Integer.parseInt(matcher.group(2)) - 1));
      }
    }};
  }
}
