package com.dalmetix.motimate.view.control
