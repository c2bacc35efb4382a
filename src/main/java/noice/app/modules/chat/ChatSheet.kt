package noice.app.modules.chat

import android.os.Bundle
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.modules.chat.model.Message
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import unnamed.EventMessage
import unnamed.ListSheet

/**
 * The chat of the radio playing (Firestore `Comment/{catalogId}/messages`): messages as they come,
 * and logged-in users can write.
 */
class ChatSheet : ListSheet() {
    private val data: ExoNotificationData? get() = arguments?.getParcelable("DATA")
    private var registration: ListenerRegistration? = null

    override val hasInput: Boolean = true

    override fun sheetTitle(): String = getString(R.string.player_chat)

    private fun messages() = FirebaseFirestore.getInstance().collection("Comment")
        .document(data?.catalogId ?: "Noice")
        .collection("messages")

    override fun loadRows() {
        registration?.remove()
        registration = messages()
            .whereEqualTo("parentId", data?.catalogId)
            .orderBy("postedTime")
            .addSnapshotListener { value, error ->
                if (error != null || value == null) return@addSnapshotListener
                setRows(value.toObjects(Message::class.java).map { "${it.name.orEmpty()}: ${it.chatText.orEmpty()}" to {} })
            }
    }

    override fun onSend(text: String) {
        val user = PrefUtils.getUser()
        if (!PrefUtils.isLoggedIn() || user == null) {
            EventBus.getDefault().post(EventMessage(null, 105))
            return
        }
        val postedTime = System.currentTimeMillis()
        messages().document("${user.id}_$postedTime").set(
            Message(
                parentId = data?.catalogId,
                userId = user.id,
                name = user.displayName ?: user.userName,
                chatText = text,
                postedTime = postedTime
            )
        )
    }

    override fun onDestroyView() {
        registration?.remove()
        registration = null
        super.onDestroyView()
    }

    companion object {
        fun newInstance(data: ExoNotificationData?) = ChatSheet().also { it.arguments = Bundle().apply { putParcelable("DATA", data) } }
    }
}
