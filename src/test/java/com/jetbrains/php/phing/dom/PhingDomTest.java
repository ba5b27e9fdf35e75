/*
 * Tests the Phing DOM extension and PhingCreateTargetQuickFix on real files. build() writes
 * build.xml plus a tasks.properties that defines phpcs, loads the XML and returns its DOM root as
 * the requested class. PhingDomExtender is registered for PhingPredefinedElement once for the
 * class. DOM tests check completion variants, declaration lookup and attributes of custom
 * elements. Fix tests read build.xml back and the editor the fix opens; they rely on the project
 * field set by build().
 */
package com.jetbrains.php.phing.dom;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VfsUtilCore;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.EvaluatedXmlName;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.CustomDomChildrenDescription;
import com.jetbrains.php.phing.dom.predefined.*;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;
import java.util.stream.Collectors;

import static org.junit.Assert.*;

public class PhingDomTest {
  /**
   * lint is declared by name and class, phpcs only through a properties file, and sources as a
   * type. Inside the target, lint and undeclared are custom tags; copy and sequential are
   * predefined containers.
   */
  private static final String BUILD =
    "<project name=\"p\">\n" +
    "  <taskdef name=\"lint\" classname=\"LintTask\"/>\n" +
    "  <taskdef file=\"tasks.properties\"/>\n" +
    "  <typedef name=\"sources\" classname=\"SourceSet\"/>\n" +
    "  <target name=\"build\">\n" +
    "    <lint dir=\"src\"><rule name=\"x\" level=\"2\"/></lint>\n" +
    "    <copy todir=\"out\"><fileset dir=\"src\"/></copy>\n" +
    "    <sequential><echo message=\"hi\"/></sequential>\n" +
    "    <undeclared flag=\"1\"/>\n" +
    "  </target>\n" +
    "</project>\n";

  @Rule public TemporaryFolder dir = new TemporaryFolder();
  private Project project;

  @BeforeClass
  public static void registerExtender() {
    DomManager.registerExtender(PhingPredefinedElement.class, new PhingDomExtender());
  }

  private <T extends DomElement> T build(String text, Class<T> rootClass) throws Exception {
    // Written beside build.xml every time, so the nameless taskdef file="tasks.properties"
    // resolves to phpcs.
    Files.writeString(dir.getRoot().toPath().resolve("tasks.properties"), "phpcs=PhpCsTask\n");
    File file = new File(dir.getRoot(), "build.xml");
    Files.writeString(file.toPath(), text);
    project = new Project("p", dir.getRoot().getPath());
    VirtualFile virtualFile = new VirtualFile(file);
    return DomManager.getFileElement(new XmlFile(project, virtualFile, VfsUtilCore.loadText(virtualFile)), rootClass);
  }

  private static DomElement child(DomElement parent, String tagName) {
    // First direct child with that tag name, or null.
    return parent.getChildren().stream().filter(c -> c.getXmlElementName().equals(tagName)).findFirst().orElse(null);
  }

  private static CustomDomChildrenDescription.TagNameDescriptor descriptor(DomElement element) {
    // Takes the first custom-name children description; get(0) throws when there is none, so
    // elements without one are checked with isEmpty instead.
    return element.getGenericInfo().getCustomNameChildrenDescription().get(0).getTagNameDescriptor();
  }

  private static Set<String> variants(DomElement parent) {
    // Variants are compared as a set of strings, so their order does not matter.
    return descriptor(parent).getCompletionVariants(parent).stream().map(EvaluatedXmlName::toString).collect(Collectors.toSet());
  }

  @Test
  public void customTasksAndTypesInContainers() throws Exception {
    PhingPredefinedProject root = build(BUILD, PhingPredefinedProject.class);
    DomElement target = child(root, "target");
    // The target offers tasks and types, copy offers only the type, and sequential only the two
    // tasks.
    assertEquals(Set.of("lint", "phpcs", "sources"), variants(target));
    assertEquals("types only", Set.of("sources"), variants(child(target, "copy")));
    assertEquals("tasks only", Set.of("lint", "phpcs"), variants(child(target, "sequential")));
    // fileset is predefined and gets no custom children description at all.
    assertTrue("no custom children where the schema holds neither", child(child(target, "copy"), "fileset").getGenericInfo().getCustomNameChildrenDescription().isEmpty());

    // The lint element resolves to the name attribute of its taskdef, holding "lint".
    PhingUtils.AttributeTarget lint = (PhingUtils.AttributeTarget)descriptor(target).findDeclaration(child(target, "lint"));
    assertEquals("name", lint.getAttribute().getName());
    assertEquals("lint", lint.getAttribute().getValue());
    // Looking up by name alone also works for phpcs, declared only in tasks.properties.
    PhingUtils.AttributeTarget phpcs = (PhingUtils.AttributeTarget)descriptor(target).findDeclaration(target, new EvaluatedXmlName(new XmlName("phpcs")));
    assertEquals("a nameless taskdef points at its file", "file", phpcs.getAttribute().getName());
    assertNull(descriptor(target).findDeclaration(target, new EvaluatedXmlName(new XmlName("nothing"))));
    // An unknown name and a predefined tag such as copy both give null.
    assertNull(descriptor(target).findDeclaration(child(target, "copy")));
  }

  @Test
  public void customElementsAttributesAndDefiningElements() throws Exception {
    PhingPredefinedProject root = build(BUILD, PhingPredefinedProject.class);
    DomElement target = child(root, "target");
    DomElement lint = child(target, "lint");
    assertTrue(lint instanceof PhingPredefinedCustomElement);
    // The attribute set is exactly the one attribute written on the lint tag.
    assertEquals(Set.of(new XmlName("dir")), lint.getGenericInfo().getAttributes().keySet());
    DomElement rule = child(lint, "rule");
    // A child of a custom element is an unknown custom element with the attributes written on its
    // tag.
    assertTrue(rule instanceof PhingPredefinedCustomUnknownElement);
    assertEquals(Set.of(new XmlName("name"), new XmlName("level")), rule.getGenericInfo().getAttributes().keySet());
    // Children of an unknown custom element are unknown custom elements as well, so nesting
    // continues to any depth.
    assertEquals(PhingPredefinedCustomUnknownElement.class, rule.getGenericInfo().getCustomNameChildrenDescription().get(0).getType());
    // A tag with no declaration gets no attributes, although it has one in the XML.
    assertTrue("an undeclared custom tag gets nothing", child(target, "undeclared").getGenericInfo().getAttributes().isEmpty());
    DomElement taskdef = child(root, "taskdef");
    assertTrue(taskdef instanceof PhingPredefinedTaskdefTask);
    assertTrue(taskdef.getGenericInfo().getAttributes().containsKey(new XmlName("classname")));
  }

  @Test
  public void elementOutsideAProjectRegistersNothing() throws Exception {
    // With a target as root and no project around it, nothing is registered, not even the lint
    // child.
    PhingPredefinedElement root = build("<target name=\"t\"><lint/></target>", PhingPredefinedElement.class);
    assertTrue(root.getGenericInfo().getCustomNameChildrenDescription().isEmpty());
    assertTrue(root.getChildren().isEmpty());
  }

  @Test
  public void createTargetBeforeTheProjectsClosingTag() throws Exception {
    PhingPredefinedProject root = build("<project name=\"p\">\n  <target name=\"a\"/>\n</project>\n", PhingPredefinedProject.class);
    PhingCreateTargetQuickFix fix = new PhingCreateTargetQuickFix(root, "deploy");
    assertEquals("Create target 'deploy'", fix.getName());
    assertEquals("Phing", fix.getFamilyName());
    // The new target goes after the last one at the same indent, with an indented empty body line,
    // and the file on disk is rewritten.
    fix.applyFix(project, null);
    String expected = "<project name=\"p\">\n  <target name=\"a\"/>\n  <target name=\"deploy\">\n    \n  </target>\n</project>\n";
    assertEquals(expected, Files.readString(dir.getRoot().toPath().resolve("build.xml")));
    Editor editor = ((TextEditor)FileEditorManager.getInstance(project).getSelectedEditor(root.getXmlTag().getContainingFile().getVirtualFile())).getEditor();
    // The caret sits after the four spaces on the empty body line.
    assertEquals("the caret is on the empty line inside", expected.indexOf("    \n") + 4, editor.getCaretOffset());
  }

  @Test
  public void createTargetInAProjectWithoutClosingTag() throws Exception {
    PhingPredefinedProject root = build("<project name=\"p\"/>", PhingPredefinedProject.class);
    new PhingCreateTargetQuickFix(root, "t").applyFix(project, null);
    // A self-closing project gets the target appended right after its tag, without indentation,
    // followed by a line break.
    assertEquals("<project name=\"p\"/><target name=\"t\">\n\n</target>\n", Files.readString(dir.getRoot().toPath().resolve("build.xml")));
  }

  @Test
  public void readOnlyFileIsLeftAlone() throws Exception {
    PhingPredefinedProject root = build("<project name=\"p\">\n</project>\n", PhingPredefinedProject.class);
    File file = new File(dir.getRoot(), "build.xml");
    // setWritable must succeed, or the test would not be checking a read-only file.
    assertTrue(file.setWritable(false));
    new PhingCreateTargetQuickFix(root, "t").applyFix(project, null);
    assertEquals("<project name=\"p\">\n</project>\n", Files.readString(file.toPath()));
    // Besides the text staying the same, no editor is opened for the file.
    assertNull(FileEditorManager.getInstance(project).getSelectedEditor(root.getXmlTag().getContainingFile().getVirtualFile()));
  }
}
