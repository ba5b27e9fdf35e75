/*
 * Adds dynamic DOM children to Phing elements beyond what the fixed model declares.
 * `registerExtensions` first registers the children the Phing schema lists for the tag. It then
 * adds extra handling in three cases: containers that accept tasks or types, custom elements, and
 * taskdef/typedef elements. Containers get an unknown-tag extension described by
 * `MyTagNameDescriptor`, which asks the project's custom element registry for completion names and
 * declaration targets. Every lookup needs an enclosing Phing project and is skipped when there is
 * none.
 */
package com.jetbrains.php.phing.dom;

import com.intellij.pom.PomTarget;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.EvaluatedXmlName;
import com.intellij.util.xml.XmlName;
import com.intellij.util.xml.reflect.CustomDomChildrenDescription;
import com.intellij.util.xml.reflect.DomExtender;
import com.intellij.util.xml.reflect.DomExtensionsRegistrar;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedCustomElement;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedCustomUnknownElement;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedElement;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedProject;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedTagDefiningNamedElement;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedTaskdefTask;
import com.jetbrains.php.phing.dom.predefined.PhingPredefinedTypedefTask;
import com.jetbrains.php.phing.dom.schema.PhingSchema;
import com.jetbrains.php.phing.dom.schema.PhingSchemaService;
import com.jetbrains.php.phing.dom.schema.PhingTagInfo;
import com.jetbrains.php.phing.phpDependent.PhingCustomElementsRegistry;

import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PhingDomExtender extends DomExtender<PhingPredefinedElement> {

  /**
   * Only elements backed by an XML tag inside a Phing project get extensions, and the schema
   * children are registered before any custom handling.
   */
  public void registerExtensions(@NotNull PhingPredefinedElement phingElement, @NotNull DomExtensionsRegistrar registrar) {
    XmlElement xmlElement = phingElement.getXmlElement();
    if (xmlElement instanceof XmlTag) {
      PhingPredefinedProject phingDomProject = phingElement.findPhingProject();
      // Outside a project nothing is registered, not even the schema children.
      if (phingDomProject == null) {
        return;
      }

      PhingSchemaService schemaService = PhingSchemaService.getInstance(xmlElement.getProject());
      PhingSchema schema = schemaService.getSchema();
      // Registers the children the schema allows for this tag; a null result is treated as "not a
      // container".
      PhingTagInfo info = PhingTagInfo.registerChildrenExtensions(phingElement, registrar, schema);
      boolean isContainer = info != null;
      if (isContainer) {
        List<PhingSchema.Containers> containers = info.getContainers();
        // A container only counts here if it accepts tasks or types, so a container listing other
        // kinds only gets no unknown-tag handling.
        isContainer = containers.contains(PhingSchema.Containers.TASKS) || containers.contains(PhingSchema.Containers.TYPES);
      }
      boolean isCustom = phingElement instanceof PhingPredefinedCustomElement;
      boolean isDefiningElement = phingElement instanceof PhingPredefinedTaskdefTask || phingElement instanceof PhingPredefinedTypedefTask;

      // Elements that are none of the three kinds keep only their schema children.
      if (!isContainer && !isCustom && !isDefiningElement) {
        return;
      }

      if (isContainer) {
        // Unknown child tags of a container get the registry's unknown-tag class, with the
        // descriptor deciding which custom names to offer.
        registrar.registerCustomChildrenExtension(PhingCustomElementsRegistry.getUnknownTagClass(), new MyTagNameDescriptor(info.getContainers()));
      }

      if (isCustom) {
        if (phingElement instanceof PhingPredefinedCustomUnknownElement) {
          // Registers a String generic attribute for each attribute currently in the tag, so
          // whatever attributes the user wrote are accepted on an unknown element.
          for (XmlAttribute xmlAttribute : phingElement.getXmlTag().getAttributes()) {
            registrar.registerGenericAttributeValueChildExtension(new XmlName(xmlAttribute.getName()), String.class);
          }
          // Children of an unknown element are themselves treated as unknown elements; returning
          // here skips both the registry lookup and the defining-element step.
          registrar.registerCustomChildrenExtension(PhingPredefinedCustomUnknownElement.class);
          return;
        }

        // Known custom elements get their children from the registry of the enclosing project.
        PhingCustomElementsRegistry registry = PhingCustomElementsRegistry.getInstance(phingElement.findPhingProject());
        registry.registerCustomElements(phingElement, registrar);
      }

      if (isDefiningElement) {
        // Lets the registry describe the children of a taskdef or typedef tag; this runs in
        // addition to the container registration when both apply.
        PhingCustomElementsRegistry.registerTypeOrTaskDefiningElement(phingElement, registrar);
      }
    }
  }

  /**
   * Describes the custom child tags a container may hold, for completion and go-to-declaration.
   */
  private static class MyTagNameDescriptor extends CustomDomChildrenDescription.TagNameDescriptor {
    /**
     * Set from the container list so that completion offers only the kinds, types and/or tasks,
     * that this container accepts.
     */
    private final boolean myAddTypes;
    private final boolean myAddTasks;

    private MyTagNameDescriptor(List<PhingSchema.Containers> containers) {
      myAddTypes = containers.contains(PhingSchema.Containers.TYPES);
      myAddTasks = containers.contains(PhingSchema.Containers.TASKS);
    }

    public Set<EvaluatedXmlName> getCompletionVariants(@NotNull DomElement parent) {
      // Passing false means the parent itself is accepted when it is the project element.
      PhingPredefinedProject project = parent.getParentOfType(PhingPredefinedProject.class, false);
      if (project == null) {
        return Collections.emptySet();
      }

      PhingCustomElementsRegistry registry = PhingCustomElementsRegistry.getInstance(project);
      return registry.getCompletionVariantsForCustomTag(parent, myAddTypes, myAddTasks);
    }

    /**
     * Resolves a tag name typed under `parent` to its declaring taskdef or typedef, or null when
     * no project or declaration exists.
     */
    public PomTarget findDeclaration(DomElement parent, @NotNull EvaluatedXmlName name) {
      PhingPredefinedProject project = parent.getParentOfType(PhingPredefinedProject.class, false);
      if (project == null) {
        return null;
      }

      return findDeclaration(project, name.getXmlName());
    }

    /**
     * Only custom elements can have a declaration; any other child yields null.
     */
    public PomTarget findDeclaration(@NotNull DomElement child) {
      if (!(child instanceof PhingPredefinedCustomElement)) return null;

      PhingPredefinedProject project = child.getParentOfType(PhingPredefinedProject.class, false);
      if (project == null) {
        return null;
      }

      return findDeclaration(project, ((PhingPredefinedCustomElement)child).getXmlName());
    }

    @Nullable
    private static PomTarget findDeclaration(PhingPredefinedProject project, XmlName xmlName) {
      PhingCustomElementsRegistry registry = PhingCustomElementsRegistry.getInstance(project);

      PhingPredefinedTagDefiningNamedElement declarationDomElement = registry.getDeclarations().get(xmlName);
      if (declarationDomElement == null) {
        return null;
      }

      // a taskdef without a name attribute points at its file instead
      if (declarationDomElement instanceof PhingPredefinedTaskdefTask && declarationDomElement.findName().getXmlAttribute() == null) {
        return PhingUtils.getDomTarget(declarationDomElement, ((PhingPredefinedTaskdefTask) declarationDomElement).findFile());
      }

      // A named declaration navigates to its name attribute.
      return PhingUtils.getDomTarget(declarationDomElement, declarationDomElement.findName());
    }
  }
}
