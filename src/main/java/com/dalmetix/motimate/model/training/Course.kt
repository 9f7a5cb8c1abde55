package com.dalmetix.motimate.model.training
