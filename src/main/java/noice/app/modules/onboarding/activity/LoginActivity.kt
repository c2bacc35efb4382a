/*
 * Runs the sign-in screen, offering Google, Facebook, mobile and guest entry. A social SDK hands
 * back a token, and performLogin sends it through OnBoardingViewModel. On success the response is
 * saved and fetchUserActions loads the user, sets analytics and crash-report IDs, sends the user
 * to Home or profile completion, and then loads genres and preferences. userEmail is shared state:
 * it must be set before performLogin so the request and the analytics bundles carry it. Each
 * failure goes through resetSocialSession, which may show a toast and always signs the matching
 * SDK out.
 */
package noice.app.modules.onboarding.activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.view.PKeys
import androidx.core.os.bundleOf
import com.appsflyer.AppsFlyerLib
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.crashlytics.ktx.setCustomKeys
import com.google.firebase.ktx.Firebase
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.utils.PrefUtils
import unnamed.AnalyticsUtil
import unnamed.BaseActivity
import unnamed.DeviceInfo
import unnamed.FirebaseTracker
import unnamed.LoadingDialog
import unnamed.LoginBinding
import unnamed.NetworkUtils
import unnamed.Status

class LoginActivity : BaseActivity() {

    /**
     * Both view models come from the viewModels() delegate, so they are created lazily and scoped
     * to this activity, surviving configuration changes.
     */
    private val onBoardingViewModel: OnBoardingViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by viewModels()
    private lateinit var binding: LoginBinding
    /**
     * Stays empty until the Google account or the Graph callback fills it, so error events logged
     * before that carry an empty email.
     */
    private var userEmail: String = ""
    /**
     * Stays empty when the launching intent has no "source" extra.
     */
    private var source: String = ""

    // Google
    private lateinit var googleSignInClient: GoogleSignInClient
    /**
     * Registered inside initGoogleLogin, which onCreate calls; activity result launchers must be
     * registered before the activity reaches STARTED, so moving that call later would throw.
     */
    private lateinit var googleSignInLauncher: ActivityResultLauncher<Intent>

    // Facebook
    private var facebookCallbackManager: CallbackManager? = null

    /**
     * The binding must be inflated and set before the setup calls, because each of them attaches
     * listeners or callbacks to its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DeviceInfo.register(this)
        binding = LoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        readSourceFromIntent()
        initGoogleLogin()
        setupFacebookLogin()
        setupClickListeners()
        AnalyticsUtil.trackEvent("login_page_opened", null)
        val bundle = Bundle().apply {
            putString("screen_name", "Onboarding_Welcome_Page")
            putString("previousScreen", "start")
        }
        AnalyticsUtil.logEvent("screen_view", bundle)
        FirebaseTracker.logEvent(this, "login page viewed", "source", "Splash Activity")
    }

    // ==================================================
    // Intent
    // ==================================================

    private fun readSourceFromIntent() {
        // getStringExtra can still return null, for example when the extra holds a non-String
        // value, so the fallback keeps source non-null.
        if (intent.hasExtra("source")) {
            source = intent.getStringExtra("source") ?: ""
        }
    }

    // ==================================================
    // Google Login
    // ==================================================

    private fun initGoogleLogin() {
        googleSignInLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result ->
            if (result.resultCode == RESULT_OK) {
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
                try {
                    // getResult throws ApiException when sign-in failed, which the catch below
                    // turns into a reset and a "login_error" event.
                    val account = task.getResult(ApiException::class.java)
                    binding.errorView.reset()
                    // Login runs only when the account has a non-null id token, and that token is
                    // sent with type "google". The email is stored first so the login request
                    // and analytics bundles carry it.
                    account.idToken?.let {
                        userEmail = account.email ?: ""
                        performLogin(it, "google")
                    }
                } catch (e: ApiException) {
                    // The default highlight of true shows the Google error toast, and the client
                    // is signed out so the next attempt starts from a signed-out state.
                    resetSocialSession("google", "onActivityResult : ${e.message}")
                    // userEmail here is whatever an earlier attempt left, or empty.
                    val bundle = bundleOf(
                        "loginType" to "google",
                        "email" to userEmail,
                        "source" to "Google",
                        "exception" to e.message,
                        "networkType" to NetworkUtils.getNetworkType(this)
                    )
                    AnalyticsUtil.logEvent("login_error", bundle)
                }
            }
        }

        // requestIdToken is what makes account.idToken non-null; without it the let block above
        // never runs and no login happens. requestEmail makes account.email available.
        val gso = GoogleSignInOptions.Builder(
            GoogleSignInOptions.DEFAULT_SIGN_IN
        )
            .requestIdToken(PKeys.google_client_id.toString())
            .requestEmail()
            .build()

        googleSignInClient = GoogleSignIn.getClient(this, gso)

        // Each tap launches the sign-in intent, and the outcome arrives in the launcher callback
        // registered above.
        binding.googleLoginButton.setOnClickListener {
            val intent = googleSignInClient.signInIntent
            googleSignInLauncher.launch(intent)
        }
    }

    // ==================================================
    // Facebook Login
    // ==================================================

    private fun setupFacebookLogin() {

        // sdkInitialize runs only when the SDK is not yet initialized; auto-init and full
        // initialization follow on every call.
        if (!FacebookSdk.isInitialized()) FacebookSdk.sdkInitialize(applicationContext)
        FacebookSdk.setAutoInitEnabled(true)
        FacebookSdk.fullyInitialize()

        // The "email" permission is what lets the Graph request in requestFacebookEmail return an
        // email field.
        binding.facebookLoginButton.setPermissions(
            "email",
            "public_profile"
        )

        facebookCallbackManager = CallbackManager.Factory.create()

        facebookCallbackManager?.let { callbackManager ->
            binding.facebookLoginButton.registerCallback(
                callbackManager,
                object : FacebookCallback<LoginResult> {

                    override fun onSuccess(loginResult: LoginResult) {
                        binding.errorView.reset()
                        // The Graph request finishes asynchronously and sets userEmail in its
                        // callback, which then calls performLogin.
                        requestFacebookEmail(loginResult)
                    }

                    override fun onCancel() {
                        // A cancel passes highlight false, so the session is logged out without an
                        // error toast or analytics event.
                        resetSocialSession("facebook", null, false)
                    }

                    override fun onError(error: FacebookException) {
                        error.printStackTrace()
                        resetSocialSession(
                            "facebook",
                            "FacebookCallback onError : ${error.message}"
                        )
                        val bundle = bundleOf(
                            "loginType" to "facebook",
                            "email" to userEmail,
                            "source" to "Facebook",
                            "exception" to error.message,
                            "networkType" to NetworkUtils.getNetworkType(this@LoginActivity)
                        )
                        AnalyticsUtil.logEvent("login_error", bundle)
                    }
                })
        }

        // facebookButton is the visible button and facebookLoginButton is the SDK button clicked
        // in code. With a null or empty current token the SDK dialog opens; otherwise the stored
        // token is reused and the dialog is skipped.
        binding.facebookButton.setOnClickListener {

            val accessToken = AccessToken.getCurrentAccessToken()

            if (accessToken?.token.isNullOrEmpty()) {
                binding.facebookLoginButton.performClick()
            } else {
                performLogin(
                    AccessToken.getCurrentAccessToken()?.token.toString(),
                    "facebook"
                )
            }
        }
    }

    private fun requestFacebookEmail(loginResult: LoginResult) {

        // The callback runs after the Graph response arrives. A null object gives an empty email,
        // and a missing "email" key makes getString throw, which the catch turns into "".
        val request = GraphRequest.newMeRequest(
            loginResult.accessToken
        ) { obj, _ ->
            try {
                userEmail = obj?.getString("email") ?: ""
            } catch (e: Exception) {
                userEmail = ""
            }
            // Login goes ahead even when the email came back empty.
            loginResult.accessToken?.let {
                performLogin(
                    it.token,
                    "facebook"
                )
            }
        }

        val params = Bundle()
        // Asks the Graph API only for the email field.
        params.putString("fields", "email")
        request.parameters = params
        request.executeAsync()
    }

    private fun setupClickListeners() {
        binding.mobileLoginButton.setOnClickListener {
            MobileLoginActivity.start(this)
        }

        // Guest entry sets the analytics user ID to the device UUID, marks the user as guest and
        // not logged in, and opens Home without any login request.
        binding.guestLoginButton.setOnClickListener {
            BaseApplication.analytics.setUserId(PrefUtils.getDeviceUuid())
            val loadingDialog = LoadingDialog.show(supportFragmentManager)
            val params = hashMapOf<String, Any>()
            AppsFlyerLib.getInstance().logEvent(BaseApplication.appContext, "enter_as_guest", params)
            FirebaseTracker.logEvent(this, "enter as guest", "", null)
            // A guest has no login; Home fetches a guest token with its first request.
            PrefUtils.setLoggedIn(false)
            PrefUtils.setGuest(true)
            // The dialog is shown and dismissed in the same click; dismissAllowingStateLoss avoids
            // an exception if the activity state has already been saved.
            loadingDialog.dismissAllowingStateLoss()
            startActivity(Intent(this, HomeActivity::class.java).apply {
                // NEW_TASK together with CLEAR_TASK empties the back stack, so Back from Home does
                // not return to this screen.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        }
    }

    // ==================================================
    // Login API
    // ==================================================

    private fun performLogin(token: String, loginType: String) {
        // The AppsFlyer UID is cached in prefs once, and every login request reads it from there.
        if (PrefUtils.getAppsFlyerId().isNullOrEmpty()) {
            PrefUtils.setAppsFlyerId(
                AppsFlyerLib.getInstance()
                    .getAppsFlyerUID(BaseApplication.application)
            )
        }

        // login returns LiveData observed with this activity as lifecycle owner, so responses stop
        // arriving once the activity is destroyed.
        onBoardingViewModel.login(
            LoginRequest(token, loginType, PrefUtils.getAppsFlyerId())
            , userEmail
        ).observe(this) { response ->
            if (response?.status == Status.SUCCESS && response.data != null) {
                // The login response is saved before fetchUserActions starts its request, so it is
                // already in prefs when that request runs.
                PrefUtils.saveLoginResponse(response.data, loginType)
                onBoardingViewModel.refresh()
                PrefUtils.setLastVersion("20")
                // When isRegistered is true, "user_registered" is logged later in fetchUserActions
                // once the user loads; otherwise the "login" and "af_login" events are logged
                // here.
                if (response.data.isRegistered == true) {
                    fetchUserActions(loginType, true)
                    FirebaseTracker.logEvent(this, "user registered", "login type", loginType)
                } else {
                    fetchUserActions(loginType, false)
                    val bundle = bundleOf(
                        "loginType" to loginType,
                        "email" to userEmail
                    )
                    AnalyticsUtil.logEvent("login", bundle)
                    FirebaseTracker.logEvent(this, "logged in", "login type", loginType)
                    val params = hashMapOf<String, Any>()
                    params["af_login_method"] = loginType
                    AppsFlyerLib.getInstance().logEvent(BaseApplication.appContext, "af_login", params)
                }
                // Login flags and type are saved on both branches.
                PrefUtils.setLoggedIn(true)
                PrefUtils.setGuest(false)
                PrefUtils.setLoginType(loginType)
            } else {
                binding.errorView.hide()
                // The toast appears only when the server sent a non-empty message. For example, a
                // null message gives highlight false, so the SDK session is still reset but
                // silently.
                resetSocialSession(
                    loginType,
                    "ApiErrorLogin : ${response?.message}",
                    !response?.message.isNullOrEmpty()
                )
                val bundle = bundleOf(
                    "loginType" to loginType,
                    "email" to userEmail,
                    "source" to "Login",
                    "exception" to (response.message ?: ""),
                    "networkType" to NetworkUtils.getNetworkType(this)
                )
                AnalyticsUtil.logEvent("login_error", bundle)
            }
        }
    }

    // ==================================================
    // User Details
    // ==================================================

    private fun fetchUserActions(loginType: String, isRegister: Boolean) {
        // Asks for the user with userActions included and listening time excluded.
        onBoardingViewModel.fetchUser(HashMap<String, String>().apply {
            put("listeningTime", "false")
            put("includeEntities", "userActions")
        }).observe(this) { response ->
            if (response?.status == Status.SUCCESS && response.data?.data != null) {
                PrefUtils.saveUser(response.data.data)
                AnalyticsUtil.setUserProperties()
                if (isRegister) {
                    val bundle = bundleOf(
                        "loginType" to loginType,
                        "email" to userEmail,
                        "profileUserId" to response.data.data?.id
                    )
                    AnalyticsUtil.logEvent("user_registered", bundle)
                    FirebaseTracker.logEvent(
                        this,
                        "user registered",
                        "login type",
                        loginType
                    )
                }
                // The AppsFlyer customer ID is read from PrefUtils.currentUser after saveUser has
                // run above.
                AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.currentUser?.id)
                AppsFlyerLib.getInstance().setCustomerIdAndLogSession(PrefUtils.currentUser?.id, this)
                // When onboarding is complete, the status is set to 0 and Home opens on a cleared
                // task. Otherwise the status is set to 1 and the profile-completion screen opens,
                // with this screen's name as the previous screen.
                if (response.data.data?.isOnboardingComplete == true) {
                    PrefUtils.setOnboardingStatus(0)
                    Intent(this, HomeActivity::class.java).apply {
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        startActivity(this)
                    }
                } else {
                    PrefUtils.setOnboardingStatus(1)
                    CompleteProfileActivity.start(this, "Onboarding_Welcome_Page")
                }
                // A null name or ID is stored as an empty string.
                Firebase.crashlytics.setCustomKeys {
                    key("userName", PrefUtils.currentUser?.userName ?: "")
                    key("displayName", PrefUtils.currentUser?.displayName ?: "")
                    key("userId", PrefUtils.currentUser?.id ?: "")
                }
                Firebase.crashlytics.setUserId(PrefUtils.currentUser?.id ?: "")
                FirebaseTracker.setUserId(this, PrefUtils.currentUser?.id ?: "")
                FirebaseTracker.setLoggedIn(this, true)
                FirebaseTracker.logEvent(this, "logged in", "login type", loginType)
                // Genres and preferences are requested after navigation has begun. Their observers
                // are tied to this activity's lifecycle, so results saved after it is destroyed
                // are lost.
                loadGenres()
                fetchPreferenceData()
            } else if (response?.status != Status.LOADING) {
                resetSocialSession(
                    loginType,
                    "ApiErrorUserDetails : ${response?.message}"
                )
                val bundle = bundleOf(
                    "loginType" to loginType,
                    "email" to userEmail,
                    "source" to "UserDetail",
                    "exception" to (response?.message ?: ""),
                    "networkType" to NetworkUtils.getNetworkType(this)
                )
                AnalyticsUtil.logEvent("login_error", bundle)
            }
            // The error view is hidden only once a non-loading status arrives.
            if (response?.status != Status.LOADING)
                binding.errorView.hide()
        }
    }

    private fun fetchPreferenceData() {
        onBoardingViewModel.getPreferences().observe(this) {
            // Failures are ignored; only a successful response with data is saved.
            if (it?.status == Status.SUCCESS && it.data != null) {
                PrefUtils.savePreferenceData(it.data)
            }
        }
    }

    private fun loadGenres() {
        profileViewModel.fetchData("genre", null).observe(this) {
            if (it?.status == Status.SUCCESS) {
                // Only a non-empty genre list is saved, copied into a new ArrayList.
                if (!it.data?.data.isNullOrEmpty()) {
                    PrefUtils.saveGenres(ArrayList(it.data?.data))
                    FirebaseTracker.setLoggedIn(this, true)
                }
            }
        }
    }

    companion object

    /**
     * Only "facebook" and "google" have branches, so any other login type does nothing here.
     * highlight controls the toast alone; the SDK sign-out always runs for those two types.
     */
    private fun resetSocialSession(
        loginType: String,
        msg: String?,
        highlight: Boolean = true
    ) {
        when (loginType) {
            "facebook" -> {
                if (highlight) {
                    DeviceInfo.showErrorToast(
                        this@LoginActivity,
                        getString(R.string.facebook_error_msg)
                    )
                }
                LoginManager.getInstance().logOut()
            }

            "google" -> {
                if (highlight) {
                    DeviceInfo.showErrorToast(
                        this@LoginActivity,
                        getString(R.string.google_error_msg)
                    )
                }
                // The guard prevents an UninitializedPropertyAccessException, since
                // googleSignInClient is lateinit and assigned only in initGoogleLogin.
                if (::googleSignInClient.isInitialized) {
                    googleSignInClient.signOut()
                }
            }
        }
    }
}
