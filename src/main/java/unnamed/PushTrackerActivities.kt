/*
 * Holds a fixed, read-only set of four fully qualified activity class names, compared as plain
 * strings.
 */
package unnamed

val excludedActivities =
    setOf(
        "com.moengage.pushbase.activities.PushTracker",
        "com.moengage.pushbase.activities.SnoozeTracker",
        "com.moengage.integrationverifier.internal.IntegrationVerificationActivity",
        "com.moengage.pushbase.internal.activity.PermissionActivity"
    )
