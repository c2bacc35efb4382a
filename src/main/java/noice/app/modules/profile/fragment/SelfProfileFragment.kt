package noice.app.modules.profile.fragment

import noice.app.modules.profile.self.ProfileSelfFragment

/** The own-profile page under its older name; the back-stack tag of the own profile. */
class SelfProfileFragment : ProfileSelfFragment()
