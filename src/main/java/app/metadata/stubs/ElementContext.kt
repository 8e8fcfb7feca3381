/*
 * An empty interface with no members for implementers to supply.
 */
package app.metadata.stubs

interface ElementContext
