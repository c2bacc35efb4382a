/*
 * Selects whether snapshot listening and change lists include metadata changes.
 */
package unnamed;

public enum MetadataChangeMode {
    EXCLUDE,

    INCLUDE
}
