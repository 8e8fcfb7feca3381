/*
 * A member-less interface; implementing it requires nothing beyond declaring it.
 */
package app.metadata.stubs

interface ModelElement
