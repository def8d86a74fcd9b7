/*
 * Presents a full-screen simulated fingerprint scanner that can show over the lock screen, with a
 * clock and date, and returns result code 2 to its caller when a scan counts exactly the
 * configured number of beeps. A press on the print image starts holdRunnable, which calls
 * startScan after fifteen self-reposted ticks. startScan chains showScanLine, animateScanLine and
 * scheduleBeep, whose timer threads increment successCount while scanning is true. Lifting the
 * finger in onTouch, or leaving through onPause, ends the scan and resets the shared flags ready,
 * scanning and touchDown. Preferences are reread on every onResume, and a one-second Timer keeps
 * the clock text current.
 */
package com.mobile.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.game.foru.R;

import java.sql.Time;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class FingerPrintPreviewActivity extends Activity implements OnTouchListener {

	private ImageView scanLine, printImage, infoImage, ledImage, touchBox;
	private TextView descText, clockText, dateText;
	private LinearLayout mainLayout;

	/**
	 * These are defaults until loadPreferences runs in onResume. forbiddenBack is replaced in
	 * onCreate from the launching intent and stays true when the extra is absent.
	 */
	private boolean showDate = true, showInfo, soundEnabled = true,
			vibrationEnabled = true, transparentBg = true,
			forbiddenBack = true;
	/**
	 * Written on the UI thread and read by scheduleBeep's timer threads, hence volatile.
	 */
	private volatile boolean scanning = false;
	private boolean ready = true, touchDown = false;

	/**
	 * holdCount counts holdRunnable ticks and is parked at 100 once a scan starts. requiredCount
	 * is the exact beep count a scan needs to succeed.
	 */
	private int holdCount = 0, requiredCount = 3;
	/**
	 * Incremented on timer threads by scheduleBeep and read on the UI thread when the finger
	 * lifts.
	 */
	private volatile int successCount = 0;
	/**
	 * Holds only the current beep so stopSound can cut it off; every other sound gets its own
	 * player in playSound.
	 */
	private MediaPlayer mediaPlayer;
	private Handler handler = new Handler();
	private Timer clockTimer;
	/**
	 * Reposts itself about a millisecond later while ready and under 15 ticks, so a press must
	 * stay down for fifteen ticks before the scan starts. On the tick that reaches 15 it both
	 * reposts and calls startScan, and the next tick does nothing because startScan cleared ready.
	 */
	private Runnable holdRunnable = new Runnable() {

		@Override
		public void run() {
			if (ready && 15 > holdCount) {
				handler.postAtTime(this, SystemClock.uptimeMillis() + 1);
				holdCount++;
			}
			if (15 == holdCount) {
				startScan();
			}
		}
	};

	private Runnable updateClock = new Runnable() {
		@Override
		public void run() {
			updateClock();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);


		try {
			Intent i = getIntent();
			// An absent extra keeps true, which blocks both back and the settings shortcut on the
			// LED; MainActivity passes false.
			forbiddenBack = i.getBooleanExtra("forbiddenback", true);
		} catch (Exception ignore) {

		}

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Lets the window appear above the keyguard.
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.main);

		mainLayout = (LinearLayout) findViewById(R.id.main_layout);
		scanLine = (ImageView) findViewById(R.id.imgScanLine);
		printImage = (ImageView) findViewById(R.id.imgPrint);
		infoImage = (ImageView) findViewById(R.id.imgInfo);
		ledImage = (ImageView) findViewById(R.id.imgLED);
		descText = (TextView) findViewById(R.id.txtDesc);
		touchBox = (ImageView) findViewById(R.id.touchBox);
		clockText = (TextView) findViewById(R.id.txtClock);
		dateText = (TextView) findViewById(R.id.txtDate);

		scanLine.setVisibility(View.INVISIBLE);
		touchBox.setVisibility(View.INVISIBLE);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
		descText.setTypeface(tf);
		clockText.setTypeface(tf);
		dateText.setTypeface(tf);

		// The print stays invisible until fadePrint raises it during a scan.
		printImage.setAlpha(0);
		printImage.setOnTouchListener(this);
		ledImage.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(!forbiddenBack){
					startActivity(new Intent(FingerPrintPreviewActivity.this,SettingsActivity.class));	
				}
			}
		});
		
		// Fills the clock text before the first timer tick arrives.
		updateClock();

		// The date text is built once here from the device calendar; the clock timer does not
		// refresh it.
		String month = "";
		String day = "";
		Calendar mycal = Calendar.getInstance();
		int dayofweek = mycal.get(Calendar.DAY_OF_WEEK);
		switch (dayofweek) {
		case Calendar.SUNDAY:
			day = getResources().getString(R.string.sunday);
			break;
		case Calendar.MONDAY:
			day = getResources().getString(R.string.monday);
			break;
		case Calendar.TUESDAY:
			day = getResources().getString(R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			day =  getResources().getString(R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			day =  getResources().getString(R.string.thursday);
			break;
		case Calendar.FRIDAY:
			day =  getResources().getString(R.string.friday);
			break;
		case Calendar.SATURDAY:
			day =  getResources().getString(R.string.saturday);
			break;
		}

		String date = String.valueOf(mycal.get(Calendar.DATE));

		// Calendar.MONTH is zero-based, so one is added: January gives 0 + 1 = 1.
		int monthofyear = 1 + mycal.get(Calendar.MONTH);
		switch (monthofyear) {
		case 1:
			month =  getResources().getString(R.string.jan);
			break;
		case 2:
			month =  getResources().getString(R.string.feb);
			break;
		case 3:
			month =  getResources().getString(R.string.mar);
			break;
		case 4:
			month =  getResources().getString(R.string.apr);
			break;
		case 5:
			month =  getResources().getString(R.string.may);
			break;
		case 6:
			month =  getResources().getString(R.string.jun);
			break;
		case 7:
			month =  getResources().getString(R.string.jul);
			break;
		case 8:
			month =  getResources().getString(R.string.aug);
			break;
		case 9:
			month =  getResources().getString(R.string.sep);
			break;
		case 10:
			month =  getResources().getString(R.string.oct);
			break;
		case 11:
			month =  getResources().getString(R.string.nov);
			break;
		case 12:
			month =  getResources().getString(R.string.dec);
			break;
		}

		dateText.setText(day + ", " + month + " " + date);
		// Runs on a background thread every 1000 ms, and refreshClock hands each update to the UI
		// thread because views may only be changed there. Cancelled in onDestroy.
		clockTimer = new Timer();
		clockTimer.schedule(new TimerTask() {
			public void run() {
				refreshClock();
			}
		}, 0, 1000);

	}

	/**
	 * Converts the 24-hour value to 12-hour form. Hour 0 becomes 12 AM, 12 stays 12 PM, and 13
	 * becomes 1 PM, so 13:05 shows "1:05 PM".
	 */
	private void updateClock() {
		int hours = new Time(System.currentTimeMillis()).getHours();
		int mins = new Time(System.currentTimeMillis()).getMinutes();
		boolean pm = false;
		if (hours >= 13) {
			hours -= 12;
			pm = true;
		} else if (hours == 0) {
			hours = 12;
		} else {
			pm = hours == 12;
		}

		clockText.setText(String.format("%d:%02d %s", hours, mins,
				(pm ? "PM" : "AM")));
	}

	private void refreshClock() {
		runOnUiThread(updateClock);
	}

	public void showLockedInfo() {
		// The start and end are both fully opaque, so nothing visibly changes; the animation only
		// serves as a two-second delay before its listener runs.
		AlphaAnimation lockedInfoAnimation = new AlphaAnimation(1, 1);
		lockedInfoAnimation.setDuration(2000);
		lockedInfoAnimation.setFillAfter(true);
		infoImage.startAnimation(lockedInfoAnimation);
		lockedInfoAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				// Skips the reset if a new scan has started in the meantime and cleared ready.
				if (ready) {
					infoImage.setImageResource(R.drawable.info_locked);
					descText.setText(getText(R.string.scanthumb));
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationStart(Animation animation) {

			}
		});
	}

	/**
	 * Acts only while ready. Clearing ready turns repeated calls, and the setup in later presses,
	 * into no-ops until a reset sets it back.
	 */
	public void startScan() {
		if (ready) {
			touchBox.setVisibility(View.INVISIBLE);
			touchDown = false;
			// scanning must be true before showScanLine, which starts its animation only while
			// this flag is set.
			scanning = true;
			infoImage.setImageResource(R.drawable.info_scan);
			descText.setText(getText(R.string.verid));
			ready = false;
			showScanLine();
			fadePrint();
			ledImage.setImageResource(R.drawable.led_green);
			vibrateShort();
			// Moves the counter off 15 so holdRunnable's pending tick cannot match again.
			holdCount = 100;
		}
	}

	private void vibrateShort() {
		if (vibrationEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// The pattern waits 0 ms, then vibrates for 50 ms; -1 plays it once without repeating.
			vibrator.vibrate(new long[] { 0, 50 }, -1);
		}
	}

	private void vibrateError() {
		if (vibrationEnabled) {
			Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Three 75 ms pulses separated by 75 ms pauses, played once.
			vibrator.vibrate(new long[] { 0, 75, 75, 75, 75, 75 }, -1);
		}
	}

	@Override
	public void onBackPressed() {

		// When back is forbidden, the press is swallowed and the screen stays.
		if (!forbiddenBack) {
			super.onBackPressed();
		}

	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the clock timer's background thread, which otherwise keeps running after the
		// activity is gone.
		clockTimer.cancel();
	}

	@Override
	public void onPause() {
		super.onPause();
		stopSound();

		// Leaving mid-scan resets as a plain abort without evaluating the count. Beeps that fire
		// later see scanning false and are not counted.
		if (scanning) {
			scanning = false;
			printImage.clearAnimation();
			printImage.setAlpha(0);
			ready = true;
			infoImage.setImageResource(R.drawable.info_denied);
			descText.setText(getText(R.string.scanthumb));
			scanLine.clearAnimation();
			scanLine.setVisibility(View.INVISIBLE);
			ledImage.setImageResource(R.drawable.led_gray);
			infoImage.setImageResource(R.drawable.info_locked);
		}
		// Covers leaving during the hold phase, before startScan ran.
		if (touchDown) {
			ready = true;
			scanning = false;
			touchDown = false;
			touchBox.clearAnimation();
			touchBox.setVisibility(View.INVISIBLE);
			infoImage.setImageResource(R.drawable.info_locked);
			ledImage.setImageResource(R.drawable.led_gray);
			descText.setText(getText(R.string.scanthumb));
		}
		
		
		// Drops any pending hold tick so a scan cannot start while paused.
		handler.removeCallbacks(holdRunnable);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void loadPreferences() {
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		vibrationEnabled = prefs.getBoolean("vibrationopen", true);
		soundEnabled = prefs.getBoolean("soundopen", true);
		showDate = prefs.getBoolean("showdate", true);

		// The preference default is false even though the field starts true, so with no stored
		// value the bg drawable is used rather than trans.
		transparentBg = prefs.getBoolean("transparentbg", false);

		showInfo = prefs.getBoolean("showinfo", true);
		// A scan succeeds only when the beep count equals this value exactly.
		requiredCount = prefs.getInt("scancountpref", 3);

		dateText.setVisibility((showDate ? View.VISIBLE : View.GONE));
		descText.setVisibility((showInfo ? View.VISIBLE : View.GONE));
		mainLayout
				.setBackgroundResource((transparentBg ? R.drawable.trans
						: R.drawable.bg));
		printImage.setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadPreferences();
	}

	/**
	 * Each call creates its own player and releases it on completion, so overlapping sounds share
	 * no state. Failures, including a null from create, are swallowed.
	 */
	private void playSound(int resource) {
		if (soundEnabled) {
			try {
				MediaPlayer mp = MediaPlayer.create(this, resource);
				mp.start();
				mp.setOnCompletionListener(new OnCompletionListener() {

					@Override
					public void onCompletion(MediaPlayer mp) {
						try {
							mp.release();
						} catch (Exception ign) {

						}
					}
				});
			} catch (Exception ignore) {

			}
		}
	}

	/**
	 * Synchronized with stopSound because it runs on scheduleBeep's timer thread while stopSound
	 * runs on the UI thread. It stops any previous beep first, so at most one beep player is held.
	 */
	private synchronized void playBeep() {
		if (soundEnabled) {
			try {
				stopSound();
				mediaPlayer = MediaPlayer.create(this, R.raw.beep);
				mediaPlayer.start();
			} catch (Exception ignore) {

			}
		}
	}

	private synchronized void stopSound() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		} catch (Exception ignore) {

		}
	}

	/**
	 * The task cancels itself after its first run, so despite the 10000 ms period each call gives
	 * a single check 400 ms later. A beep counts only if scanning is still true at that moment.
	 */
	private void scheduleBeep() {
		new Timer().schedule(new TimerTask() {
			public void run() {
				if (scanning) {
					successCount++;
					playBeep();
				}
				cancel();
			}
		}, 400, 10000);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			stopSound();
			scanLine.setAlpha(0);
			scanLine.setVisibility(View.INVISIBLE);
			scanLine.clearAnimation();
			if (scanning) {
				scanning = false;
				// No beep yet means the finger lifted too early. This aborts with a locked-icon
				// flicker and the abort sound rather than the error path.
				if (successCount <= 0) {
					printImage.clearAnimation();
					printImage.setAlpha(0);
					ready = true;
					infoImage.setImageResource(R.drawable.info_denied);
					descText.setText(getText(R.string.scanthumb));
					ledImage.setImageResource(R.drawable.led_gray);
					AnimationDrawable animationDrawable = new AnimationDrawable();
					animationDrawable.addFrame(getResources().getDrawable(
							R.drawable.info_locked), 200);
					animationDrawable.addFrame(getResources().getDrawable(
							R.drawable.info_blank), 100);
					animationDrawable.addFrame(getResources().getDrawable(
							R.drawable.info_locked), 200);
					animationDrawable.setOneShot(true);
					infoImage.setImageDrawable(animationDrawable);
					infoImage.post(animationDrawable);
					playSound(R.raw.abort);
				} else {
					evaluateScan();
				}
			}
			// Still set only when the finger lifts before startScan, which clears it.
			if (touchDown) {
				scanning = false;
				ready = true;
				touchDown = false;
				touchBox.clearAnimation();
				touchBox.setVisibility(View.INVISIBLE);
				infoImage.setImageResource(R.drawable.info_locked);
				ledImage.setImageResource(R.drawable.led_gray);
				descText.setText(getText(R.string.scanthumb));
			}
			handler.removeCallbacks(holdRunnable);
			break;

		case MotionEvent.ACTION_DOWN:
			// A press during a scan skips this setup. The hold tick is still reposted, but it does
			// nothing while ready is false.
			if (ready) {
				animateTouchBox();
				holdCount = 0;
				successCount = 0;
				ledImage.setImageResource(R.drawable.led_green);
				touchDown = true;
				infoImage.setImageResource(R.drawable.info_init);
				descText.setText(getText(R.string.scanthumb));
				if (soundEnabled) {
					playSound(R.raw.init);
				}
			}
			handler.removeCallbacks(holdRunnable);
			// Restarts the hold countdown from this press.
			handler.postAtTime(holdRunnable, SystemClock.uptimeMillis() + 1);
			break;
		}
		return true;
	}

	/**
	 * The scan line fades in for 200 ms, then each 800 ms sweep schedules one beep 400 ms in, so
	 * beeps fall roughly 0.6, 1.4, 2.2 and 3.0 s after startScan. With requiredCount 3, lifting
	 * between the third and fourth beep grants access; lifting after the fourth gives a count of 4
	 * and is denied.
	 */
	public void evaluateScan() {
		if (successCount == requiredCount) {
			infoImage.setImageResource(R.drawable.info_granted);
			ledImage.setImageResource(R.drawable.led_green);
			playSound(R.raw.complete);
			vibrateShort();
			// Result code 2 is the value MainActivity checks for request 1.
			setResult(2);
			finish();
		} else {
			playSound(R.raw.error);
			vibrateError();
			scanning = false;
			printImage.clearAnimation();
			printImage.setAlpha(0);
			infoImage.setImageResource(R.drawable.info_denied);
			descText.setText(getText(R.string.scanthumb));
			scanLine.clearAnimation();
			scanLine.setVisibility(View.INVISIBLE);

			AnimationDrawable animationDrawable = new AnimationDrawable();
			animationDrawable.addFrame(getResources().getDrawable(
					R.drawable.info_denied), 75);
			animationDrawable.addFrame(getResources().getDrawable(
					R.drawable.info_blank), 75);
			animationDrawable.addFrame(getResources().getDrawable(
					R.drawable.info_denied), 75);
			animationDrawable.addFrame(getResources().getDrawable(
					R.drawable.info_blank), 75);
			animationDrawable.addFrame(getResources().getDrawable(
					R.drawable.info_denied), 200);
			animationDrawable.addFrame(getResources().getDrawable(
					R.drawable.info_blank), 75);
			animationDrawable.addFrame(getResources().getDrawable(
					R.drawable.info_locked), 75);
			animationDrawable.setOneShot(true);
			infoImage.setImageDrawable(animationDrawable);
			infoImage.post(animationDrawable);
			ledImage.setImageResource(R.drawable.led_gray);
			// ready is restored before showLockedInfo so that its delayed listener resets the icon
			// and text.
			ready = true;
			showLockedInfo();
		}
	}

	public void fadePrint() {
		// Fades the print from transparent to 40 % opacity and holds it there.
		AlphaAnimation fadePrint = new AlphaAnimation(0, 0.4f);
		fadePrint.setDuration(600);
		fadePrint.setFillAfter(true);
		// Onscreen and resets leave the view alpha at 0, so it goes back to opaque here and the
		// animation alone sets the visible opacity.
		printImage.setAlpha(255); // ensure printImage has no alpha after being
									// used
		printImage.startAnimation(fadePrint);
		fadePrint.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	private void animateScanLine() {
		// Multiplication binds first. With, say, a 200 px area and a 10 px margin, the line
		// travels 200 - 10 * 4 = 160 px.
		final int distance = getResources().getDimensionPixelSize(
				R.dimen.imgarea_width)
				- getResources().getDimensionPixelSize(
						R.dimen.scanline_bottom_margin)
				* 4;
		// A negative y delta moves the line up; the second animation brings it back down.
		TranslateAnimation scanLineAnimation = new TranslateAnimation(0, 0, 0,
				-distance);
		scanLineAnimation.setDuration(800);
		scanLineAnimation.setFillAfter(true);
		// Each sweep, up or down, schedules one beep.
		if (scanning) {
			scanLine.startAnimation(scanLineAnimation);
			scheduleBeep();
		}
		scanLineAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				final TranslateAnimation scanLineAnimation2 = new TranslateAnimation(
						0, 0, -distance, 0);
				scanLineAnimation2.setDuration(800);
				scanLineAnimation2.setFillAfter(true);
				if (scanning) {
					scheduleBeep();
					scanLine.startAnimation(scanLineAnimation2);
				}
				scanLineAnimation2
						.setAnimationListener(new AnimationListener() {

							@Override
							public void onAnimationEnd(Animation animation) {
								// The loop continues only while scanning; otherwise the chain
								// stops after the current sweep.
								if (scanning) {
									animateScanLine();
								}
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationStart(Animation animation) {
							}
						});

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Fades the line in over 200 ms; the end of that fade hands off to animateScanLine, which
	 * starts the sweeps.
	 */
	public void showScanLine() {
		scanLine.setVisibility(View.VISIBLE);
		AlphaAnimation showScanLineAnimation = new AlphaAnimation(0, 1);
		showScanLineAnimation.setDuration(200);
		showScanLineAnimation.setFillAfter(true);
		scanLine.setAlpha(255);
		if (scanning) {
			scanLine.startAnimation(showScanLineAnimation);
		}
		showScanLineAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				animateScanLine();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Plays the scale_touch_box animation once per press and hides the box when it ends.
	 * ACTION_UP, onPause or startScan can hide it sooner.
	 */
	public void animateTouchBox() {
		touchBox.setVisibility(View.VISIBLE);
		Animation touchBoxAnimation = AnimationUtils.loadAnimation(this,
				R.anim.scale_touch_box);
		touchBox.startAnimation(touchBoxAnimation);
		touchBoxAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationEnd(Animation animation) {
				touchBox.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationStart(Animation animation) {
			}
		});
	}
}
