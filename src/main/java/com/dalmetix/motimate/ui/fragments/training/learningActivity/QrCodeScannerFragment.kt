package com.dalmetix.motimate.ui.fragments.training.learningActivity

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import com.dalmetix.motimate.R
import com.dalmetix.motimate.databinding.FragmentQrCodeScannerBinding
import com.dalmetix.motimate.ui.dispatch.training.QrCodeScannerDispatcher
import com.dalmetix.motimate.ui.fragments.base.dialog.BaseDialogFragment
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.viewmodels.viewmodel.BaseViewModelFactory
import com.dalmetix.motimate.viewmodels.viewmodel.DummyViewModel
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

/**
 * Scans the QR code of a learning activity for the course page that asked for it
 * ([QrCodeScannerDispatcher]): the camera preview shows through the overlay's cutout, and a read
 * code goes to the activity's [QrCodeScannerDispatcher.SharedViewModel] before the scanner
 * closes. Where no camera can be used, a placeholder and a message take the preview's place.
 */
class QrCodeScannerFragment : BaseDialogFragment<DummyViewModel, FragmentQrCodeScannerBinding>(DialogSize.FILL_WIDTH_FILL_HEIGHT) {

    override fun onBindView(inflater: LayoutInflater, container: ViewGroup?) =
        FragmentQrCodeScannerBinding.inflate(inflater, container, false).apply {
            cancelView.setOnClickListener {
                Log.i(fragmentName) { "Scanning cancelled" }
                dismiss()
            }
            startCamera(this)
        }

    override fun onCreateViewModel() = DummyViewModel()

    /**
     * Hands a read code to the page that asked for it and closes the scanner.
     */
    fun onCodeScanned(value: String) {
        Log.d(fragmentName) { "Scanned $value" }
        ViewModelProvider(requireActivity(), BaseViewModelFactory { QrCodeScannerDispatcher.SharedViewModel() })
            .get(QrCodeScannerDispatcher.SharedViewModel::class.java)
            .result.notify(value)
        dismiss()
    }

    /**
     * Reads a QR code in a camera frame's luminance (its first plane) and hands its text on; a frame
     * without one is passed over.
     */
    val analyzer = ImageAnalysis.Analyzer { image ->
        image.use {
            val plane = it.planes[0]
            val luminance = ByteArray(plane.buffer.remaining()).also(plane.buffer::get)
            val source = PlanarYUVLuminanceSource(luminance, plane.rowStride, it.height, 0, 0, it.width, it.height, false)
            try {
                onCodeScanned(QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text)
            } catch (e: ReaderException) {
                // No code in this frame
            }
        }
    }

    private fun startCamera(binding: FragmentQrCodeScannerBinding) {
        val context = binding.root.context
        try {
            val providerFuture = ProcessCameraProvider.getInstance(context)
            providerFuture.addListener({
                try {
                    val preview = Preview.Builder().build().also { it.setSurfaceProvider(binding.previewView.surfaceProvider) }
                    val analysis = ImageAnalysis.Builder().build().also { it.setAnalyzer(ContextCompat.getMainExecutor(context), analyzer) }
                    providerFuture.get().bindToLifecycle(this, CameraSelector.DEFAULT_BACK_CAMERA, preview, analysis)
                    binding.placeholder.visibility = View.GONE
                } catch (e: Throwable) {
                    showCameraUnavailable(binding, e)
                }
            }, ContextCompat.getMainExecutor(context))
        } catch (e: Throwable) {
            showCameraUnavailable(binding, e)
        }
    }

    private fun showCameraUnavailable(binding: FragmentQrCodeScannerBinding, reason: Throwable) {
        Log.w(fragmentName) { "No camera for scanning: $reason" }
        binding.placeholder.visibility = View.VISIBLE
        binding.titleView.setText(R.string.qrScannerCameraIncompatibility)
    }
}
