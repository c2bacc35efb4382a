package noice.app.modules.onboarding.models;

import com.google.gson.annotations.SerializedName;

import noice.app.model.user.User;

/** A sign-in or token answer: the access token (a JWT), the refresh token and the user. */
public class LoginResponse {
    @SerializedName("token")
    private String token;

    @SerializedName("refreshToken")
    private String refreshToken;

    @SerializedName("user")
    private User user;

    @SerializedName("data")
    private LoginData data;

    @SerializedName("isRegistered")
    private Boolean isRegistered;

    /** True when this login created the account. */
    public Boolean getIsRegistered() {
        return isRegistered;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public User getUser() {
        return user;
    }

    public LoginData getData() {
        return data;
    }

    /** Details of the account behind the token. */
    public static class LoginData {
        @SerializedName("isNewUser")
        private Boolean newUser;

        public boolean isNewUser() {
            return newUser != null && newUser;
        }
    }
}
