/*
 * An interface with no members, used only as a type in signatures.
 */
package app.metadata.stubs

interface SourceElement
