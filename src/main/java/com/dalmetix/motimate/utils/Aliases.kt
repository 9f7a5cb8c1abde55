package com.dalmetix.motimate.utils
