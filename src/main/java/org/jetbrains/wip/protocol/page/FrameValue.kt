package org.jetbrains.wip.protocol.page

// Information about the Frame on the page.
public interface FrameValue {
  // Frame unique identifier.
  fun id(): String

  // Parent frame identifier.
  val parentId: String?

  // Identifier of the loader associated with this frame.
  fun loaderId(): String

  // Frame's name as specified in the tag.
  val name: String?

  // Frame document's URL.
  fun url(): String

  // Frame document's security origin.
  fun securityOrigin(): String

  // Frame document's mimeType as determined by the browser.
  fun mimeType(): String
}
