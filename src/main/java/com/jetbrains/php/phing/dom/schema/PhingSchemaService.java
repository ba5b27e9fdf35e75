package com.jetbrains.php.phing.dom.schema;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

/**
 * Holds the schema of Phing's own tags for a project.
 */
public class PhingSchemaService {
  private final PhingSchema mySchema = new PhingSchema();

  public static PhingSchemaService getInstance(Project project) {
    return ServiceManager.getService(project, PhingSchemaService.class);
  }

  public PhingSchema getSchema() {
    return mySchema;
  }
}
