/*
 * Shows a custom call screen for one incoming or outgoing call, with an ad image as background.
 * onCreate picks the mode from the intent, inflates the matching templates and wires their buttons
 * to onClick, and for incoming calls wires the glow pad to onTrigger. It then starts ClockTicker,
 * which polls the call state, times the call and finishes the activity once the line is idle.
 * Incoming calls also build a hidden outgoing view that switchToAnsweredView reveals on answer.
 * currentAd and handsFree are static, so they carry over between calls and are shared with the ad
 * callbacks and ClockTicker.
 */
package com.quadania.uscreen.app_phonecall;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fima.glowpadview.GlowPadView;
import com.quadania.uscreen.R;
import com.quadania.uscreen.adcache.ApiParsers.AdParser.AdRecord;
import com.quadania.uscreen.adcache.CacheFiles;
import com.quadania.uscreen.adcache.PhoneUtils;
import com.quadania.uscreen.app_lockscreen.WebViewActivity;
import com.quadania.uscreen.manager.AdManager;
import com.quadania.uscreen.manager.UserManager;
import com.quadania.uscreen.storage.SettingsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PhoneCallActivity extends Activity implements View.OnClickListener, GlowPadView.OnTriggerListener {

	private String phoneNumber = null;
	private String contactName = null;
	private String phoneArea = null;
	// 是否是拨打电话
	boolean outgoing = false;
	/**
	 * Set once the call is answered here or ClockTicker sees the line off-hook; together with
	 * outgoing, it decides which view ClockTicker writes the state text to.
	 */
	boolean answered = false;

	View incomingView = null;
	View outgoingView = null;

	private GlowPadView glowPad = null;
	/**
	 * Holds the elapsed time minus the zone's raw offset, as ClockTicker computes it for
	 * formatting.
	 */
	long callDuration = 0;
	/**
	 * Set at the end of onCreate and reset on answer, so an answered incoming call is timed from
	 * the answer.
	 */
	long callStartTime = 0;

	Handler handler = new Handler();
	private Runnable tickRunnable = new ClockTicker(this);

	/**
	 * Static, so a later call screen in the same minute can reuse the last ad's image instead of
	 * requesting a new one.
	 */
	static AdRecord currentAd = null;
	/**
	 * Static speaker state; every path here that ends the call turns the speaker off when this is
	 * set.
	 */
	static boolean handsFree = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.app_phonecall_calling);

		Bundle extras = getIntent().getExtras();

		this.phoneNumber = extras.getString("phone_number");

		// Any phone_call value other than "out_call", in any letter case, counts as incoming; the
		// intent must carry extras with phone_call set.
		if (extras.getString("phone_call").equalsIgnoreCase("out_call")) {
			this.outgoing = true;
		} else {
			this.outgoing = false;
		}

		this.contactName = PhoneUtils.findContactName(this, phoneNumber);
		this.phoneArea = PhoneUtils.getPhoneArea(phoneNumber);

		if (this.outgoing) {

			setupOutgoingView(true);
			fillOutgoingInfo();

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.background);
			ImageButton favoriteButton = (ImageButton) outgoingView
					.findViewById(R.id.ib_favorite);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			String adTime = sdf.format(new Date());

			// The timestamps are fixed-width and zero-padded, so string order matches time order.
			// A new ad is requested once the current minute is later than the stored one, or when
			// there is no current ad; within the same minute the cached image is reused.
			if (adTime.compareTo(SettingsStore.getInstance(this).getString(
					"out_call_last_time")) > 0
					|| currentAd == null) {
				SettingsStore.getInstance(this).putString("out_call_last_time",
						adTime);
				AdManager.showAd("PHONE_GO_SCRREN",
						new OutCallFavoriteCallback(this, layout, favoriteButton));
			} else {
				// On the reuse path, only currentAd's cached image is applied; if the image is no
				// longer on disk, the layout keeps its default background.
				Bitmap cached = CacheFiles.DiskImageCache.load(currentAd.image);
				if (cached != null) {
					layout.setBackgroundDrawable(new BitmapDrawable(
							getResources(), cached));
					favoriteButton
							.setImageResource(currentAd.favorite ? R.drawable.btn_favorite_red_normal
									: R.drawable.btn_favorite_white_normal);
				}
			}

			// The code 2 here matches the code onClick passes to recordAdClick for outgoing calls;
			// incoming calls use 1.
			UserManager.getInstance().fetchAdvertisings(2);

		} else {

			// Only the incoming screen is allowed to show over the lock screen.
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

			// The stored mode indexes the three templates below, so it must be 0, 1 or 2.
			int incomingTemplate = SettingsStore.getInstance(this).getInCallMode();

			final int[] incomingLayouts = { R.layout.screen_template_call_in_1,
					R.layout.screen_template_call_in_2,
					R.layout.screen_template_call_in_3 };
			incomingView = LayoutInflater.from(this).inflate(
					incomingLayouts[incomingTemplate], null);

			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			this.addContentView(incomingView, lp);

			ImageButton closeButton = (ImageButton) incomingView
					.findViewById(R.id.ib_close);
			ImageButton dialerButton = (ImageButton) incomingView
					.findViewById(R.id.ib_dialer);

			ImageButton hangUpButton = (ImageButton) incomingView
					.findViewById(R.id.ib_hang_up);
			ImageButton answerButton = (ImageButton) incomingView
					.findViewById(R.id.ib_hang_on);
			ImageButton favoriteButton = (ImageButton) incomingView
					.findViewById(R.id.ib_favorite);

			ImageButton linkButton = (ImageButton) incomingView
					.findViewById(R.id.ib_browser);

			linkButton.setOnClickListener(this);
			closeButton.setOnClickListener(this);
			dialerButton.setOnClickListener(this);
			hangUpButton.setOnClickListener(this);
			answerButton.setOnClickListener(this);
			favoriteButton.setOnClickListener(this);

			TextView nameView = (TextView) incomingView
					.findViewById(R.id.txt_name);
			TextView numberView = (TextView) incomingView
					.findViewById(R.id.txt_number);

			TextView phoneAreaView = (TextView) incomingView
					.findViewById(R.id.tv_phonearea);

			if (phoneNumber != null) {

				numberView.setText(phoneNumber);

				// An empty number shows the unknown label, a number with no contact shows the
				// stranger label, and otherwise the contact name is shown; the area appears in
				// square brackets.
				if (phoneNumber.isEmpty()) {
					nameView.setText(R.string.app_call_unknown);
				} else if (contactName == null) {
					nameView.setText(R.string.app_call_stranger);
				} else {
					nameView.setText(contactName);
				}

				if (phoneArea != null) {
					phoneAreaView.setText("[" + phoneArea + "]");
				}
			} else {
				nameView.setText(R.string.app_call_unknown);
				numberView.setText("");
			}

			glowPad = (GlowPadView) incomingView
					.findViewById(R.id.glow_pad_view);

			// The glow pad is optional; when present, it routes swipes to onTrigger and starts its
			// ping animation.
			if (glowPad != null) {
				glowPad.setOnTriggerListener(this);
				glowPad.showTargets(false);
				glowPad.ping();
			}

			RelativeLayout layout = (RelativeLayout) findViewById(R.id.background);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

			String adTime = sdf.format(new Date());

			if (adTime.compareTo(SettingsStore.getInstance(this).getString(
					"in_call_last_time")) > 0
					|| currentAd == null) {
				SettingsStore.getInstance().putString("in_call_last_time", adTime);

				AdManager.showAd("PHONE_COME_SCRREN",
						new InCallFavoriteCallback(this, layout,
								favoriteButton));

			} else {
				Bitmap cached = CacheFiles.DiskImageCache.load(currentAd.image);
				if (cached != null) {
					layout.setBackgroundDrawable(new BitmapDrawable(
							getResources(), cached));
					favoriteButton
							.setImageResource(currentAd.favorite ? R.drawable.btn_favorite_red_normal
									: R.drawable.btn_favorite_white_normal);
				}
			}

			// The outgoing view is added hidden on top, so switchToAnsweredView can reveal it with
			// the caller's details filled in and the state showing dialing until ClockTicker
			// replaces it.
			this.setupOutgoingView(false);
			this.fillOutgoingInfo();

			UserManager.getInstance().fetchAdvertisings(1);
		}
		// The first tick runs a second later; ClockTicker reposts itself every second until
		// onDestroy removes it.
		handler.postDelayed(tickRunnable, 1000);

		callStartTime = System.currentTimeMillis();
	}

	/**
	 * Inflates one of three outgoing templates chosen by the stored out-call mode, which must be 0
	 * to 2. It adds the view over the content with the given visibility and wires its buttons to
	 * onClick; each onCreate calls it once, in either mode.
	 */
	private void setupOutgoingView(boolean visible) {

		int outgoingTemplate = SettingsStore.getInstance(this).getOutCallMode();

		final int[] layouts = { R.layout.screen_template_call_out_1,
				R.layout.screen_template_call_out_2,
				R.layout.screen_template_call_out_3 };
		outgoingView = LayoutInflater.from(this).inflate(
				layouts[outgoingTemplate], null);

		if (visible) {
			outgoingView.setVisibility(View.VISIBLE);
		} else {
			outgoingView.setVisibility(View.INVISIBLE);
		}

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);

		this.addContentView(outgoingView, lp);

		ImageButton dialerButton = (ImageButton) outgoingView
				.findViewById(R.id.ib_dialer);
		ImageButton hangUpButton = (ImageButton) outgoingView
				.findViewById(R.id.ib_hang_up);
		ImageButton speakerButton = (ImageButton) outgoingView
				.findViewById(R.id.ib_handsfree);
		ImageButton favoriteButton = (ImageButton) outgoingView
				.findViewById(R.id.ib_favorite);

		ImageButton closeButton = (ImageButton) outgoingView
				.findViewById(R.id.ib_close);
		ImageButton linkButton = (ImageButton) outgoingView
				.findViewById(R.id.ib_browser);

		linkButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		dialerButton.setOnClickListener(this);
		favoriteButton.setOnClickListener(this);
		hangUpButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);
	}

	/**
	 * Fills the outgoing view's name, number and area from the values found in onCreate. Unlike
	 * the incoming view, a null number puts the unknown label in the number field and blanks the
	 * name and area.
	 */
	private void fillOutgoingInfo() {
		TextView nameView = (TextView) outgoingView
				.findViewById(R.id.txt_name);
		TextView numberView = (TextView) outgoingView
				.findViewById(R.id.txt_number);
		TextView phoneAreaView = (TextView) outgoingView
				.findViewById(R.id.tv_phonearea);

		if (phoneNumber != null) {

			numberView.setText(phoneNumber);

			if (phoneNumber.isEmpty()) {
				nameView.setText(R.string.app_call_unknown);
			} else if (contactName == null) {
				nameView.setText(R.string.app_call_stranger);
			} else {
				nameView.setText(contactName);
			}

			if (phoneArea != null) {
				phoneAreaView.setText("[" + phoneArea + "]");
			}
		} else {
			numberView.setText(R.string.app_call_unknown);
			nameView.setText("");
			phoneAreaView.setText("");
		}

		TextView stateView = (TextView) outgoingView
				.findViewById(R.id.txt_state);

		// The state text is optional in the template, as ClockTicker also checks.
		if (stateView != null)
			stateView.setText(R.string.app_call_dialing);
	}

	@Override
	public void onClick(View v) {
		// Both views send their clicks here, so each case handles the same button id from either
		// template.
		switch (v.getId()) {
			case R.id.ib_favorite:
				if (currentAd != null) {
					String adUUID = currentAd.uuid;
					// The flag is flipped locally, then saved through AdManager under the ad's
					// uuid, and the icon follows the new value.
					currentAd.favorite = !currentAd.favorite;
					AdManager.updateFavorite(adUUID, currentAd.favorite);
					((ImageButton) v)
							.setImageResource(currentAd.favorite ? R.drawable.btn_favorite_red_normal
									: R.drawable.btn_favorite_white_normal);
				}
				break;
			case R.id.ib_hang_up:
				PhoneUtils.endCall();
				if (handsFree) {
					PhoneUtils.turnOffSpeaker(this);
					handsFree = false;
				}
				finish();
				break;
			// Dialer and close only finish this screen; the call itself is not ended here.
			case R.id.ib_dialer:
				finish();
				break;
			case R.id.ib_handsfree:
				// The icon and handsFree follow the boolean that toggleSpeaker returns.
				if (PhoneUtils.toggleSpeaker(this)) {
					((ImageView) v).setImageResource(R.drawable.hands_free_on);
					handsFree = true;
				} else {
					((ImageView) v).setImageResource(R.drawable.hands_free_off);
					handsFree = false;
				}
				break;
			case R.id.ib_hang_on:
				PhoneUtils.answerCall(this);
				switchToAnsweredView();
				break;
			case R.id.ib_browser:
				// With an ad loaded, the click is recorded under 2 for outgoing or 1 for incoming,
				// then the ad's URL opens in WebViewActivity. No title extra is passed, so the
				// page's own title is shown.
				if (currentAd != null) {
					UserManager.getInstance().recordAdClick(
							(this.outgoing ? 2 : 1),
							currentAd.uuid);
					Intent browserIntent = new Intent(getApplicationContext(),
							WebViewActivity.class);
					browserIntent.putExtra("page_url",
							currentAd.url);
					startActivity(browserIntent);
				}
				break;
			case R.id.ib_close:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
		phoneNumber = null;
		contactName = null;
		phoneArea = null;

		callDuration = 0;
		callStartTime = 0;

		// Removing the callback first stops ClockTicker before the handler reference is dropped.
		handler.removeCallbacks(tickRunnable);
		handler = null;
		tickRunnable = null;

		incomingView = null;
		outgoingView = null;

		glowPad = null;

	}

	/**
	 * Hides the incoming view and shows the outgoing one, and resets callStartTime so the timer
	 * counts from the answer. It also sets answered, so ClockTicker writes to the outgoing view
	 * and does not switch again.
	 */
	final void switchToAnsweredView() {

		if (incomingView != null) {
			incomingView.setVisibility(View.INVISIBLE);
		}

		if (outgoingView != null) {
			outgoingView.setVisibility(View.VISIBLE);
		}

		this.callStartTime = System.currentTimeMillis();
		this.answered = true;

	}

	@Override
	public final void onFinishFinalAnimation() {
		// Returns the glow pad to its resting state after its final animation.
		glowPad.reset();
	}

	@Override
	public final void onTrigger(int direction) {
		// Targets are matched by their drawable resource, so each case depends on the drawables
		// set on the glow pad.
		switch (glowPad.getResourceIdForTarget(direction)) {

			case R.drawable.glowpad_item_answer:
				PhoneUtils.answerCall(this);
				switchToAnsweredView();
				break;
			case R.drawable.glowpad_item_hangup:
				PhoneUtils.endCall();
				if (handsFree) {
					PhoneUtils.turnOffSpeaker(this);
					handsFree = false;
				}
				finish();
				break;
			case R.drawable.glowpad_item_dialer:
				finish();
				break;
			case R.drawable.glowpad_item_sms:
				// The SMS action sends a message to the caller first, then ends the call as
				// hang-up does.
				PhoneUtils.sendSms(this, phoneNumber);
				PhoneUtils.endCall();
				if (handsFree) {
					PhoneUtils.turnOffSpeaker(this);
					handsFree = false;
				}
				finish();
				break;

			case R.drawable.glowpad_item_favorite:
				if (currentAd != null) {
					String adUUID = currentAd.uuid;
					currentAd.favorite = !currentAd.favorite;
					// Unlike the favorite button, this path updates the flag but changes no icon.
					AdManager.updateFavorite(adUUID, currentAd.favorite);
				}
				break;
			default:
				break;
		}
	}
}
