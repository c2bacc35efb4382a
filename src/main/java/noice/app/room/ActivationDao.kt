/*
 * Per-user activation rows: getActivation suspends, while insert and update block the caller.
 */
package noice.app.room

/** The event_activation table. */
interface ActivationDao {
    suspend fun getActivation(userId: String): Activation?
    fun insert(activation: Activation)
    fun update(activation: Activation): Int
}
