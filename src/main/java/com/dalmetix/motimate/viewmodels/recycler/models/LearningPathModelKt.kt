package com.dalmetix.motimate.viewmodels.recycler.models
