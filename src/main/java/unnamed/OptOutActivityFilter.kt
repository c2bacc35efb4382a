/*
 * Builds an insertion-ordered set of activity class names from the given opt-out classes, then
 * adds excludedActivities. create() seeds it from DefaultOptOutActivities.
 */
package unnamed

class OptOutActivityFilter(val optOutActivities: Set<Class<*>>?) {
  val activityNames: MutableSet<String> = LinkedHashSet()

  init {
    optOutActivities?.forEach {
      activityNames.add(it.name)
    }
    // Runs after the caller's classes, so excludedActivities entries are always present; a null
    // input set leaves only these.
    activityNames.addAll(excludedActivities)
  }

  override fun toString(): String =
    "(optOutActivities=$optOutActivities, activityNames=$activityNames)"

  companion object {
    fun create(): OptOutActivityFilter = OptOutActivityFilter(DefaultOptOutActivities.getActivities())
  }
}
