/*
 * Same leaderboard screen, constructed in ROOT mode instead of the default STANDALONE.
 */
package com.dalmetix.motimate.ui.fragments.leaderboard

import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment

class LeaderboardRootFragment: LeaderboardFragment(BaseFragment.Mode.ROOT)
