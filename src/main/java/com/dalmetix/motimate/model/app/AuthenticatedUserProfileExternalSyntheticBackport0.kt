package com.dalmetix.motimate.model.app
