package com.dalmetix.motimate.utils.resource
