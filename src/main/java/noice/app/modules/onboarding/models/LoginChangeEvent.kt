package noice.app.modules.onboarding.models

/** Posted on the EventBus when the user signs in or out; action carries optional JSON details. */
class LoginChangeEvent(val action: String? = null, val entityId: String? = null)
