package unnamed

import androidx.core.view.ViewPropertyAnimatorListener
import androidx.core.view.ViewPropertyAnimatorUpdateListener

// Types the library copies in this package name; none of them is used beyond those copies.

interface BaseMarker

interface ListenerBase

open class ContentEvent

interface ItemParent

interface ItemListener

interface ItemResult

interface ItemState

interface ItemAction

interface PlaceholderSpec

interface ErrorInfo

interface QueryResult

open class BaseConfig

/** Kinds of in-app message actions. */
enum class ActionType { SET_TEXT }

open class BaseAction(val actionType: ActionType) {
    override fun toString(): String = "BaseAction{actionType=$actionType}"
}

/** Activities on which in-app messages are never shown unless the app names some: none. */
object DefaultOptOutActivities {
    fun getActivities(): Set<Class<*>> = emptySet()
}

interface ViewAnimationListener : ViewPropertyAnimatorListener

interface ViewAnimationUpdateListener : ViewPropertyAnimatorUpdateListener
