/*
 * Declares an interface that only extends iw9 and adds no members.
 */
package unnamed

interface EventSink : iw9
