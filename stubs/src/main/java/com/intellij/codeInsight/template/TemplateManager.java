// Stands in for the host IDE's class of the same name: only the members this project calls.
// A started template is inserted at the caret, and the caret goes to its end variable. Reformatting
// indents the inserted XML lines: one level (the file's indent unit) inside the line the caret was on,
// one more inside each tag the inserted text opens.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TemplateManager {
  private static final Pattern INDENT = Pattern.compile("\\n( +)<");

  public static TemplateManager getInstance(Project project) {
    return project.getService(TemplateManager.class);
  }

  public Template createTemplate(String key, String group) {
    return new Template();
  }

  public void startTemplate(Editor editor, Template template) {
    Document document = editor.getDocument();
    String text = template.getTemplateText();
    int end = template.getEndOffset();
    int offset = editor.getCaretOffset();
    if (template.isToReformat()) {
      String before = document.getText();
      int lineStart = before.lastIndexOf('\n', offset - 1) + 1;
      String prefix = before.substring(lineStart, offset);
      if (prefix.isBlank()) {
        Matcher indent = INDENT.matcher(before);
        String unit = indent.find() ? indent.group(1) : "    ";
        StringBuilder formatted = new StringBuilder();
        int depth = 0;
        int formattedEnd = -1;
        int position = 0;
        String[] lines = text.split("\n", -1);
        for (int i = 0; i < lines.length; i++) {
          String line = lines[i].strip();
          boolean last = i == lines.length - 1;
          if (line.startsWith("</")) depth--;
          if (!last || !line.isEmpty()) formatted.append(prefix).append(unit.repeat(depth + 1));
          if (position == end) formattedEnd = formatted.length();
          formatted.append(line).append(last ? "" : "\n");
          if (line.startsWith("<") && !line.startsWith("</") && !line.endsWith("/>") && !line.contains("</")) depth++;
          position += lines[i].length() + 1;
        }
        offset = lineStart;
        text = formatted + prefix;
        end = formattedEnd;
      }
    }
    document.insertString(offset, text);
    editor.moveCaretToOffset(offset + end);
  }
}
