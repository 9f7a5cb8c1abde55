/*
 * Shows playback of one audio track held by a MediaPlayerService: a play/pause button that gives
 * way to a spinner while buffering, a title, a seek bar and a remaining-time label. bind(service)
 * stores the service, replaces any earlier observer with a new one and seeds the UI. After that,
 * the observer's status and progress callbacks drive the button and seek bar. User input flows the
 * other way, as taps, a long-press menu and seek drags turn into play, pause, stop or seek
 * requests on the service. The isSeeking flag is shared by the seek listener and the progress
 * observer, so service ticks do not fight the user's drag.
 */
package com.dalmetix.motimate.ui.fragments.training.course.views

import android.content.Context
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.graphics.drawable.StateListDrawable
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.SeekBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat

import com.dalmetix.motimate.R
import com.dalmetix.motimate.components.services.MediaPlayerService
import com.dalmetix.motimate.extensions.toAlpha
import com.dalmetix.motimate.model.app.OrganizationColors
import com.dalmetix.motimate.ui.fragments.utils.MenuPickerFragment

class AudioPlaybackView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr)
{

    private lateinit var playPauseView: ImageButton
    private lateinit var progressBar: ProgressBar
    private lateinit var seekBar: SeekBar
    private lateinit var filenameView: TextView
    private lateinit var remainingTimeView: TextView

    /**
     * Null until bind(service) accepts a service. The forced seek request below is reached only
     * while isPlaying() is true, and that needs a bound service.
     */
    private var mediaPlayerService: MediaPlayerService? = null
    private var mediaPlayerObserver: MediaPlayerService.Observer? = null
    /**
     * True from the start of a seek-bar drag until it ends; while it is set, progress ticks from
     * the service are ignored.
     */
    private var isSeeking: Boolean = false

    init {
        val contentView = LayoutInflater.from(context).inflate(R.layout.view_audio_playback, this)
        playPauseView = contentView.findViewById<ImageButton>(R.id.playback_control)!!
        progressBar = contentView.findViewById<ProgressBar>(R.id.progress_bar)!!
        seekBar = contentView.findViewById<SeekBar>(R.id.seek_bar)!!
        filenameView = contentView.findViewById<TextView>(R.id.filename)!!
        remainingTimeView = contentView.findViewById<TextView>(R.id.remaining_time)!!
        // Setup listeners
        playPauseView.setOnClickListener {
            // A tap toggles based on the player's live state; with no service or no player it does
            // nothing.
            mediaPlayerService?.let { service ->
                service.mediaPlayer?.let { player ->
                    if (player.isPlaying) {
                        service.requestPause()
                    } else {
                        service.requestPlay()
                    }
                }
            }
        }
        // The menu appears only when the context is an AppCompatActivity, yet the listener always
        // returns true, so the long press is consumed either way.
        playPauseView.setOnLongClickListener {
            (context as? AppCompatActivity)?.supportFragmentManager?.let { fm ->
                MenuPickerFragment.builder(fm)
                    .menu(R.menu.menu_audio)
                    .listener(object : MenuPickerFragment.Listener {
                        override fun isItemVisible(itemId: Int): Boolean {
                            return when {
                                // Play and pause are shown exclusively of each other according to
                                // the current state; any other item is always shown.
                                itemId == R.id.play_audio -> !isPlaying()
                                itemId == R.id.pause_audio -> isPlaying()
                                else -> true
                            }
                        }
                        override fun onItemClicked(itemId: Int): Boolean {
                            when (itemId) {
                                R.id.play_audio -> mediaPlayerService?.requestPlay()
                                R.id.pause_audio -> mediaPlayerService?.requestPause()
                                R.id.stop_audio -> mediaPlayerService?.requestStop()
                                else -> return true
                            }
                            return true
                        }

                        override fun isItemDestructive(itemId: Int): Boolean {
                            return false
                        }
                    })
                    .present()
            }
            true
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {

            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // fromUser is not checked here; the isSeeking flag alone makes the label follow
                // the thumb during a drag while playing.
                if (isSeeking && isPlaying()) {
                    updateUIFromElapsedTime(progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                if (!isSeeking) return
                isSeeking = false
                if (isPlaying()) {
                    // Is part of the required listening?
                    if (isRequired() && seekBar!!.progress >= currentPlaybackPosition()) {
                        // Can't seek further than current position: revert position to current position.
                        seekBar.progress = currentPlaybackPosition()
                    } else {
                        mediaPlayerService!!.requestSeek(seekBar!!.progress)
                    }
                } else {
                    // Reset UI
                    updateUIFromElapsedTime(0)
                }
            }
        })
    }

    /* Public methods */

    fun bind(colors: OrganizationColors?) {
        // Null colors leave the default tint untouched.
        colors ?: return
        // Tint seek progress bar
        seekBar.progressDrawable?.let { drawable ->
            val progressLayer: LayerDrawable = drawable.mutate() as LayerDrawable
            val progressDrawable = progressLayer.getDrawable(1) as ScaleDrawable
            val scaledDrawable = (progressDrawable.drawable as StateListDrawable).constantState as DrawableContainer.DrawableContainerState
            DrawableCompat.setTint(scaledDrawable.children[1], colors.mainColor.toAlpha(0.4f))
            seekBar.progressDrawable = progressLayer
        }
        // Tint play control
        playPauseView.setColorFilter(colors.mainColor)
    }

    fun bind(mediaPlayerService: MediaPlayerService) {
        // If stored URI or player is missing, ignore call
        if (mediaPlayerService.mediaUri == null || mediaPlayerService.mediaPlayer == null) return
        val mediaPlayer = mediaPlayerService.mediaPlayer!!
        // Register service and create observer, in place of the one of an earlier bind
        mediaPlayerObserver?.let { this.mediaPlayerService?.observers?.unregister(it) }
        this.mediaPlayerService = mediaPlayerService
        this.mediaPlayerObserver = createMediaPlayerServiceObserver(mediaPlayer)
        // Update name and indicator seekbar & duration, based on stored state, and register callback
        filenameView.text = mediaPlayerService.mediaTitle
        // A track not yet playing starts with max 0 and the spinner, which onAudioPlaybackStarted
        // later hides. A track already playing keeps its current max.
        if (!isPlaying()) {
            seekBar.progress = 0
            seekBar.max = 0
            updateBufferingIndicator(true)
        }
        mediaPlayerService.observers.register(mediaPlayerObserver!!)
        // Fetch state from service
        updateStartStopButton(mediaPlayer.isPlaying)
        // Remaining time then equals the seek-bar max, or zero when max is 0, until the first
        // progress tick arrives.
        updateUIFromElapsedTime(0)
    }

    /* Private methods */

    private fun updateStartStopButton(start: Boolean) {
        playPauseView.setImageResource(if (start) R.drawable.ic_playback_action_pause else R.drawable.ic_playback_action_play)
    }

    private fun updateBufferingIndicator(isBuffering: Boolean) {
        playPauseView.visibility = if (isBuffering) GONE else VISIBLE
        progressBar.visibility = if (isBuffering) VISIBLE else GONE
    }

    private fun updateSeekBar(elapsed: Int) {
        seekBar.progress = elapsed
    }

    private fun updateRemainingTime(remaining: Int) {
        // Integer division truncates. Example: 125400 ms gives 125 s and 2 min, shown as 2 and 5;
        // 45000 ms uses the seconds-only string with 45.
        val remainingSeconds = remaining / 1000
        val remainingMinutes = remainingSeconds / 60
        remainingTimeView.text =
            if (remainingMinutes > 0) {
                resources.getString(R.string.time_remaining_android, remainingMinutes.toString(), (remainingSeconds - remainingMinutes * 60).toString())
            } else {
                resources.getString(R.string.time_remaining_seconds_android, remainingSeconds.toString())
            }
    }

    private fun updateUIFromElapsedTime(elapsed: Int) {
        val total: Int = seekBar.max
        // With a known total, remaining is total minus elapsed (180000 - 60000 = 120000). When max
        // is 0, no duration is known, so elapsed is shown instead.
        val remaining = if (total > 0) total - elapsed else elapsed
        updateSeekBar(elapsed)
        updateRemainingTime(remaining)
    }

    /**
     * These read the bound service and fall back to 0 or false when nothing is bound.
     */
    private fun currentPlaybackPosition() = mediaPlayerService?.currentPositionMilliseconds ?: 0
    private fun isPlaying() = mediaPlayerService?.mediaPlayer?.isPlaying ?: false
    private fun isRequired() = mediaPlayerService?.mediaRequired ?: false

    /**
     * One object implements both the status and the progress observer interfaces and is registered
     * once in bind.
     */
    private fun createMediaPlayerServiceObserver(player: MediaPlayer) = object : MediaPlayerService.StatusObserver, MediaPlayerService.ProgressObserver {

        // Status

        override fun onAudioPlaybackStarted() {
            // Playback starting is what ends the buffering state that bind(service) set.
            updateBufferingIndicator(false)
            updateStartStopButton(true)
        }

        override fun onAudioPlaybackStopped() {
            updateStartStopButton(false)
        }

        override fun onAudioPlaybackErrored(what: Int, extra: Int) {}

        override fun onAudioPlaybackCompleted(status: MediaPlayerService.CompletionStatus) {
            // On completion the button returns to play and the thumb returns to zero.
            updateStartStopButton(false)
            updateUIFromElapsedTime(0)
        }

        override fun onAudioPlaybackSeek(position: Int) {}

        // Progress

        override fun onAudioPlaybackProgressed(progress: Int, duration: Int) {
            // While the user is seeking, ignore the callback. Otherwise, the two might contradict
            // and cause a glitch. The animation resumes when leaving the seeking state.
            if (isSeeking) return
            // Each tick refreshes max from the reported duration before moving the thumb, so the
            // remaining time and the seek limit use the latest duration.
            seekBar.max = duration
            updateUIFromElapsedTime(progress)
        }

    }

}
