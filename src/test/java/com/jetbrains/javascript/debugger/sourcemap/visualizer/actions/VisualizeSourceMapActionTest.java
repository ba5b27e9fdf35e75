/*
 * Exercises VisualizeSourceMapAction against real files. Each test writes a file into a temporary
 * folder and wraps it, with or without a Project, in an AnActionEvent. It then calls
 * actionPerformed or update and inspects the open frames or the event's presentation. The
 * source-map file type is registered once for the class, before any event is built. The tests
 * cover the decoded mappings shown in a frame, showing the action only for source maps with a
 * project, and a broken map being logged without a frame.
 */
package com.jetbrains.javascript.debugger.sourcemap.visualizer.actions;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.javascript.debugger.sourcemap.SourceMapFileType;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.*;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import static org.junit.Assert.*;

public class VisualizeSourceMapActionTest {
  @Rule public TemporaryFolder dir = new TemporaryFolder();

  @BeforeClass
  public static void registerFileType() {
    FileTypeManager.getInstance().registerFileType(SourceMapFileType.INSTANCE);
  }

  /**
   * The event's data holds the file and, only when withProject is set, a project rooted at the
   * temporary folder; without it the event has no project.
   */
  private AnActionEvent event(String name, String text, boolean withProject) throws Exception {
    File file = new File(dir.getRoot(), name);
    Files.writeString(file.toPath(), text);
    Map<DataKey<?>, Object> data = new HashMap<>();
    data.put(CommonDataKeys.VIRTUAL_FILE, new VirtualFile(file));
    if (withProject) data.put(CommonDataKeys.PROJECT, new Project("p", dir.getRoot().getPath()));
    return new AnActionEvent(data);
  }

  /**
   * Matches the exact title among displayable frames only, so frames already disposed are skipped;
   * returns null when none matches.
   */
  private static JFrame frame(String title) {
    return (JFrame)Arrays.stream(Frame.getFrames()).filter(f -> f.isDisplayable() && title.equals(f.getTitle())).findFirst().orElse(null);
  }

  @Test
  public void decodedMappingsAreShown() throws Exception {
    // The map has two sources and three names; the expected text lists one row per mapping as
    // generated position, source path resolved against the map's folder, source position, and the
    // name when the segment has one.
    String map = "{\"version\":3,\"file\":\"a.js\",\"sources\":[\"a.ts\",\"b.ts\"],\"names\":[\"f\",\"x\",\"log\"]," +
                 "\"mappings\":\"AAAAA,SAASC;ACAT,IACEC\"}";
    new VisualizeSourceMapAction().actionPerformed(event("a.js.map", map, true));
    JFrame frame = frame("Source Map: a.js.map");
    assertNotNull(frame);
    // The frame's first component is a scroll pane whose view is the text area holding the
    // mappings.
    String text = ((JTextArea)((JScrollPane)frame.getContentPane().getComponent(0)).getViewport().getView()).getText();
    String base = dir.getRoot().getPath();
    assertEquals("1:1 -> " + base + "/a.ts:1:1 f\n" +
                 "1:10 -> " + base + "/a.ts:1:10 x\n" +
                 "2:1 -> " + base + "/b.ts:1:1\n" +
                 "2:5 -> " + base + "/b.ts:2:3 log", text);
    // Disposed so later lookups by title do not find this frame.
    frame.dispose();
  }

  @Test
  public void shownOnlyForSourceMapWithProject() throws Exception {
    // Shown means enabled and visible together: a .map file with a project is shown, a .js file is
    // not, and a .map file without a project is not.
    assertShown(true, event("a.map", "{}", true));
    assertShown(false, event("a.js", "", true));
    assertShown(false, event("b.map", "{}", false));
  }

  private static void assertShown(boolean shown, AnActionEvent event) {
    new VisualizeSourceMapAction().update(event);
    assertEquals(shown, event.getPresentation().isEnabled());
    assertEquals(shown, event.getPresentation().isVisible());
  }

  @Test
  public void brokenMapIsLoggedAndNotShown() throws Exception {
    // Records are captured with a handler on the action's java.util.logging logger, which is
    // removed in finally so it does not outlive the test.
    List<LogRecord> records = new ArrayList<>();
    Logger logger = Logger.getLogger(VisualizeSourceMapAction.class.getName());
    Handler handler = new Handler() {
      public void publish(LogRecord record) { records.add(record); }
      public void flush() {}
      public void close() {}
    };
    logger.addHandler(handler);
    try {
      new VisualizeSourceMapAction().actionPerformed(event("broken.map", "not a source map", true));
    }
    finally {
      logger.removeHandler(handler);
    }
    // Exactly one record with a throwable is expected, and no frame is opened for the broken map.
    assertEquals(1, records.size());
    assertNotNull(records.get(0).getThrown());
    assertNull(frame("Source Map: broken.map"));
  }
}
