/*
 * Plays the video whose address, id and title arrive as intent extras in a VideoView, under a
 * custom overlay of pause, rewind, fast-forward, seek bar and time labels plus the action bar. A
 * touch on the video toggles the overlay: show() clears fullscreen, starts the SHOW_PROGRESS loop
 * in PlayerHandler and queues a FADE_OUT that calls hide(). The seeking flag, shared by the seek
 * listener, updateProgress, hide and the handler, stops automatic updates and hiding while the
 * user drags. Playback errors go to the analytics tracker and, for a real id, to a background HTTP
 * report, and leaving always goes through a confirmation dialog.
 */
package com.torsalor.lib;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.dndevteam.megahd.R;
import com.google.android.gms.analytics.HitBuilders;
import com.torsalor.config.AppConfig;
import com.torsalor.request.AdsUtils;
import com.torsalor.request.HttpClient;
import com.torsalor.request.UrlBuilder;
import com.torsalor.ui.UIApplication;

import java.util.Formatter;
import java.util.Locale;

/**
 * Acts as its own listener for the player's prepared, completion and error events and for touches
 * on the video surface.
 */
public class MyPlayer extends Activity implements
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		MediaPlayer.OnPreparedListener, View.OnTouchListener,
		RadioGroup.OnCheckedChangeListener {

	private LinearLayout MP_LinearLayout;
	private ActionBar ab;

	/**
	 * formatter writes into timeBuilder, so formatTime must empty the builder before each use.
	 */
	Formatter formatter;
	StringBuilder timeBuilder;
	private ProgressBar MP_progressBar, MP_loadingBar;
	private TextView MP_totalTime, MP_currentTime;
	/**
	 * controlsVisible mirrors the overlay state set by show and hide; seeking is true only between
	 * the start and end of a seek-bar drag.
	 */
	private boolean controlsVisible, seeking;
	/**
	 * Both flags start false and this class never sets them, so onCreate hides the next and
	 * previous buttons whenever they exist.
	 */
	private boolean hasQueue = false, hasPlaylist = false;

	private ImageButton MP_btnPause, MP_btnFfwd, MP_btnRew, MP_btnNext,
			MP_btnPrev;

	private VideoView videoView;
	private String videoUrl, videoId, mCurrentName;
	private Activity playerActivity;

	protected UIApplication app;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; the overlay feature lets the
		// action bar float over the video instead of pushing it down.
		this.requestWindowFeature(Window.FEATURE_ACTION_BAR);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_my_player);
		ab = getActionBar();
		ab.setDisplayShowTitleEnabled(true);
		ab.setDisplayShowHomeEnabled(true);
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		ab.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#AA222222")));
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// setHomeAsUpIndicator exists only from API 18, so older devices keep the default arrow.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			ab.setHomeAsUpIndicator(R.drawable.back);

		videoView = (VideoView) findViewById(R.id.videoview);
		MP_loadingBar = (ProgressBar) findViewById(R.id.progressBar_player);
		videoView.setOnCompletionListener(MyPlayer.this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(this);

		MP_LinearLayout = (LinearLayout) findViewById(R.id.line_group_control);
		MP_btnPause = (ImageButton) findViewById(R.id.pause);
		if (MP_btnPause != null) {
			MP_btnPause.requestFocus();
			MP_btnPause.setOnClickListener(MP_pauseListener);
			MP_btnPause.setEnabled(true);
		}

		MP_btnFfwd = (ImageButton) findViewById(R.id.ffwd);
		if (MP_btnFfwd != null) {
			MP_btnFfwd.setOnClickListener(MP_ffwdListener);
		}

		MP_btnRew = (ImageButton) findViewById(R.id.rew);
		if (MP_btnRew != null) {
			MP_btnRew.setOnClickListener(MP_rewListener);
		}

		MP_btnNext = (ImageButton) findViewById(R.id.next);
		if (MP_btnNext != null && !hasQueue && !hasPlaylist) {
			MP_btnNext.setVisibility(View.GONE);
		}
		MP_btnPrev = (ImageButton) findViewById(R.id.prev);
		if (MP_btnPrev != null && !hasQueue && !hasPlaylist) {
			MP_btnPrev.setVisibility(View.GONE);
		}
		MP_progressBar = (ProgressBar) findViewById(R.id.mediacontroller_progress);
		if (MP_progressBar != null) {
			// Only a SeekBar can be dragged; a plain ProgressBar in the layout would just display
			// progress.
			if (MP_progressBar instanceof SeekBar) {
				SeekBar seeker = (SeekBar) MP_progressBar;
				seeker.setOnSeekBarChangeListener(MP_seekListener);
			}
			// A 0–1000 range gives per-mille resolution; updateProgress and onProgressChanged both
			// scale by this 1000.
			MP_progressBar.setMax(1000);
		}

		MP_totalTime = (TextView) findViewById(R.id.time);
		MP_currentTime = (TextView) findViewById(R.id.time_current);
		timeBuilder = new StringBuilder();
		formatter = new Formatter(timeBuilder, Locale.getDefault());

		Bundle b = getIntent().getExtras();
		if (b != null) {
			videoUrl = b.getString("VIDEO").toString();
			videoId = b.getString("ID").toString();
			mCurrentName = b.getString("NAME").toString();
			ab.setTitle(Html.fromHtml("<font color='#ffffff'>" + mCurrentName
					+ " </font>"));
			if (videoUrl != null) {
				try {
					Uri vidUri = Uri.parse(videoUrl);
					videoView.setVideoURI(vidUri);
					videoView.requestFocus();
					// The video is not prepared yet, so updateProgress's duration > 0 guard leaves
					// the bar unchanged until onPrepared refreshes it.
					updatePauseButton();
					updateProgress();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		playerActivity = this;
		app = (UIApplication) this.getApplication();
		AdsUtils.incrementPlayerAdCount(app);
	}

	@Override
	public void onPause() {
		super.onPause();
		if (videoView != null && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (videoView != null) {
			// Playback restarts on every resume, even if the user had paused before leaving.
			videoView.start();
		}
		Log.d("VideoControllerView", "onResume");

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * timeout is the delay in ms before FADE_OUT hides the overlay; with 0 no new fade is queued
	 * and any pending one is left in place.
	 */
	public void show(int timeout) {
		if (!controlsVisible) {
			updateProgress();
			if (MP_btnPause != null) {
				MP_btnPause.requestFocus();
			}
			controlsVisible = true;
		}

		MP_LinearLayout.setVisibility(View.VISIBLE);
		ab.show();
		// The mask is FULLSCREEN and the value holds no FULLSCREEN bit, so this call only clears
		// fullscreen, letting the status bar show with the controls.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		updatePauseButton();
		// Starts the once-a-second refresh loop that PlayerHandler re-arms by itself.
		handler.sendEmptyMessage(SHOW_PROGRESS);
		Message msg = handler.obtainMessage(FADE_OUT);
		if (timeout != 0) {
			handler.removeMessages(FADE_OUT);
			handler.sendMessageDelayed(msg, timeout);
		}
	}

	public void hide() {

		try {
			// The progress loop is stopped even when hiding is then refused, so it does not keep
			// running behind a hidden overlay.
			handler.removeMessages(SHOW_PROGRESS);
		} catch (IllegalArgumentException ex) {
		}
		if (seeking)
			return;
		// While paused the overlay stays up so the play button remains reachable.
		if (videoView.isPlaying()) {
			MP_LinearLayout.setVisibility(View.GONE);
			controlsVisible = false;
			ab.hide();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}

	/**
	 * Example: 3725000 ms gives 3725 s, so 1 h, 2 min, 5 s and "1:02:05"; 65000 ms has no hours
	 * and gives "01:05".
	 */
	private String formatTime(int timeMs) {
		int totalSeconds = timeMs / 1000;

		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;

		timeBuilder.setLength(0);
		return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes,
				seconds).toString() : formatter
				.format("%02d:%02d", minutes, seconds).toString();
	}

	private int updateProgress() {
		if (videoView == null || seeking)
			return 0;
		int position = videoView.getCurrentPosition();
		int duration = videoView.getDuration();
		if (MP_progressBar != null) {
			if (duration > 0) {
				// The long multiply avoids int overflow for long videos; 30000 ms of 120000 ms
				// gives 250 of 1000.
				long pos = 1000L * position / duration;
				MP_progressBar.setProgress((int) pos);
			}
			// Buffer percentage 0–100 is scaled by 10 onto the same 0–1000 range.
			MP_progressBar.setSecondaryProgress(videoView
					.getBufferPercentage() * 10);
		}
		if (MP_totalTime != null)
			MP_totalTime.setText(formatTime(duration));
		if (MP_currentTime != null)
			MP_currentTime.setText(formatTime(position));
		// The position is returned so PlayerHandler can align its next tick to a second boundary.
		return position;
	}

	private final static int SHOW_PROGRESS = 2, FADE_OUT = 1;
	/**
	 * A static nested handler with an explicit reference avoids an implicit inner-class reference
	 * to the activity.
	 */
	private Handler handler = new PlayerHandler(this);

	// Refreshes the progress display every half second once started
	private Handler progressRefresher = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateProgress();
			sendEmptyMessageDelayed(0, 500L);
		}
	};

	private static final class PlayerHandler extends Handler {
		private final MyPlayer player;

		PlayerHandler(MyPlayer player) {
			this.player = player;
		}

		@Override
		public void handleMessage(Message msg) {
			int pos;
			if (player.videoView == null)
				return;
			switch (msg.what) {
			case FADE_OUT:
				player.hide();
				break;
			case SHOW_PROGRESS:
				pos = player.updateProgress();
				// The loop re-arms only while controls are visible, nothing is being dragged and
				// video plays, so hide, seeking or pause end it.
				if (!player.seeking && player.controlsVisible
						&& player.videoView.isPlaying()) {
					msg = obtainMessage(SHOW_PROGRESS);
					// Example: at 12340 ms the delay is 660 ms, so the next tick lands on 13000,
					// just when the seconds label changes.
					sendMessageDelayed(msg, 1000 - (pos % 1000));
				}
				break;
			}
		}
	}

	private View.OnClickListener MP_pauseListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoView != null) {
				if (videoView.isPlaying()) {
					videoView.pause();
				} else {
					videoView.start();
				}
				updatePauseButton();
			}
			// The overlay is shown and its fade timer reset even when there is no video view.
			show(3000);
		}
	};
	private View.OnClickListener MP_rewListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoView != null) {
				int pos = videoView.getCurrentPosition();
				// Rewind steps 5 s back, while fast-forward steps 15 s ahead.
				pos -= 5000;
				videoView.seekTo(pos);
				updateProgress();
				show(3000);
			}
		}
	};

	public void updatePauseButton() {
		if (MP_btnPause == null || videoView == null)
			return;

		if (videoView.isPlaying()) {
			MP_btnPause.setImageResource(R.drawable.ic_media_pause);
		} else {
			MP_btnPause.setImageResource(R.drawable.ic_media_play);
		}
	}

	private View.OnClickListener MP_ffwdListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (videoView != null) {
				int pos = videoView.getCurrentPosition();
				pos += 15000;
				videoView.seekTo(pos);
				updateProgress();
				show(3000);
			}
		}
	};

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only ACTION_DOWN toggles, so a single tap flips the overlay once; returning true
		// consumes the whole gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (!controlsVisible) {
				show(3000);
			} else {
				hide();
			}
		}

		return true;
	}

	private SeekBar.OnSeekBarChangeListener MP_seekListener = new SeekBar.OnSeekBarChangeListener() {
		public void onStartTrackingTouch(SeekBar bar) {
			// A one-hour timeout keeps the overlay up for the whole drag; onStopTrackingTouch
			// replaces it with a 3 s fade.
			show(3600000);

			seeking = true;
			// The loop is stopped so it cannot move the thumb under the user's finger.
			handler.removeMessages(SHOW_PROGRESS);
		}

		public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
			// Ignoring non-user changes keeps updateProgress's own setProgress calls from causing
			// seeks.
			if (videoView == null || !fromuser) {
				return;
			}
			// Example: progress 250 on a 120000 ms video seeks to 30000 ms.
			long newposition = (long) videoView.getDuration() * progress
					/ 1000L;
			videoView.seekTo((int) newposition);
			if (MP_currentTime != null)
				MP_currentTime.setText(formatTime((int) newposition));
		}

		public void onStopTrackingTouch(SeekBar bar) {
			seeking = false;
			updateProgress();
			updatePauseButton();
			show(3000);
			// Restarts the loop that onStartTrackingTouch removed.
			handler.sendEmptyMessage(SHOW_PROGRESS);
		}
	};

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The video has stopped, so hide() will keep these controls visible until playback
		// resumes.
		show(3000);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		MP_loadingBar.setVisibility(View.GONE);
		String message = AppConfig.PLAYER_ERROR + " with linkVideo=" + videoUrl;
		((UIApplication) getApplicationContext())
				.getTracker(UIApplication.TrackerName.APP_TRACKER)
				.send(new HitBuilders.ExceptionBuilder().setDescription("MyPlayer.onError()" + ": " + message)
				.setFatal(false).build());

		// An id of "-1" skips the server report.
		if (videoId != null && !videoId.equals("-1"))
			(new Thread(new ErrorReportTask())).start();
		// Returning false tells VideoView the error was not handled, so it goes on with its
		// default error handling.
		return false;
	}

	/**
	 * Runs on its own thread because a network request must not block the main thread.
	 */
	final class ErrorReportTask implements Runnable {
		@Override
		public final void run() {
			HttpClient.httpGet(AppConfig.myUrl + UrlBuilder.errorUrl(videoId));
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (videoView != null) {
			videoView.start();
		}
		updatePauseButton();
		updateProgress();
		show(3000);
		// The loading spinner stays visible until the first prepare or an error.
		MP_loadingBar.setVisibility(View.GONE);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's up button asks for confirmation instead of leaving at once.
			confirmExit();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();

			// super is not called for the back key, so the activity is not finished here; only the
			// dialog's OK button closes it.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void confirmExit() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(playerActivity);
		alertDialog.setTitle("Do you want to close?");
		alertDialog.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						playerActivity.finish();
						return;
					}
				});
		alertDialog.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				});

		AlertDialog alertDialog2 = alertDialog.create();
		// Touching outside cancels the dialog the same way the Cancel button does.
		alertDialog2.setCanceledOnTouchOutside(true);
		alertDialog2.show();
	}
}
