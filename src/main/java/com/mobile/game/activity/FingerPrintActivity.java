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
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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

/**
 * Full-screen touch-and-hold scan screen that can show over the keyguard. A scan passes only when
 * the number of beeps heard before release equals the count set in preferences. With forbiddenBack
 * set, Back is ignored and the LED does not open settings.
 */
public class FingerPrintActivity extends Activity implements View.OnTouchListener{
	private ImageView scanLineImage;
	private ImageView printImage;
	private ImageView infoImage;
	private ImageView ledImage;
	private TextView descText;
	private TextView clockText;
	private TextView dateText;
	private ImageView touchBox;
	private MediaPlayer mediaPlayer;
	private LinearLayout mainLayout;
	private boolean touchActive = false;
	private boolean idle = true;
	private volatile boolean scanning = false;
	private boolean showDate = true;
	private boolean vibrationEnabled = true;
	private boolean soundEnabled = true;
	private boolean transparentBg = true;
	private boolean forbiddenBack = true;
	private boolean showInfo;
	private int pressTicks = 0;
	private volatile int matchCount = 0;
	private int requiredCount = 3;
	
	private Runnable clockUpdater = new Runnable() {
        public void run() { updateClock(); }
    };

	private Handler handler = new Handler();
	private Timer clockTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window flags
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		try{
		forbiddenBack = getIntent().getBooleanExtra("forbiddenback", true);
		}catch(Exception e){
			
		}
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().setFlags( LayoutParams.FLAG_SHOW_WHEN_LOCKED,  			        
		LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		setContentView(R.layout.main);
		mainLayout = (LinearLayout)this.findViewById(R.id.main_layout);

		//get imageviews
		scanLineImage = (ImageView)findViewById(R.id.imgScanLine);
		printImage = (ImageView)findViewById(R.id.imgPrint);
		infoImage = (ImageView)findViewById(R.id.imgInfo);
		ledImage = (ImageView)findViewById(R.id.imgLED);
		descText = (TextView)findViewById(R.id.txtDesc);
		touchBox = (ImageView)findViewById(R.id.touchBox);
		clockText = (TextView)findViewById(R.id.txtClock);
		dateText = (TextView)findViewById(R.id.txtDate);
		scanLineImage.setVisibility(View.INVISIBLE);
		touchBox.setVisibility(View.INVISIBLE);


		//set fonts
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/myfont.ttf");
		descText.setTypeface(font);
		clockText.setTypeface(font);
		dateText.setTypeface(font);
		
		printImage.setAlpha(0);
		printImage.setOnTouchListener(this);
		ledImage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!forbiddenBack){
				  startActivity(new Intent(FingerPrintActivity.this, SettingsActivity.class));
				}
			}
		});

		updateClock();

		//current date
		String weekday = "";
		String month = "";
		
		//what day of the week?
		Calendar calendar = Calendar.getInstance();
		int day = calendar.get(Calendar.DAY_OF_WEEK);
		switch (day) {
		case Calendar.SUNDAY:
			weekday = getResources().getString(R.string.sunday);
			break;
		case Calendar.MONDAY:
			weekday =  getResources().getString(R.string.monday);
			break;
		case Calendar.TUESDAY:
			weekday =  getResources().getString(R.string.tuesday);
			break;
		case Calendar.WEDNESDAY:
			weekday =  getResources().getString(R.string.wednesday);
			break;
		case Calendar.THURSDAY:
			weekday =  getResources().getString(R.string.thursday);
			break;
		case Calendar.FRIDAY:
			weekday =  getResources().getString(R.string.friday);
			break;
		case Calendar.SATURDAY:
			weekday =  getResources().getString(R.string.saturday);
			break;
		}

		//what day of the month?
		String monthday = String.valueOf(calendar.get(Calendar.DATE));

		//what month?
		int thisMonth = calendar.get(Calendar.MONTH);
		
		switch (thisMonth) {
		case Calendar.JANUARY:
			month = getResources().getString(R.string.jan);
			break;
		case Calendar.FEBRUARY:
			month =  getResources().getString(R.string.feb);
			break;
		case Calendar.MARCH:
			month =  getResources().getString(R.string.mar);
			break;
		case Calendar.APRIL:
			month =  getResources().getString(R.string.apr);
			break;
		case Calendar.MAY:
			month =  getResources().getString(R.string.may);
			break;
		case Calendar.JUNE:
			month =  getResources().getString(R.string.jun);
			break;
		case Calendar.JULY:
			month =  getResources().getString(R.string.jul);
			break;
		case Calendar.AUGUST:
			month =  getResources().getString(R.string.aug);
			break;
		case Calendar.SEPTEMBER:
			month =  getResources().getString(R.string.sep);
			break;
		case Calendar.OCTOBER:
			month =  getResources().getString(R.string.oct);
			break;
		case Calendar.NOVEMBER:
			month =  getResources().getString(R.string.nov);
			break;
		case Calendar.DECEMBER:
			month =  getResources().getString(R.string.dec);
			break;
		}

		//also show date under clock
		dateText.setText(weekday + ", " +  month + " " +monthday);
		//set timer for clock
		clockTimer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on a background thread, so the view update is posted to the UI
				// thread.
				postClockUpdate();
			}
		};
		// Ticks every second from the first run. The timer is cancelled in onDestroy.
		clockTimer.schedule(task, 0, 1000);
	}//end oncreate

	private void updateClock() {
		int hr = new Time(System.currentTimeMillis()).getHours();
		int min = new Time(System.currentTimeMillis()).getMinutes();
		// 12-hour conversion: 0 becomes 12 AM, 12 stays 12 PM, and 23:05 shows as 11:05 PM.
		boolean pm = hr >= 12;
		if (hr >= 13) {
			pm = true;
			hr = hr - 12;
		}else if (hr == 0) {
			hr = 12;
		}
		clockText.setText(String.format("%d:%02d %s", hr, min, pm ? "PM":"AM") );
	}

	private void postClockUpdate() {
		runOnUiThread(clockUpdater);
	}

	/**
	 * Uses a 1.0-to-1.0 alpha animation only as a 2-second delay. The info text is reset only if
	 * nothing has started a new touch meanwhile.
	 */
	public void resetInfoDelayed() {	//wait, then return to the locked state
		AlphaAnimation stayAlpha = new AlphaAnimation(1.0f,1.0f);
		stayAlpha.setDuration(2000);
		stayAlpha.setFillAfter(true);
		infoImage.startAnimation(stayAlpha);
		stayAlpha.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {			
				if (idle) {	
					//switch back to initial state and verbage
					infoImage.setImageResource(R.drawable.info_locked);
					descText.setText(getText(R.string.scanthumb));
				}
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});	
	}

	public void startScan() {	//start fingerprint scan
		if (idle) {
			touchBox.setVisibility(View.INVISIBLE);
			touchActive = false;
			scanning = true;
			infoImage.setImageResource(R.drawable.info_scan);
			descText.setText(getText(R.string.verid));
	 		idle = false;
			showScanLine();
			fadeInPrint();
			ledImage.setImageResource(R.drawable.led_green);
			vibrateShort();
			pressTicks = 100;
		} 
		
	}

	private void vibrateShort() {
		if (vibrationEnabled) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// No delay, then a single 50 ms buzz. -1 means the pattern does not repeat.
			long[] pattern = { 0, 50};
			v.vibrate(pattern, -1);
		}
	}

	private void vibrateError() {
		if (vibrationEnabled) {
			Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			// Three 75 ms buzzes separated by 75 ms gaps.
			long[] pattern = { 0, 75, 75, 75, 75, 75 };
			v.vibrate(pattern, -1);
		}
	}
	/**
	 * 重写系统返回按钮，使其无效
	 */
	@Override
	public void onBackPressed(){
		if(!forbiddenBack){
		super.onBackPressed();
		}
		
	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		clockTimer.cancel();
	}
	
	@Override
    public void onPause() 
    {
		// Ends any scan or hold in progress so the screen comes back idle. Removing holdRunnable
		// stops a scan from starting while paused.
		super.onPause(); 
		stopBeep();
		if (scanning) {
			scanning = false;
	  	 	printImage.clearAnimation();	
			printImage.setAlpha(0);
			idle = true;
			infoImage.setImageResource(R.drawable.info_denied);
			descText.setText(getText(R.string.scanthumb));
			scanLineImage.clearAnimation();
			scanLineImage.setVisibility(View.INVISIBLE);
			ledImage.setImageResource(R.drawable.led_gray);
			infoImage.setImageResource(R.drawable.info_locked);
		}
		if (touchActive) { 
			idle = true;
			scanning = false;
			touchActive = false;
			touchBox.clearAnimation();
			touchBox.setVisibility(View.INVISIBLE);
			infoImage.setImageResource(R.drawable.info_locked);
			ledImage.setImageResource(R.drawable.led_gray);
			descText.setText(getText(R.string.scanthumb));		
		}
		handler.removeCallbacks(holdRunnable);
     }
	
	@Override
	protected void onStop() 
	{
		super.onStop();
	}

	private void loadPreferences() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		vibrationEnabled = preferences.getBoolean("vibrationopen", true);
		soundEnabled = preferences.getBoolean("soundopen", true);
		showDate = preferences.getBoolean("showdate", true);
		transparentBg = preferences.getBoolean("transparentbg", false);
		showInfo = preferences.getBoolean("showinfo", true);
		// Target beep count for verifyResult.
		requiredCount = preferences.getInt("scancountpref", 3); 
		
		//set prefs
		dateText.setVisibility(showDate ? View.VISIBLE:View.GONE);
		descText.setVisibility(showInfo ? View.VISIBLE:View.GONE);
		mainLayout.setBackgroundResource(transparentBg? R.drawable.trans : R.drawable.bg);
		printImage.setVisibility(View.VISIBLE);
	}
	
	@Override
    public void onResume() 
    {
		super.onResume();  
		// Preferences are reloaded on every resume so changes made in SettingsActivity apply on
		// return.
		loadPreferences();
    }
	
	private void playSound(int id) {
		if (soundEnabled) {
			try {
				  // Each sound gets its own player, released when it finishes. If create fails,
				  // the exception is caught and the sound is skipped.
				  final MediaPlayer mp = MediaPlayer.create(this, id);
				  mp.start();
				  mp.setOnCompletionListener(new OnCompletionListener() {
				        public void onCompletion(MediaPlayer _mediaPlayer) {
				            try {
				            	mp.release();
				            }
				            catch (Exception e) {
							 
				            }
				        }
				    });
			}
			catch (Exception e) {
				 
			}
		}
	}

	/**
	 * Called from the match Timer thread while stopBeep also runs on the UI thread. The lock keeps
	 * the two off the shared mediaPlayer at the same time, and stopping first means only one beep
	 * player is ever held.
	 */
	private synchronized void playBeep() {
		if (soundEnabled) {
			try {
				  stopBeep();
				  mediaPlayer = MediaPlayer.create(this, R.raw.beep);
				  mediaPlayer.start();
			}
			catch (Exception e) {
				 
			}
		}
	}

	//stop beep
	private synchronized void stopBeep() {
		try {
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				mediaPlayer.release();
				mediaPlayer = null;
			}
		}
		catch (Exception e) {
			 
		}
	}

	//timer for scan beep
	private void startMatchTimer() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Each sweep half runs one of these one-shot tasks, 400 ms after the half begins,
				// so one count is added per 800 ms sweep. Scan-line fade-in takes 200 ms, so with
				// no delays counts land at about 600, 1400, 2200 and 3000 ms after the scan
				// starts.
				if (scanning) { 
					matchCount++;  
					playBeep();
				}
				// Stops this timer's schedule after the first run, so every task fires exactly
				// once.
				cancel();
			}
		}, 400, 10000);	
	}

	private Runnable holdRunnable = new Runnable() {	
		@Override
		public void run() {
			// Counts up while the finger is held and the screen is idle, reposting itself about
			// every millisecond. The 15th run reaches 15 and starts the scan. startScan sets
			// pressTicks to 100, so the scan cannot start a second time in one hold.
			if (idle && pressTicks < 15) {
				//delay
				handler.postAtTime(this, SystemClock.uptimeMillis() + 1);
				pressTicks++;
			}

			if (pressTicks == 15) {
				startScan();
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (idle) {
					showTouchBox();
					pressTicks = 0; 
					matchCount = 0;
					ledImage.setImageResource(R.drawable.led_green);
					touchActive = true;
					infoImage.setImageResource(R.drawable.info_init);
					descText.setText(getText(R.string.scanthumb));
					if (soundEnabled)
						playSound(R.raw.init);
				} 
				
				// Removing first ensures only one hold loop runs per press.
				handler.removeCallbacks(holdRunnable);
				handler.postAtTime(holdRunnable, SystemClock.uptimeMillis() + 1);
				break;
			case MotionEvent.ACTION_UP:
				stopBeep();		
				scanLineImage.setAlpha(0);	
				scanLineImage.setVisibility(View.INVISIBLE);
				scanLineImage.clearAnimation();

				// A release with no counts is an abort; one or more counts goes to verification.
				if (scanning) { 
					scanning = false;
					
					if (matchCount <= 0) {
			  	 	 	printImage.clearAnimation();	
						printImage.setAlpha(0);
						idle = true;
						infoImage.setImageResource(R.drawable.info_denied);
						descText.setText(getText(R.string.scanthumb));
						ledImage.setImageResource(R.drawable.led_gray);
						//app abort
						AnimationDrawable abortAnim = new AnimationDrawable();
						abortAnim.addFrame(getResources().getDrawable(R.drawable.info_locked), 200);
						abortAnim.addFrame(getResources().getDrawable(R.drawable.info_blank), 100);
						abortAnim.addFrame(getResources().getDrawable(R.drawable.info_locked), 200);
						abortAnim.setOneShot(true);
						infoImage.setImageDrawable(abortAnim); 
						infoImage.post(abortAnim);
						//sound
						playSound(R.raw.abort);
					} 
					else { 
						verifyResult();
					}
				}

				// Only true when released before the scan started, because startScan clears
				// touchActive.
				if (touchActive) { 
					scanning = false;
					idle = true;
					touchActive = false;
					touchBox.clearAnimation();
					touchBox.setVisibility(View.INVISIBLE);
					infoImage.setImageResource(R.drawable.info_locked);
					ledImage.setImageResource(R.drawable.led_gray);
					descText.setText(getText(R.string.scanthumb));
				}
				handler.removeCallbacks(holdRunnable);
				break;
		}
		
		// Consuming the event is what makes ACTION_UP arrive at this listener.
		return true;
	}

	public void verifyResult() {
		//do we have enough counts?
		if (matchCount == requiredCount) {  
			infoImage.setImageResource(R.drawable.info_granted);
			ledImage.setImageResource(R.drawable.led_green);
			playSound(R.raw.complete);
			vibrateShort();
			// Closing the activity is what lets the user past this screen.
			finish();
		}  
		else {  
	 		playSound(R.raw.error);  		
	 		vibrateError();
			scanning = false;
	 		printImage.clearAnimation();	
			printImage.setAlpha(0);
			infoImage.setImageResource(R.drawable.info_denied);
			descText.setText(getText(R.string.scanthumb));  
			scanLineImage.clearAnimation();
			scanLineImage.setVisibility(View.INVISIBLE);
			//app deny
			AnimationDrawable denyAnim = new AnimationDrawable(); 
			denyAnim.addFrame(getResources().getDrawable(R.drawable.info_denied), 75);
			denyAnim.addFrame(getResources().getDrawable(R.drawable.info_blank), 75);
			denyAnim.addFrame(getResources().getDrawable(R.drawable.info_denied), 75);
			denyAnim.addFrame(getResources().getDrawable(R.drawable.info_blank), 75);
			denyAnim.addFrame(getResources().getDrawable(R.drawable.info_denied), 200);
			denyAnim.addFrame(getResources().getDrawable(R.drawable.info_blank), 75);
			denyAnim.addFrame(getResources().getDrawable(R.drawable.info_locked), 75);
			denyAnim.setOneShot(true); 
			infoImage.setImageDrawable(denyAnim);
			infoImage.post(denyAnim);
			ledImage.setImageResource(R.drawable.led_gray); 
			idle= true; 
			resetInfoDelayed(); //info stays on
		}
	}

	//fade in print image
	public void fadeInPrint() {
		AlphaAnimation animFadeIn = new AlphaAnimation(0.0f,0.4f);
		animFadeIn.setDuration(600);
		animFadeIn.setFillAfter(true);
		// The animated alpha is applied on top of the view alpha, so the print is restored to full
		// first. fillAfter then holds it at 40%.
		printImage.setAlpha(255);	
		printImage.startAnimation(animFadeIn);
		animFadeIn.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {		
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});	
	}

	private void animateScanLine() {
		// Travel distance of the scan line. For example, a 300 px area with a 20 px margin gives
		// 300 - 80 = 220 px.
		final int scanHeight = getResources().getDimensionPixelSize(R.dimen.imgarea_width) - getResources().getDimensionPixelSize(R.dimen.scanline_bottom_margin) * 4;
		TranslateAnimation move1 = new TranslateAnimation(0,0,0,-scanHeight);
		move1.setDuration(800);
		move1.setFillAfter(true);
		// When the scan has already ended, the sweep is not started, so the loop and the match
		// timers stop here.
		if (scanning) {
			scanLineImage.startAnimation(move1);
			startMatchTimer();
		}
		move1.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {		
				//next animation (wait for other move to complete)
				TranslateAnimation move2 = new TranslateAnimation(0,0,-scanHeight,0);
				move2.setDuration(800);
				move2.setFillAfter(true);
				if (scanning) {
					startMatchTimer();
					scanLineImage.startAnimation(move2);
				}
				move2.setAnimationListener(new Animation.AnimationListener() {
					public void onAnimationEnd(Animation animation) {	
						// Keeps sweeping up and down until release or pause clears scanning.
						if (scanning) { 
							//reset animation (continue scan)
							animateScanLine();
						}
					}
					public void onAnimationRepeat(Animation animation) {
					}
					public void onAnimationStart(Animation animation) {		
					}
				});	
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});	
	}

	public void showScanLine() {
		scanLineImage.setVisibility(View.VISIBLE);
		AlphaAnimation animFadeIn = new AlphaAnimation(0.0f,1.0f);
		animFadeIn.setDuration(200);
		animFadeIn.setFillAfter(true);
		scanLineImage.setAlpha(255);			
		// The fade's end is what starts the sweep, so no sweep begins without an active scan.
		if (scanning) {
			scanLineImage.startAnimation(animFadeIn);
		}
		animFadeIn.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {		
				//begin moving the scan line
				animateScanLine();
			}
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {
			}
		});	
	}

	//show touch box
	public void showTouchBox() {		
		touchBox.setVisibility(View.VISIBLE);
		Animation touchAnim = AnimationUtils.loadAnimation(this, R.anim.scale_touch_box);
		touchBox.startAnimation(touchAnim);
		touchAnim.setAnimationListener(new Animation.AnimationListener(){
			public void onAnimationEnd(Animation animation) {
				touchBox.setVisibility(View.INVISIBLE);
			}			
			public void onAnimationRepeat(Animation animation) {
			}
			public void onAnimationStart(Animation animation) {        
			   }        
		});
	}
}
