package unnamed

/**
 * Holds an app id, an app key and whether registration is enabled.
 */
public class AppConfig2(val appId: String, val appKey: String, val isRegistrationEnabled:
    Boolean) {

  override fun toString(): String =
      "(appId='${appId}', appKey='${appKey}', isRegistrationEnabled=${isRegistrationEnabled})"

  public companion object {
    /**
     * Each call returns a new instance with empty id and key and registration disabled.
     */
    public fun createDefault(): AppConfig2 = AppConfig2("", "", false)
  }
}
