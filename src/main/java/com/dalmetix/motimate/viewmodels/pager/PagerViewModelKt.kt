package com.dalmetix.motimate.viewmodels.pager
