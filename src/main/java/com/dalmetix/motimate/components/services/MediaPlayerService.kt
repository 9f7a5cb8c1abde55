/*
 * Plays one audio track in an Android service driven by intents: the companion builds START, PLAY,
 * PAUSE, STOP and SEEK intents, and onStartCommand creates the player and media session on demand
 * before passing each intent to handleIntent. A START intent stores the track's id, title, URI and
 * start time, takes audio focus and prepares the player asynchronously. onPrepared then sends a
 * PLAY intent back to the service, so transport changes pass through onStartCommand and the
 * session controller, whose callbacks show or remove the notification. While playing, a 100 ms
 * timer posts progress tasks to the main looper. Observers are held weakly and are notified on the
 * main thread.
 */
package com.dalmetix.motimate.components.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.session.MediaController
import android.media.session.MediaSession
import android.media.session.MediaSessionManager
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import com.dalmetix.motimate.R
import com.dalmetix.motimate.utils.Log
import com.dalmetix.motimate.utils.containers.WeakObservers
import com.dalmetix.motimate.utils.ignoringException
import com.dalmetix.motimate.utils.onMain
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Timer
import java.util.TimerTask
import kotlin.math.absoluteValue
import kotlin.math.max

class MediaPlayerService : Service(),
			MediaPlayer.OnErrorListener,
			MediaPlayer.OnPreparedListener,
			MediaPlayer.OnBufferingUpdateListener,
			MediaPlayer.OnSeekCompleteListener,
			MediaPlayer.OnInfoListener,
			MediaPlayer.OnCompletionListener,
			AudioManager.OnAudioFocusChangeListener {

	companion object {

		private const val TAG =
			"MediaPlayerService"

		/**
		 * Channel id used both to create the notification channel and to build notifications on
		 * Android O and later.
		 */
		private const val
			NOTIFICATION_CHANNEL_ID =
			"MOTIMATE_TRAINING_AUDIO_PLAYBACK_NOTIFICATION"

		private const val ACTION_START =
			"ACTION_START"

		private const val ACTION_PLAY =
			"ACTION_PLAY"

		private const val ACTION_PAUSE =
			"ACTION_PAUSE"

		private const val ACTION_STOP =
			"ACTION_STOP"

		private const val ACTION_SEEK =
			"ACTION_SEEK"

		/**
		 * If the stop position is within this many milliseconds of the duration, stop() reports
		 * the track as COMPLETED.
		 */
		private const val PLAYBACK_END_DELTA: Int =
			200 // milliseconds

		/**
		 * Fallback tolerance as a fraction of the duration: on a 60000 ms track, stopping 500 ms
		 * early gives 500/60000 ≈ 0.0083, which is below 0.01, so the track counts as COMPLETED.
		 */
		private const val PLAYBACK_END_ERROR_MARGIN: Double =
			0.01 // 1%

		// NOTICE: The value must be a URL parsable using Uri.parse()!
		fun intentStart(id: String, url: String, title: String, required: Boolean, startTime: Float, context: Context): Intent =
			intent(context, ACTION_START).apply {
				putId(id)
				putUrl(url)
				putTitle(title)
				putRequired(required)
				putStartTime(startTime)
			}

		/**
		 * Builds a pause intent that carries the id; handleIntent pauses whatever is playing.
		 */
		fun intentPause(id: String, context: Context): Intent =
			intent(context, ACTION_PAUSE).apply {
				putId(id)
			}

		fun intentStop(context: Context): Intent =
			intent(context, ACTION_STOP)

		// Starting the service may be refused by the system; such failures are ignored.
		fun startServiceSafely(context: Context, intentProvider: () -> Intent) {
			ignoringException(StartServiceSafelyAction(context, intentProvider))
		}

		/**
		 * With a null action the intent only addresses the service, and removeNotification uses it
		 * that way to stop the service.
		 */
		private fun intent(context: Context, action: String? = null): Intent =
			Intent(context, MediaPlayerService::class.java).also {
				if (action != null) {
					it.action = action
				}
			}

		private fun Intent.putId(value: String): Intent =
			putExtra(key("id"), value)

		private fun Intent.getId(): String? =
			getStringExtra(key("id"))

		// NOTICE: The value must be a URL parsable by Uri.parse()!
		private fun Intent.putUrl(value: String): Intent =
			setData(Uri.parse(value))

		/**
		 * Returns an empty string when the intent has no data; the START handler then skips
		 * preparePlayback.
		 */
		private fun Intent.getUrl(): String =
			data?.toString() ?: ""

		private fun Intent.putTitle(value: String): Intent =
			putExtra(key("title"), value)

		private fun Intent.getTitle(): String? =
			getStringExtra(key("title"))

		private fun Intent.putRequired(value: Boolean): Intent =
			putExtra(key("required"), value)

		private fun Intent.getRequired(): Boolean =
			getBooleanExtra(key("required"), false)

		private fun Intent.putStartTime(value: Float): Intent =
			putExtra(key("starttime"), value)

		private fun Intent.getStartTime(): Float =
			getFloatExtra(key("starttime"), 0.0F)

		private fun Intent.putPosition(value: Int): Intent =
			putExtra(key("position"), value)

		/**
		 * Defaults to -1 so that a SEEK intent without a position fails the non-negative check in
		 * handleIntent and is ignored.
		 */
		private fun Intent.getPosition(): Int =
			getIntExtra(key("position"), -1)

		/**
		 * Prefixes extra names, so key("id") gives "com.motimate.audio.id".
		 */
		private fun key(appendix: String): String =
			"com.motimate.audio.$appendix"

	}

	//region Observers
	interface Observer

	/**
	 * Told after a START intent has stored a new track and begun preparing it, before playback
	 * actually starts.
	 */
	interface RequestedObserver :
		Observer {

		fun onAudioPlaybackRequested()

	}

	/**
	 * Status callbacks come from play, pause, resume, seek, stop and onError through
	 * notifyObservers, so they run on the main thread.
	 */
	interface StatusObserver :
		Observer {

		fun onAudioPlaybackStarted()

		fun onAudioPlaybackStopped()

		fun onAudioPlaybackSeek(position: Int)

		fun onAudioPlaybackErrored(what: Int, extra: Int)

		fun onAudioPlaybackCompleted(status: CompletionStatus)

	}

	interface ProgressObserver :
		Observer {

		fun onAudioPlaybackProgressed(progress: Int, duration: Int)

	}
	//endregion

	enum class CompletionStatus {
		/**
		 * stop() chooses COMPLETED when the position reached the duration or came within
		 * PLAYBACK_END_DELTA or PLAYBACK_END_ERROR_MARGIN of it, and CANCELLED otherwise.
		 */
		COMPLETED,
		CANCELLED
	}

	// Binder that gives the calling client (activity or fragment) a reference to this service so that it can invoke
	// public methods of this service.
	//
	// WARN: KEEP A WEAK REFERENCE TO THIS SERVICE HERE AS NOT TO CAUSE A MEMORY LEAK!!!
	inner class LocalBinder :
		Binder() {

		private val weakReference: WeakReference<MediaPlayerService> =
			WeakReference(this@MediaPlayerService)

		fun getService(): MediaPlayerService? =
			weakReference.get()

	}

	/**
	 * Clients register here; notifyObservers reads the entries as WeakReferences, so an observer
	 * that has been collected is dropped and never called.
	 */
	val observers: WeakObservers<Observer> =
		WeakObservers()

	private val binder: LocalBinder =
		LocalBinder()

	/**
	 * Created lazily by setupMediaPlayer, and released and nulled by stop() and onDestroy, so
	 * every use goes through a null-safe call.
	 */
	var mediaPlayer: MediaPlayer? =
		null
		private set

	var mediaId: String =
		""
		private set

	var mediaTitle: String =
		""
		private set

	var mediaUri: Uri? =
		null
		private set

	var mediaRequired: Boolean =
		false
		private set

	var mediaStartTime: Float =
		0F
		private set

	/**
	 * Serves as the position once the player is released: stop() and onDestroy save it, and play()
	 * resets it to 0.
	 */
	internal var lastKnownPlaybackPosition: Int =
		0

	/**
	 * Position saved by pause() and used by resume(); 0 means no paused position, which makes
	 * play() seek to the start time.
	 */
	private var resumePosition: Int =
		0

	private var manager: AudioManager? =
		null

	private var request: AudioFocusRequest? =
		null

	private var controller: MediaController? =
		null

	private var sessionManager: MediaSessionManager? =
		null

	private var session: MediaSession? =
		null

	private var timer: Timer? =
		null

	override fun onBind(intent: Intent?): IBinder? {
		return binder
	}

	/**
	 * Releases the session and clears sessionManager, so the next onStartCommand rebuilds the
	 * session through setupMediaSession.
	 */
	override fun onUnbind(intent: Intent?): Boolean {
		if (isMediaSessionSupported()) {
			session?.release()
			session = null
			controller = null
			sessionManager = null
		}
		return super.onUnbind(intent)
	}

	/**
	 * Every intent sets up the player and session first, since either may have been released by
	 * stop() or onUnbind; a NullPointerException while handling the intent stops the service.
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		try {
			setupMediaPlayer()
			setupMediaSession()
			if (intent != null) {
				handleIntent(intent)
			}
		} catch (e: NullPointerException) {
			stopSelf()
		}
		return super.onStartCommand(intent, flags, startId)
	}

	override fun onDestroy() {
		super.onDestroy()

		// The position is read before release, because currentPositionMilliseconds falls back to
		// this value once the player is gone.
		if (mediaPlayer != null) {
			lastKnownPlaybackPosition = mediaPlayer?.currentPosition ?: 0
			mediaPlayer?.release()
			mediaPlayer = null
		}
		abandonAudioFocus()
		session?.release()
	}

	/**
	 * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion;
	 * stop(true) keeps the position and skips the seek to 0.
	 */
	override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
		Log.w(TAG, MediaPlayerErrorMessage(what, extra))
		notifyObservers(OnErrorStatusFilter, OnErrorStatusCast) { notifyAudioPlaybackErrored(it, what, extra) }
		stop(true)
		return true
	}

	override fun onPrepared(mp: MediaPlayer) {
		Log.i(TAG, PlaybackPreparedMessage)
		// Playback begins through a PLAY intent rather than a direct play() call, so the session
		// controller also sees the transition.
		requestPlay()
	}

	override fun onBufferingUpdate(mp: MediaPlayer, percent: Int) {
		Log.d(TAG, BufferingMessage(percent))
	}

	override fun onSeekComplete(mp: MediaPlayer) {
		Log.d(TAG, SeekCompletedMessage)
	}

	override fun onInfo(mp: MediaPlayer, what: Int, extra: Int): Boolean {
		Log.i(TAG, MediaPlayerInfoMessage(what, extra))
		return false
	}

	override fun onCompletion(mp: MediaPlayer) {
		Log.i(TAG, PlaybackCompletedMessage)
		// The timer is torn down before stop() so that no progress task is posted while the player
		// is being released.
		removeNotification()
		teardownPlaybackUpdateTimer()
		stop()
	}

	override fun onAudioFocusChange(focusChange: Int) {
		Log.d(TAG, AudioFocusChangedMessage(focusChange))
		// Focus changes are ignored when no track is loaded, for example after stop() cleared
		// mediaUri.
		if (mediaUri == null) {
			return
		}
		when (focusChange) {
			AudioManager.AUDIOFOCUS_GAIN -> {
				setupMediaPlayer()
				play()
				changeVolume(1.0f)
			}
			AudioManager.AUDIOFOCUS_LOSS -> {
				stop()
			}
			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT -> {
				pause()
			}
			// Ducking lowers the volume to 10%, and changeVolume only applies it while playing; a
			// later AUDIOFOCUS_GAIN restores it to 1.0.
			AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
				changeVolume(0.1F)
			}
		}
	}

	private fun requestAudioFocus(): Boolean {
		// On O and later the request object is kept, because abandonAudioFocus must pass the same
		// request back to the manager.
		manager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
		val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
					.setOnAudioFocusChangeListener(this)
					.setAudioAttributes(audioAttributes())
					.build()
			manager?.requestAudioFocus(request!!)
		} else {
			@Suppress("DEPRECATION")
			manager?.requestAudioFocus(
				this,
				AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN
			)
		}
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
	}

	/**
	 * Hands each live observer that [filter] passes, cast by [cast], to [handler] on the main thread.
	 */
	private fun <O> notifyObservers(
		filter: (WeakReference<*>) -> Boolean,
		cast: (WeakReference<*>) -> O,
		handler: suspend (O) -> Unit
	) {
		// Collected observers are pruned and the live ones are copied under the lock; the handlers
		// run afterwards, outside the lock, through onMain.
		observers.clearCollectedObservers()
		synchronized(observers) {
			// A reference cleared after the filter ran is skipped instead of reaching the cast.
			observers.observers.filter(filter).mapNotNull { reference -> reference.get()?.let { cast(reference) } }
		}.forEach { observer -> onMain { handler(observer) } }
	}

	private fun abandonAudioFocus(): Boolean {
		// On O and later, when no focus request was built, this returns true without calling the manager.
		if (manager == null) return true
		if (request == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) return true
		val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager!!.abandonAudioFocusRequest(request!!)
		} else {
			@Suppress("DEPRECATION")
			manager!!.abandonAudioFocus(this)
		}
		return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED
	}

	val currentPositionSeconds: Float
		get() = currentPositionMilliseconds / 1000F

	val currentPositionMilliseconds: Int
		get() = mediaPlayer?.currentPosition ?: lastKnownPlaybackPosition

	/**
	 * These send an intent to this same service, so the action reaches handleIntent by way of
	 * onStartCommand instead of running here.
	 */
	fun requestPlay() = startServiceSafely(applicationContext) { intent(applicationContext, ACTION_PLAY) }

	fun requestPause() = startServiceSafely(applicationContext) { intent(applicationContext, ACTION_PAUSE) }

	fun requestStop() = startServiceSafely(applicationContext) { intent(applicationContext, ACTION_STOP) }

	fun requestSeek(position: Int) = startServiceSafely(applicationContext) {
		intent(applicationContext, ACTION_SEEK).apply {
			putPosition(position)
		}
	}

	/**
	 * The player is reset before setDataSource because MediaPlayer accepts a data source only in
	 * its idle state; prepareAsync returns at once, and onPrepared continues the flow.
	 */
	private fun preparePlayback(uri: Uri) {
		mediaUri = uri
		setupMediaPlayer()
		mediaPlayer?.reset()
		try {
			mediaPlayer?.setDataSource(applicationContext, uri, mutableMapOf(
				("Accept-Ranges" to "bytes"),
				("Status" to "206"),
				("Cache-control" to "no-cache")
			))
			mediaPlayer?.prepareAsync()
		} catch (e: IOException) {
			Log.w(TAG, e, PreparePlaybackFailureMessage(uri))
			stopSelf()
		}
	}

	private fun play() {
		if (mediaUri == null) {
			return
		}
		if (isPlaying()) {
			return
		}
		// The start time is whole seconds: 12.7F becomes 12 and seeks to 12000 ms; the seek runs
		// only on a fresh start, when resumePosition is 0.
		lastKnownPlaybackPosition = 0
		mediaPlayer?.start()
		if (resumePosition == 0) {
			mediaPlayer?.seekTo(mediaStartTime.toInt() * 1000)
		}
		preparePlaybackUpdateTimer()
		notifyObservers(PlayStatusFilter, PlayStatusCast) { notifyAudioPlaybackStarted(it) }
	}

	private fun stop(error: Boolean = false) {
		if (mediaUri == null) {
			return
		}
		teardownPlaybackUpdateTimer()
		// Taking the larger of the saved and live positions keeps the furthest point reached,
		// whether or not the player still exists.
		val position = max(
			lastKnownPlaybackPosition,
			mediaPlayer?.currentPosition ?: 0
		)
		// Without a player the duration is 1, so any saved position of 1 ms or more counts as
		// completed.
		val duration = mediaPlayer?.duration ?: 1
		// Example with duration 60000: a position of 59850 gives a delta of -150, and 150 < 200
		// means COMPLETED; a position of 50000 gives 10000/60000 ≈ 0.17, which is above 0.01, so
		// the result is CANCELLED.
		val completionStatus = fun (): CompletionStatus {
			val completed =
				if (position >= duration) true
				else {
					val playbackEndDelta = position - duration
					val playbackEndDeltaIsSmallEnough = playbackEndDelta.absoluteValue < PLAYBACK_END_DELTA
					if (playbackEndDeltaIsSmallEnough) true
					else {
						val playbackEndDeltaIsMoreLessSmallEnough = (playbackEndDelta.absoluteValue / duration.toFloat()) < PLAYBACK_END_ERROR_MARGIN
						if (playbackEndDeltaIsMoreLessSmallEnough) true
						else false
					}
				}
			return if (completed) CompletionStatus.COMPLETED
			else CompletionStatus.CANCELLED
		}()
		// After an error the seek is skipped, so seek observers get no reset to 0.
		if (!error) {
			resumePosition = 0
			seek(0)
		}
		removeNotification()
		stopSelf()
		if (mediaPlayer != null) {
			if (mediaPlayer!!.isPlaying) {
				mediaPlayer?.stop()
			}
		}
		// reset and release run whether or not the player was playing, and the player is then
		// nulled so the next START or focus gain builds a fresh one.
		mediaPlayer?.reset()
		mediaPlayer?.release()
		mediaPlayer = null
		mediaUri = null
		// The position is stored after release so that currentPositionMilliseconds still reports
		// where playback ended.
		lastKnownPlaybackPosition = position
		notifyObservers(StopStatusObserverFilter, StopStatusObserverCast) { notifyAudioPlaybackStopped(it, completionStatus) }
	}

	private fun pause() {
		if (mediaUri == null) {
			return
		}
		if (!isPlaying()) {
			return
		}
		teardownPlaybackUpdateTimer()
		// The saved position lets resume() seek back to it, and it makes play() skip the
		// start-time seek.
		resumePosition = mediaPlayer?.currentPosition ?: 0
		mediaPlayer?.pause()
		notifyObservers(PauseStatusFilter, PauseStatusCast) { notifyAudioPlaybackStopped(it) }
	}

	private fun resume() {
		if (mediaUri == null) {
			return
		}
		if (isPlaying()) {
			return
		}
		// A new timer is created each time; teardownPlaybackUpdateTimer in pause() and stop()
		// cancels the previous one first.
		preparePlaybackUpdateTimer()
		mediaPlayer?.seekTo(resumePosition)
		mediaPlayer?.start()
		notifyObservers(ResumeStatusObserverFilter, ResumeStatusObserverCast) { notifyAudioPlaybackStarted(it) }
	}

	private fun seek(position: Int) {
		if (mediaUri == null) {
			return
		}
		// Seek and progress observers are told the requested position at once, without waiting for
		// onSeekComplete.
		mediaPlayer?.seekTo(position)
		notifyObservers(SeekStatusObserverFilter, SeekStatusObserverCast) { notifyAudioPlaybackSeek(it, position) }
		notifyObservers(SeekProgressObserverFilter, SeekProgressObserverCast) {
			notifyPlaybackProgressAfterSeek(it, position, this@MediaPlayerService)
		}
	}

	private fun changeVolume(level: Float) {
		if (!isPlaying()) {
			return
		}
		mediaPlayer?.setVolume(level, level)
	}

	private fun handleIntent(intent: Intent) {
		if (intent.action == null) {
			return
		}
		when (intent.action) {
			ACTION_PLAY -> {
				// isMediaSessionSupported always returns true, so these guards never return early.
				if (!isMediaSessionSupported()) {
					return
				}
				// The transport control call makes the session callbacks update the notification,
				// and the direct call then changes the player itself.
				controller?.transportControls?.play()
				play()
			}
			ACTION_PAUSE -> {
				if (!isMediaSessionSupported()) {
					return
				}
				controller?.transportControls?.pause()
				pause()
			}
			ACTION_STOP -> {
				if (!isMediaSessionSupported()) {
					return
				}
				controller?.transportControls?.stop()
				stop()
			}
			ACTION_SEEK -> {
				if (!isMediaSessionSupported()) {
					return
				}
				val position = intent.getPosition()
				if (position < 0) {
					return
				}
				controller?.transportControls?.seekTo(position.toLong())
				seek(position)
			}
			ACTION_START -> {
				// A START intent without an id is ignored.
				val id = intent.getId() ?: return
				val differentId = !isCurrentAudio(id)
				// A new id, or a missing player or URI, loads the track; the same id with
				// everything set up instead toggles between pause and play.
				if (differentId || !isSetup()) {
					val url = intent.getUrl()
					val title = intent.getTitle() ?: ""
					val startTime = intent.getStartTime()
					val required = intent.getRequired()
					Log.d(TAG, StartingPlaybackMessage(title, startTime, required, id))
					// A different track that is already set up is stopped first, so its observers
					// receive a stop with its completion status.
					if (differentId && isSetup()) {
						Log.v(TAG, StoppingAudioMessage)
						stop()
					}
					mediaId = id
					mediaTitle = title
					mediaRequired = required
					mediaStartTime = startTime
					mediaUri = Uri.parse(url)
					// If audio focus is refused, the stored URI is cleared so the focus and
					// transport handlers ignore the track, and the service stops itself.
					if (!requestAudioFocus()) {
						mediaUri = null
						stopSelf()
						return
					}
					if (url.isNotEmpty()) {
						preparePlayback(mediaUri!!)
					}
					notifyObservers(HandleIntentRequestedFilter, HandleIntentRequestedCast) { notifyAudioPlaybackRequested(it) }
				}
				else if (isPlaying()) {
					requestPause()
				}
				else {
					requestPlay()
				}
			}
		}
	}

	/**
	 * Idempotent: it returns early when a player exists, and each listener points back to this
	 * service.
	 */
	private fun setupMediaPlayer() {
		if (mediaPlayer != null) {
			return
		}
		mediaPlayer = MediaPlayer().apply {
			setOnErrorListener(this@MediaPlayerService)
			setOnPreparedListener(this@MediaPlayerService)
			setOnBufferingUpdateListener(this@MediaPlayerService)
			setOnSeekCompleteListener(this@MediaPlayerService)
			setOnInfoListener(this@MediaPlayerService)
			setOnCompletionListener(this@MediaPlayerService)
			setAudioAttributes(audioAttributes())
		}
	}

	private fun setupMediaSession() {
		if (!isMediaSessionSupported()) {
			return
		}
		// The session is built only once, until onUnbind clears sessionManager.
		if (sessionManager != null) {
			return
		}
		sessionManager = getSystemService(Context.MEDIA_SESSION_SERVICE) as MediaSessionManager
		session = MediaSession(applicationContext, "audio playback session")
		controller = MediaController(applicationContext, session!!.sessionToken)
		session?.setCallback(object : MediaSession.Callback() {

			override fun onPlay() {
				super.onPlay()
				Log.d(TAG) {
					"onPlay() invoked!"
				}
				if (!isMediaSessionSupported()) {
					return
				}
				// The notification is shown only from these callbacks, which handleIntent triggers
				// through the controller's transport controls.
				showNotification(ACTION_PAUSE)
			}

			override fun onPause() {
				super.onPause()
				Log.d(TAG) {
					"onPause() invoked!"
				}
				if (!isMediaSessionSupported()) {
					return
				}
				showNotification(ACTION_PLAY)
			}

			override fun onStop() {
				super.onStop()
				Log.d(TAG) {
					"onStop() invoked!"
				}
				removeNotification()
			}

		})
	}

	private fun removeNotification() {
		if (!isMediaSessionSupported()) {
			return
		}
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		// Id 1 matches the id used by notify in showNotification.
		notificationManager.cancel(1)
		stopService(intent(applicationContext))
	}

	/**
	 * Dismissing the notification sends ACTION_STOP to the service.
	 */
	private fun showNotificationDeletePendingIntent(service: MediaPlayerService) =
		PendingIntent.getService(service.applicationContext, 1, Intent(service.applicationContext, MediaPlayerService::class.java).also {
			it.action = ACTION_STOP
		}, PendingIntent.FLAG_IMMUTABLE)

	@Suppress("DEPRECATION")
	private fun showNotification(fromAction: String) {
		val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		val notificationBuilder =
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				val channelId = NOTIFICATION_CHANNEL_ID
				val channelName = applicationContext.getString(R.string.app_push_title)
				val channel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW)
					.also {
						it.enableLights(true)
						it.enableVibration(true)
						it.setSound(null, null)
					}
				notificationManager.createNotificationChannel(channel)
				Notification.Builder(this, channelId)
			}
			else Notification.Builder(this)
					.setDefaults(
						Notification.DEFAULT_VIBRATE or Notification.DEFAULT_LIGHTS
					)
		notificationBuilder
				.setSmallIcon(R.drawable.push_small_icon)
				.setContentTitle(mediaTitle)
				.setStyle(Notification.MediaStyle())
				.setDeleteIntent(showNotificationDeletePendingIntent(this))
				.addAction(generateAction(ACTION_PLAY, R.drawable.ic_playback_action_play, MediaSessionPlayLabel()))
				.addAction(generateAction(ACTION_PAUSE, R.drawable.ic_playback_action_pause, MediaSessionPauseLabel()))
				.addAction(generateAction(ACTION_STOP, R.drawable.ic_playback_action_stop, MediaSessionStopLabel()))
		notificationManager.notify(1, notificationBuilder.build())
	}

	@Suppress("DEPRECATION")
	fun generateAction(intentAction: String, icon: Int, title: String? = null): Notification.Action {
		val intent = Intent(applicationContext, MediaPlayerService::class.java).also {
			it.action = intentAction
		}
		// All actions share request code 1, but their intents differ in action, so PendingIntent
		// keeps a separate entry for each.
		val pendingIntent = PendingIntent.getService(applicationContext, 1, intent, PendingIntent.FLAG_IMMUTABLE)
		return Notification.Action.Builder(icon, title ?: "", pendingIntent).build()
	}

	private fun audioAttributes() =
		AudioAttributes.Builder()
			.setUsage(AudioAttributes.USAGE_MEDIA)
			.build()

	private fun preparePlaybackUpdateTimer() {
		val handler : Handler = Handler(Looper.getMainLooper())
		// A non-daemon timer thread that fires at once and then every 100 ms; run() cancels it
		// once the player is gone.
		val timer = Timer("audio-playback", false)
		timer.schedule(object : TimerTask() {
			override fun run() {
				if (mediaPlayer == null) {
					teardownPlaybackUpdateTimer()
				}
				else {
					// The progress is read on the main looper, so ProgressObserver callbacks run on
					// the main thread; the task skips a player released before it runs.
					handler.post(PlaybackProgressTimerTask(this@MediaPlayerService))
				}
			}
		}, 0, 100) // update every 100ms
		this@MediaPlayerService.timer = timer
	}

	private fun teardownPlaybackUpdateTimer() {
		timer?.cancel()
		timer = null
	}

	private inline fun isPlaying(): Boolean =
		mediaPlayer?.isPlaying ?: false

	/**
	 * True only when a player exists and is not playing; with no player it returns false.
	 */
	private inline fun isPaused(): Boolean =
		!(mediaPlayer?.isPlaying ?: true)

	/**
	 * Both the URI and the player are needed; stop() clears both.
	 */
	private inline fun isSetup(): Boolean =
		mediaUri != null && mediaPlayer != null

	private inline fun isCurrentAudio(id: String): Boolean =
		mediaId == id

	private fun isMediaSessionSupported(): Boolean =
		true

}
