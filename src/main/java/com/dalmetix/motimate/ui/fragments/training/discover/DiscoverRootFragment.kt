package com.dalmetix.motimate.ui.fragments.training.discover

import com.dalmetix.motimate.ui.fragments.base.common.BaseFragment

/**
 * Discover fragment running in root mode.
 * */
class DiscoverRootFragment : DiscoverFragment(BaseFragment.Mode.ROOT)
