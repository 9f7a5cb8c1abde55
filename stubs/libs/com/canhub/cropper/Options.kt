package com.canhub.cropper

import android.net.Uri

// Stand-in for the cropper's options builder that the app's code calls (this library version has none).

fun options(uri: Uri? = null, builder: CropImageOptionsBuilder.() -> Unit = {}): CropImageContractOptions =
    CropImageContractOptions(uri, CropImageOptionsBuilder().apply(builder).options)

class CropImageOptionsBuilder {
    val options = CropImageOptions()

    fun setCropShape(cropShape: CropImageView.CropShape) = apply { options.cropShape = cropShape }

    fun setFixAspectRatio(fixAspectRatio: Boolean) = apply { options.fixAspectRatio = fixAspectRatio }
}
