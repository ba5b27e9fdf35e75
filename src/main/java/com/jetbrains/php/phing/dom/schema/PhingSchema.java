/*
 * Reads a tag table from a text resource when constructed. Each line that is neither blank nor a #
 * comment has the form tag = containers : children, with space-separated words on each side.
 * getTagInfo looks tags up by exact name and returns null for an unknown one.
 */
package com.jetbrains.php.phing.dom.schema;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Phing's own tags, read from PhingSchema.txt beside this class.
 */
public class PhingSchema {
  public enum Containers {TASKS, TYPES}

  private final Map<String, PhingTagInfo> myTags = new HashMap<>();

  public PhingSchema() {
    try (BufferedReader reader = new BufferedReader(new InputStreamReader(
      PhingSchema.class.getResourceAsStream("PhingSchema.txt"), StandardCharsets.UTF_8))) {
      for (String line; (line = reader.readLine()) != null; ) {
        if (line.isBlank() || line.startsWith("#")) continue;
        // For echo = TASKS : message, the tag is echo, the containers are [TASKS] and the children
        // are [message]; a line lacking = or : throws ArrayIndexOutOfBoundsException.
        String[] tagAndRest = line.split("=", 2);
        String[] containersAndChildren = tagAndRest[1].split(":", 2);
        List<Containers> containers = new ArrayList<>();
        // Container names must match the enum constants exactly, or valueOf throws
        // IllegalArgumentException.
        for (String container : words(containersAndChildren[0])) containers.add(Containers.valueOf(container));
        // A repeated tag keeps its last line, since put replaces the earlier entry.
        myTags.put(tagAndRest[0].trim(), new PhingTagInfo(containers, words(containersAndChildren[1])));
      }
    }
    catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }

  private static List<String> words(String text) {
    return text.isBlank() ? List.of() : Arrays.asList(text.trim().split("\\s+"));
  }

  public PhingTagInfo getTagInfo(String tagName) {
    return myTags.get(tagName);
  }
}
