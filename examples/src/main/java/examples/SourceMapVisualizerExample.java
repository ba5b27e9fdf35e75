/*
 * Registers the source map file type, writes a small version 3 source map, and drives the
 * visualize action as a menu would: a data map stands in for the IDE's data context with the
 * project and the file, update fills the event's presentation, and actionPerformed runs on the
 * same event. The file type is registered first so the .map file is known by its type when the
 * action sees it.
 */
package examples;

import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataKey;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.jetbrains.javascript.debugger.sourcemap.SourceMapFileType;
import com.jetbrains.javascript.debugger.sourcemap.visualizer.actions.VisualizeSourceMapAction;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the IDE: registers the source map file type, writes a .map file, and runs the visualize action
 * on it: update (prints enabled and visible), then actionPerformed (the view opens).
 */
public class SourceMapVisualizerExample {
  public static void main(String[] args) throws Exception {
    FileTypeManager.getInstance().registerFileType(SourceMapFileType.INSTANCE);
    File dir = Files.createTempDirectory("sourcemap").toFile();
    File map = new File(dir, "app.js.map");
    // Two sources with their contents, three names, and mappings with one semicolon, so the
    // generated file has two lines.
    Files.writeString(map.toPath(), "{\"version\":3,\"file\":\"app.js\",\"sources\":[\"greet.ts\",\"main.ts\"]," +
                                    "\"sourcesContent\":[\"function greet() {}\",\"greet();\\n  log();\"]," +
                                    "\"names\":[\"greet\",\"message\",\"log\"],\"mappings\":\"AAAAA,SAASC;ACAT,IACEC\"}");

    // The action reads the project and the file from this map under their CommonDataKeys.
    Map<DataKey<?>, Object> data = new HashMap<>();
    data.put(CommonDataKeys.PROJECT, new Project("example", dir.getPath()));
    data.put(CommonDataKeys.VIRTUAL_FILE, new VirtualFile(map));
    AnActionEvent event = new AnActionEvent(data);
    VisualizeSourceMapAction action = new VisualizeSourceMapAction();
    // update runs before actionPerformed, as the IDE calls them, and only sets the enabled and
    // visible flags printed next.
    action.update(event);
    System.out.println("enabled: " + event.getPresentation().isEnabled() + ", visible: " + event.getPresentation().isVisible());
    action.actionPerformed(event);
  }
}
