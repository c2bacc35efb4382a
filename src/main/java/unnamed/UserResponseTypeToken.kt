package unnamed

import noice.app.model.user.User

/**
 * Declares no members; only its supertype argument ApiResponse<User> is given here.
 */
class UserResponseTypeToken : rbb<ApiResponse<User>>()
