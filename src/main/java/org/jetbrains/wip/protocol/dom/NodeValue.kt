package org.jetbrains.wip.protocol.dom

/**
 * DOM interaction is implemented in terms of mirror objects that represent the actual DOM nodes.
 * DOMNode is a base node mirror type.
 */
interface NodeValue {
  /**
   * Node identifier that is passed into the rest of the DOM messages as the `nodeId`. Backend will only push node
   * with given `id` once. It is aware of all requested nodes and will only fire DOM events for nodes known
   * to the client.
   */
  val nodeId: Int

  /**
   * `Node`'s nodeType.
   */
  val nodeType: Int

  /**
   * `Node`'s nodeName.
   */
  fun nodeName(): String

  /**
   * `Node`'s localName.
   */
  fun localName(): String

  /**
   * `Node`'s nodeValue.
   */
  fun nodeValue(): String

  /**
   * Child count for `Container` nodes.
   */
  val childNodeCount: Int

  /**
   * Child nodes of this node when requested with children.
   */
  val children: List<NodeValue>?

  /**
   * Attributes of the `Element` node in the form of flat array `[name1, value1, name2, value2]`.
   */
  val attributes: List<String>?

  /**
   * Document URL that `Document` or `FrameOwner` node points to.
   */
  val documentURL: String?

  /**
   * Base URL that `Document` or `FrameOwner` node uses for URL completion.
   */
  val baseURL: String?

  /**
   * `DocumentType`'s publicId.
   */
  val publicId: String?

  /**
   * `DocumentType`'s systemId.
   */
  val systemId: String?

  /**
   * `DocumentType`'s internalSubset.
   */
  val internalSubset: String?

  /**
   * `Document`'s XML version in case of XML documents.
   */
  val xmlVersion: String?

  /**
   * `Attr`'s name.
   */
  val name: String?

  /**
   * `Attr`'s value.
   */
  val value: String?

  /**
   * Pseudo element type for this node.
   */
  val pseudoType: PseudoType?

  /**
   * Shadow root type.
   */
  val shadowRootType: ShadowRootType?

  /**
   * Frame ID for frame owner elements.
   */
  val frameId: String?

  /**
   * Content document for frame owner elements.
   */
  val contentDocument: NodeValue?

  /**
   * Shadow root list for given element host.
   */
  val shadowRoots: List<NodeValue>?

  /**
   * Content document fragment for template elements.
   */
  val templateContent: NodeValue?

  /**
   * Pseudo elements associated with this node.
   */
  val pseudoElements: List<NodeValue>?

  /**
   * Import document for the HTMLImport links.
   */
  val importedDocument: NodeValue?

  /**
   * Distributed nodes for given insertion point.
   */
  val distributedNodes: List<BackendNodeValue>?
}
