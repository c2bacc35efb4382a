// Stand-in for the app's backend: the endpoints of the live screens (see BackendServer).
package noice.backend

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.Instant
import java.util.UUID

/**
 * Live rooms (seed "liveRooms"; a room's participants are its "roomParticipants"), raised hands
 * ("liveRaiseHands"), invitations ("liveInvitations"), block lists ("liveModeration"), gifts
 * (seed "liveGifts", paid from "wallets", one per user) and cover uploads. A banned user (see
 * [banned]) can't create a room or raise a hand.
 */
object LiveRoutes : RouteSet {
    private const val LIVE = "/live-api"

    override fun register(server: BackendServer) {
        fun state() = server.state
        fun rooms() = state().collection("liveRooms")
        fun room(id: String) = rooms().firstOrNull { it.str("id") == id }
        fun userJson(id: String) = state().users[id]?.deepCopy() ?: JsonObject().apply { addProperty("id", id) }
        fun participants(room: JsonObject): JsonArray =
            room.getAsJsonArray("roomParticipants") ?: JsonArray().also { room.add("roomParticipants", it) }
        fun hostId(room: JsonObject) = room.getAsJsonObject("roomHost")?.getAsJsonObject("user")?.str("id")
        fun page(req: BackendRequest, items: List<JsonElement>): List<JsonElement> {
            val limit = req.query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: items.size.coerceAtLeast(1)
            val page = req.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
            return items.drop((page - 1) * limit).take(limit)
        }
        fun withRoom(req: BackendRequest, key: String, block: (JsonObject, JsonObject) -> BackendResponse) =
            server.authorized(req) { claims ->
                val room = room(req.pathParams.getValue(key)) ?: return@authorized server.error(404, "Room not found")
                synchronized(room) { block(room, claims) }
            }
        fun hostOnly(room: JsonObject, claims: JsonObject, block: () -> BackendResponse) =
            if (hostId(room) == claims.str("id")) block() else server.error(403, "Only the host can do this")

        fun createRoom(req: BackendRequest) = server.authorized(req) { claims ->
            val title = req.body.str("title")?.trim().orEmpty()
            if (title.isEmpty()) return@authorized server.error(400, "title is required")
            val userId = claims.str("id")!!
            if (banned(server, userId)) return@authorized server.error(403, "Your account is restricted from Live")
            val host = JsonObject().apply {
                addProperty("id", UUID.randomUUID().toString()); addProperty("type", "host"); add("user", userJson(userId))
            }
            val room = JsonObject().apply {
                addProperty("id", UUID.randomUUID().toString())
                addProperty("title", title)
                addProperty("status", req.body.str("status") ?: "scheduled")
                add("scheduledTime", req.body.get("scheduledTime"))
                add("coverImage", req.body.get("coverImage"))
                add("ticketPrice", req.body.get("ticketPrice"))
                add("roomHost", host)
                add("host", userJson(userId))
                // A room with a price is a VIP room: only VIP users and the host join it.
                add("data", JsonObject().apply {
                    addProperty("isVirtualGiftsEnabled", true)
                    addProperty("isVip", (req.body.get("ticketPrice")?.takeIf { !it.isJsonNull }?.asInt ?: 0) > 0)
                })
                add("roomParticipants", JsonArray().apply { add(host.deepCopy()) })
            }
            rooms().add(room)
            server.ok(room)
        }
        // The room configuration of a page (seed "liveRoomConfiguration", keyed by page).
        server.route("GET", "$LIVE/room-configuration") { req ->
            server.authorized(req) { _ ->
                state().document("liveRoomConfiguration")?.asJsonObject?.get(req.query["page"].orEmpty())
                    ?.let { server.ok(it) } ?: server.error(404, "No configuration for this page")
            }
        }
        server.route("POST", "$LIVE/room") { createRoom(it) }
        server.route("POST", "$LIVE/v2/room") { createRoom(it) }

        server.route("GET", "$LIVE/room/{id}") { req -> withRoom(req, "id") { room, _ -> server.ok(room) } }

        server.route("PUT", "$LIVE/v2/room/{id}") { req ->
            withRoom(req, "id") { room, claims ->
                hostOnly(room, claims) {
                    listOf("title", "scheduledTime", "status", "coverImage").forEach { k ->
                        req.body.get(k)?.takeIf { !it.isJsonNull }?.let { room.add(k, it) }
                    }
                    server.ok(true)
                }
            }
        }

        // Joining: the voice token for a live room; the caller becomes a listener unless blocked.
        server.route("GET", "$LIVE/room/{id}/token") { req ->
            withRoom(req, "id") { room, claims ->
                val userId = claims.str("id")!!
                val roomId = room.str("id")!!
                if (room.str("status") != "live") return@withRoom server.error(400, "Room is not live")
                if (blocked(server, roomId, userId)) return@withRoom server.error(403, "You are blocked from this room")
                if (room.getAsJsonObject("data")?.get("isVip")?.asBoolean == true && hostId(room) != userId &&
                    state().users[userId]?.get("isSubscribed")?.takeIf { !it.isJsonNull }?.asBoolean != true
                ) return@withRoom server.error(403, "This room is for VIP users")
                val list = participants(room)
                if (list.none { it.asJsonObject.getAsJsonObject("user")?.str("id") == userId }) {
                    list.add(JsonObject().apply {
                        addProperty("id", UUID.randomUUID().toString()); addProperty("type", "listener"); add("user", userJson(userId))
                    })
                }
                server.ok(JsonObject().apply {
                    addProperty("token", UUID.randomUUID().toString().replace("-", ""))
                    addProperty("channelName", roomId)
                    addProperty("uid", list.indexOfFirst { it.asJsonObject.getAsJsonObject("user")?.str("id") == userId } + 1)
                })
            }
        }

        server.route("GET", "$LIVE/room/{roomId}/participant") { req ->
            withRoom(req, "roomId") { room, _ -> server.ok(page(req, participants(room).toList())) }
        }

        server.route("GET", "$LIVE/room/{roomId}/participant/{userId}") { req ->
            withRoom(req, "roomId") { room, _ ->
                participants(room).firstOrNull { it.asJsonObject.getAsJsonObject("user")?.str("id") == req.pathParams["userId"] }
                    ?.let { server.ok(it) } ?: server.error(404, "Not a participant")
            }
        }

        // Reminders for scheduled rooms.
        val reminders = { state().collection("liveReminders") }
        server.route("POST", "$LIVE/v2/room/{roomId}/reminders") { req ->
            withRoom(req, "roomId") { room, claims ->
                if (room.str("status") != "scheduled") return@withRoom server.error(400, "Only scheduled rooms take reminders")
                val reminder = reminders().firstOrNull { it.str("roomId") == room.str("id") && it.str("userId") == claims.str("id") }
                    ?: JsonObject().apply {
                        addProperty("id", UUID.randomUUID().toString()); addProperty("roomId", room.str("id")); addProperty("userId", claims.str("id"))
                    }.also { reminders().add(it) }
                server.ok(JsonObject().apply { add("id", reminder.get("id")); add("roomId", reminder.get("roomId")) })
            }
        }
        server.route("DELETE", "$LIVE/v2/room/{roomId}/participants/{userId}/reminders") { req ->
            withRoom(req, "roomId") { room, claims ->
                if (claims.str("id") != req.pathParams["userId"]) return@withRoom server.error(403, "Not your reminder")
                server.ok(reminders().removeIf { it.str("roomId") == room.str("id") && it.str("userId") == claims.str("id") })
            }
        }

        // Raised hands: a participant raises (or lowers) a hand; the host lists and answers them.
        val hands = { state().collection("liveRaiseHands") }
        server.route("POST", "$LIVE/room/{roomId}/raise-hands") { req ->
            withRoom(req, "roomId") { room, claims ->
                val userId = claims.str("id")!!
                val roomId = room.str("id")!!
                if (banned(server, userId)) return@withRoom server.error(403, "Your account is restricted from Live")
                if (participants(room).none { it.asJsonObject.getAsJsonObject("user")?.str("id") == userId })
                    return@withRoom server.error(403, "Join the room first")
                val status = req.body.str("status") ?: return@withRoom server.error(400, "status is required")
                val hand = hands().firstOrNull { it.str("roomId") == roomId && it.str("userId") == userId }
                    ?: JsonObject().apply {
                        addProperty("id", UUID.randomUUID().toString()); addProperty("roomId", roomId); addProperty("userId", userId)
                    }.also { hands().add(it) }
                hand.addProperty("status", status)
                server.ok(JsonObject().apply { listOf("id", "roomId", "status").forEach { add(it, hand.get(it)) } })
            }
        }

        server.route("GET", "$LIVE/room/{roomId}/raise-hands") { req ->
            withRoom(req, "roomId") { room, claims ->
                hostOnly(room, claims) {
                    val q = req.query["q"]?.lowercase()
                    val raised = hands().filter { it.str("roomId") == room.str("id") && it.str("status") == "raised" }
                        .map { JsonObject().apply {
                            add("id", it.get("id")); addProperty("type", "raise_hand"); add("user", userJson(it.str("userId")!!))
                        } }
                        .filter { p -> q == null || listOf("userName", "displayName").any { p.getAsJsonObject("user").str(it)?.lowercase()?.contains(q) == true } }
                    server.ok(page(req, raised))
                }
            }
        }

        server.route("PUT", "$LIVE/room/{roomId}/raise-hands/{userId}") { req ->
            withRoom(req, "roomId") { room, claims ->
                hostOnly(room, claims) {
                    val userId = req.pathParams.getValue("userId")
                    val hand = hands().firstOrNull { it.str("roomId") == room.str("id") && it.str("userId") == userId && it.str("status") == "raised" }
                        ?: return@hostOnly server.error(404, "No raised hand")
                    val status = req.body.str("status") ?: return@hostOnly server.error(400, "status is required")
                    hand.addProperty("status", status)
                    if (status == "accepted") participants(room).firstOrNull { it.asJsonObject.getAsJsonObject("user")?.str("id") == userId }
                        ?.asJsonObject?.addProperty("type", "speaker")
                    server.ok(true)
                }
            }
        }

        // Invitations to speak: the host invites users; an invitee answers.
        val invitations = { state().collection("liveInvitations") }
        server.route("POST", "$LIVE/v2/room/{roomId}/invitations") { req ->
            withRoom(req, "roomId") { room, claims ->
                hostOnly(room, claims) {
                    val ids = req.body.getAsJsonArray("userIds")?.mapNotNull { it.takeIf { e -> !e.isJsonNull }?.asString?.takeIf { s -> s.isNotEmpty() } }.orEmpty()
                    if (ids.isEmpty()) return@hostOnly server.error(400, "userIds is required")
                    ids.forEach { id ->
                        invitations().removeIf { it.str("roomId") == room.str("id") && it.str("userId") == id }
                        invitations().add(JsonObject().apply {
                            addProperty("roomId", room.str("id")); addProperty("userId", id); addProperty("status", "invited")
                        })
                    }
                    server.ok(JsonObject().apply { addProperty("invited", ids.size) })
                }
            }
        }

        server.route("PUT", "$LIVE/v2/room/{roomId}/invitations/{userId}") { req ->
            withRoom(req, "roomId") { room, claims ->
                val userId = req.pathParams.getValue("userId")
                if (claims.str("id") != userId) return@withRoom server.error(403, "Not your invitation")
                val invite = invitations().firstOrNull { it.str("roomId") == room.str("id") && it.str("userId") == userId && it.str("status") == "invited" }
                    ?: return@withRoom server.error(404, "No invitation")
                invite.addProperty("status", req.body.str("status") ?: return@withRoom server.error(400, "status is required"))
                server.ok(true)
            }
        }

        // Block list: the host blocks ("blocked") or allows again ("allowed") a user.
        val moderation = { state().collection("liveModeration") }
        server.route("GET", "$LIVE/room/{roomId}/moderation") { req ->
            withRoom(req, "roomId") { room, claims ->
                hostOnly(room, claims) {
                    val blockedUsers = moderation().filter {
                        it.str("roomId") == room.str("id") && it.getAsJsonObject("moderation")?.str("action") == "blocked"
                    }.map { m -> JsonObject().apply {
                        add("id", m.get("id")); add("userId", m.get("userId")); add("user", userJson(m.str("userId")!!)); add("moderation", m.get("moderation"))
                    } }
                    server.raw(JsonObject().apply {
                        add("data", server.gson.toJsonTree(page(req, blockedUsers)))
                        add("meta", JsonObject().apply { addProperty("total", blockedUsers.size) })
                    })
                }
            }
        }

        server.route("POST", "$LIVE/room/{roomId}/moderation") { req ->
            withRoom(req, "roomId") { room, claims ->
                hostOnly(room, claims) {
                    val userId = req.body.str("userId") ?: return@hostOnly server.error(400, "userId is required")
                    if (userId == hostId(room)) return@hostOnly server.error(400, "The host can't be blocked")
                    val entry = moderation().firstOrNull { it.str("roomId") == room.str("id") && it.str("userId") == userId }
                        ?: JsonObject().apply {
                            addProperty("id", UUID.randomUUID().toString()); addProperty("roomId", room.str("id")); addProperty("userId", userId)
                        }.also { moderation().add(it) }
                    entry.add("moderation", moderationJson(req.body, claims))
                    if (req.body.str("action") == "blocked") participants(room).removeAll { it.asJsonObject.getAsJsonObject("user")?.str("id") == userId }
                    server.ok(entry)
                }
            }
        }

        server.route("PUT", "$LIVE/room/{roomId}/moderation/{modId}") { req ->
            withRoom(req, "roomId") { room, claims ->
                hostOnly(room, claims) {
                    val modId = req.pathParams.getValue("modId")
                    val entry = moderation().firstOrNull { it.str("roomId") == room.str("id") && (it.str("userId") == modId || it.str("id") == modId) }
                        ?: return@hostOnly server.error(404, "User is not moderated in this room")
                    entry.add("moderation", moderationJson(req.body, claims))
                    server.ok(entry)
                }
            }
        }

        // Gifts: the list, and sending one paid from the caller's wallet (too few coins: 400).
        server.route("GET", "$LIVE/room/{id}/gifts") { req ->
            withRoom(req, "id") { _, _ -> server.ok(page(req, state().collection("liveGifts").toList())) }
        }

        server.route("POST", "$LIVE/room/{id}/gifts") { req ->
            withRoom(req, "id") { room, claims ->
                if (room.getAsJsonObject("data")?.get("isVirtualGiftsEnabled")?.asBoolean != true)
                    return@withRoom server.error(400, "Gifts are off in this room")
                val gift = state().collection("liveGifts").firstOrNull { it.str("id") == req.body.str("giftId") }
                    ?: return@withRoom server.error(404, "Gift not found")
                val quantity = req.body.get("quantity")?.takeIf { !it.isJsonNull }?.asInt ?: 1
                if (quantity < 1) return@withRoom server.error(400, "quantity must be at least 1")
                val cost = gift.get("price").asInt * quantity
                val wallet = wallet(server, claims.str("id")!!)
                synchronized(wallet) {
                    val bonus = wallet.int("bonusCoins")
                    val paid = wallet.int("paidCoins")
                    if (bonus + paid < cost) return@withRoom server.error(400, "Not enough coins", 402)
                    val fromBonus = minOf(bonus, cost)
                    wallet.addProperty("bonusCoins", bonus - fromBonus)
                    wallet.addProperty("paidCoins", paid - (cost - fromBonus))
                    wallet.addProperty("balance", bonus + paid - cost)
                    wallet.addProperty("availableAmount", bonus + paid - cost)
                    state().collection("liveGiftsSent").add(JsonObject().apply {
                        addProperty("roomId", room.str("id")); addProperty("senderId", claims.str("id"))
                        add("giftId", gift.get("id")); addProperty("quantity", quantity); addProperty("coins", cost)
                        add("messageId", req.body.get("messageId"))
                    })
                    server.ok(JsonObject().apply { add("wallet", wallet.deepCopy().apply { remove("userId") }) })
                }
            }
        }

        // The caller's coin wallet (an empty one for a user who has none yet).
        server.route("GET", "/accounting-api/wallet") { req ->
            server.authorized(req) { claims -> server.ok(wallet(server, claims.str("id")!!).deepCopy().apply { remove("userId") }) }
        }

        // A room cover: the image part is kept and its URL on the CDN returned.
        server.route("POST", "$LIVE/room/cover-image/upload") { req ->
            server.authorized(req) { claims ->
                val type = req.headers["content-type"].orEmpty()
                val part = type.substringAfter("boundary=", "").takeIf { it.isNotEmpty() }?.let { b ->
                    req.rawBody.split("--$b").firstOrNull { it.contains("Content-Disposition") && it.contains("filename=") }
                } ?: return@authorized server.error(400, "An image file is required")
                val head = part.substringBefore("\r\n\r\n")
                if (!head.contains("Content-Type: image/", ignoreCase = true)) return@authorized server.error(400, "Only images can be uploaded")
                val name = Regex("filename=\"([^\"]*)\"").find(head)?.groupValues?.get(1).orEmpty().substringAfterLast('/')
                val id = UUID.randomUUID().toString()
                state().collection("liveCovers").add(JsonObject().apply {
                    addProperty("id", id); addProperty("userId", claims.str("id")); addProperty("name", name)
                    addProperty("size", part.substringAfter("\r\n\r\n").removeSuffix("\r\n").length)
                })
                server.ok(server.baseUrl() + "cdn/room-covers/$id/$name")
            }
        }
    }

    /** The live page's segments (HomeRoutes answers page=livestream with these): live rooms, then scheduled ones. */
    fun liveSegments(server: BackendServer): BackendResponse {
        val rooms = server.state.collection("liveRooms").toList()
        fun segment(id: String, title: String, status: String) = JsonObject().apply {
            addProperty("id", id); addProperty("title", title); addProperty("type", "livestream")
            add("content", JsonArray().apply {
                rooms.filter { it.str("status") == status }.forEach { room ->
                    add(JsonObject().apply {
                        listOf("id", "title", "status", "scheduledTime", "roomParticipants").forEach { k -> add(k, room.get(k)?.deepCopy()) }
                        addProperty("entitySubType", "livestream")
                    })
                }
            })
        }
        return server.ok(listOf(segment("live-now", "Live", "live"), segment("live-scheduled", "Scheduled", "scheduled"))
            .filter { it.getAsJsonArray("content").size() > 0 })
    }

    private fun moderationJson(body: JsonObject, claims: JsonObject) = JsonObject().apply {
        addProperty("moderatorId", body.str("moderatorId") ?: claims.str("id"))
        addProperty("action", body.str("action") ?: "blocked")
        addProperty("reason", body.str("reason"))
    }

    /** A user's ban (profile "banLevel" 1-3): levels 1-2 end at "banUpliftTime", level 3 has no end. */
    private fun banned(server: BackendServer, userId: String): Boolean {
        val user = server.state.users[userId] ?: return false
        val level = user.int("banLevel")
        val until = user.str("banUpliftTime")
        return level >= 3 || level > 0 && (until == null || runCatching { Instant.parse(until).isAfter(Instant.now()) }.getOrDefault(true))
    }

    private fun blocked(server: BackendServer, roomId: String, userId: String) =
        server.state.collection("liveModeration").any {
            it.str("roomId") == roomId && it.str("userId") == userId && it.getAsJsonObject("moderation")?.str("action") == "blocked"
        }

    /** The user's wallet in the stand-in's state, created empty on first use. */
    fun wallet(server: BackendServer, userId: String): JsonObject {
        val wallets = server.state.collection("wallets")
        synchronized(wallets) {
            return wallets.firstOrNull { it.str("userId") == userId } ?: JsonObject().apply {
                addProperty("userId", userId)
                addProperty("id", wallets.size + 1)
                listOf("balance", "paidCoins", "bonusCoins", "availableAmount").forEach { addProperty(it, 0) }
            }.also { wallets.add(it) }
        }
    }

    private fun JsonObject.str(key: String): String? = get(key)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.int(key: String): Int = get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0
}
