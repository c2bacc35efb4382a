package noice.app.modules.profile

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

// FragmentManager members under their short names: p = beginTransaction, s = replace, j = commit.
internal fun FragmentManager.p(): FragmentTransaction = beginTransaction()

internal fun FragmentTransaction.s(containerViewId: Int, fragment: Fragment): FragmentTransaction =
    replace(containerViewId, fragment)

internal fun FragmentTransaction.j(): Int = commit()
