package com.dalmetix.motimate.viewmodels.recycler.helpers
