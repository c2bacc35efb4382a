package unnamed

import androidx.core.view.ViewCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.indexpages.model.OpenIndexEvent
import org.greenrobot.eventbus.EventBus

/** Creators of a catalog (round photo and name); a tap opens the creator's profile. */
class CreatorListAdapter(
    private val users: ArrayList<User>,
    private val viewType: String,
    private val listener: Listener,
    private val pageName: String
) : RecyclerView.Adapter<CreatorListAdapter.Holder>() {

    interface Listener {
        fun onCreatorClick(user: User) {}
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_creator, parent, false))

    override fun getItemCount() = users.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val user = users[position]
        holder.name.text = user.displayName ?: user.userName
        ImageLoader.loadImage(holder.image, user.smallImage, true, R.drawable.ic_user_profile, user.originalImage)
        holder.itemView.setOnClickListener {
            listener.onCreatorClick(user)
            EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE", user.id, pageName))
        }
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val image: ImageView = ViewCompat.requireViewById(view, R.id.creatorImage)
        val name: TextView = ViewCompat.requireViewById(view, R.id.creatorName)
    }
}
