package com.jetbrains.php.phing.dom.schema;

import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedElement;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedTaskdefTask;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedTypedefTask;

import java.util.List;

import org.jetbrains.annotations.Nullable;

/**
 * What Phing's schema says of one tag: what it holds and the sub-tags it knows.
 */
public class PhingTagInfo {
  private final List<PhingSchema.Containers> myContainers;
  private final List<String> myChildren;

  public PhingTagInfo(List<PhingSchema.Containers> containers, List<String> children) {
    myContainers = containers;
    myChildren = children;
  }

  public List<PhingSchema.Containers> getContainers() {
    return myContainers;
  }

  /**
   * Registers the sub-tags the schema knows for the element's tag; null when the schema knows no
   * sub-tags for it.
   */
  @Nullable
  public static PhingTagInfo registerChildrenExtensions(PhingPredefinedElement element, DomExtensionsRegistrar registrar, PhingSchema schema) {
    PhingTagInfo info = schema.getTagInfo(element.getXmlElementName());
    if (info == null) return null;
    for (String child : info.myChildren) {
      Class<? extends PhingPredefinedElement> type = child.equals("taskdef") ? PhingPredefinedTaskdefTask.class
                                                     : child.equals("typedef") ? PhingPredefinedTypedefTask.class : PhingPredefinedElement.class;
      registrar.registerCollectionChildrenExtension(new XmlName(child), type);
    }
    return info;
  }
}
