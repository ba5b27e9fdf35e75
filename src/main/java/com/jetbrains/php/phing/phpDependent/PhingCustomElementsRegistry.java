package com.jetbrains.php.phing.phpDependent;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.EvaluatedXmlName;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;
import com.jetbrains.php.phing.dom.predefined.*;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * The tasks and types a project declares with `taskdef` and `typedef`.
 */
public class PhingCustomElementsRegistry {
  private static final String[] DEFINING_ATTRIBUTES = {"name", "classname", "classpath", "classpathref", "file"};

  private final PhingPredefinedProject myProject;

  private PhingCustomElementsRegistry(PhingPredefinedProject project) {
    myProject = project;
  }

  public static PhingCustomElementsRegistry getInstance(PhingPredefinedProject project) {
    return new PhingCustomElementsRegistry(project);
  }

  /**
   * The class of tags the schema does not know, inside tags that hold tasks or types.
   */
  public static Class<? extends DomElement> getUnknownTagClass() {
    return PhingPredefinedCustomElement.class;
  }

  /**
   * Each declared tag name and its declaring element: a taskdef or typedef by its `name`, and a
   * nameless taskdef for each task its properties `file` lists.
   */
  public Map<XmlName, PhingPredefinedTagDefiningNamedElement> getDeclarations() {
    Map<XmlName, PhingPredefinedTagDefiningNamedElement> declarations = new LinkedHashMap<>();
    collectDeclarations(myProject, declarations);
    return declarations;
  }

  private static void collectDeclarations(DomElement element, Map<XmlName, PhingPredefinedTagDefiningNamedElement> declarations) {
    if (element instanceof PhingPredefinedTagDefiningNamedElement) {
      PhingPredefinedTagDefiningNamedElement defining = (PhingPredefinedTagDefiningNamedElement)element;
      String name = defining.findName().getStringValue();
      if (name != null) {
        declarations.put(new XmlName(name), defining);
      }
      else if (defining instanceof PhingPredefinedTaskdefTask) {
        for (String task : readTaskFile((PhingPredefinedTaskdefTask)defining)) {
          declarations.put(new XmlName(task), defining);
        }
      }
    }
    for (DomElement child : element.getChildren()) {
      collectDeclarations(child, declarations);
    }
  }

  private static Set<String> readTaskFile(PhingPredefinedTaskdefTask taskdef) {
    String path = taskdef.findFile().getStringValue();
    if (path == null) return Set.of();
    File buildDir = taskdef.getXmlTag().getContainingFile().getVirtualFile().toFile().getParentFile();
    File file = new File(path).isAbsolute() ? new File(path) : new File(buildDir, path);
    Properties tasks = new Properties();
    try (FileReader reader = new FileReader(file)) {
      tasks.load(reader);
    }
    catch (IOException e) {
      return Set.of();
    }
    return tasks.stringPropertyNames();
  }

  /**
   * The declared tags that may go in the parent: types where types may go, tasks where tasks may go.
   */
  public Set<EvaluatedXmlName> getCompletionVariantsForCustomTag(DomElement parent, boolean addTypes, boolean addTasks) {
    Set<EvaluatedXmlName> variants = new LinkedHashSet<>();
    for (Map.Entry<XmlName, PhingPredefinedTagDefiningNamedElement> entry : getDeclarations().entrySet()) {
      if (entry.getValue() instanceof PhingPredefinedTypedefTask ? addTypes : addTasks) {
        variants.add(new EvaluatedXmlName(entry.getKey()));
      }
    }
    return variants;
  }

  /**
   * A declared custom element keeps its attributes as strings and holds any nested tag; an undeclared
   * one gets nothing.
   */
  public void registerCustomElements(PhingPredefinedElement element, DomExtensionsRegistrar registrar) {
    if (!getDeclarations().containsKey(new XmlName(element.getXmlElementName()))) return;
    for (XmlAttribute attribute : element.getXmlTag().getAttributes()) {
      registrar.registerGenericAttributeValueChildExtension(new XmlName(attribute.getName()), String.class);
    }
    registrar.registerCustomChildrenExtension(PhingPredefinedCustomUnknownElement.class);
  }

  /**
   * A taskdef or typedef has the attributes that define a tag.
   */
  public static void registerTypeOrTaskDefiningElement(PhingPredefinedElement element, DomExtensionsRegistrar registrar) {
    for (String attribute : DEFINING_ATTRIBUTES) {
      registrar.registerGenericAttributeValueChildExtension(new XmlName(attribute), String.class);
    }
  }
}
