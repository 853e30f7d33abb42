/*
 * Builds the app's settings screen from a preference XML resource and hides options that the
 * device API level or stored flags rule out. It then reacts to each changed preference key by
 * requesting runtime permissions, starting or stopping the toolbar service, switching night mode,
 * reloading voices or rescheduling the verse alarm. A TextToSpeech engine is created in
 * onCreatePreferences and again in onResume, after onPause shuts it down; its onInit callback
 * fills the audio language list and then the voice list filtered by that language. Reminder times
 * move as "H:MM" strings from stored prefs through a picker dialog into AppHelper.scheduleAlarm.
 * The context and activity fields are set in onAttach and shared by nearly every handler.
 */
package app.onboarding;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.speech.tts.Voice;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.MenuCompat;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import bible.louis.segond.gratuite.ReveleEbranl;
import bible.louis.segond.gratuite.FaislesMaison;
import bible.louis.segond.gratuite.R;
import bible.louis.segond.gratuite.narriemplo.DimmerTorren;
import bible.louis.segond.gratuite.narriemplo.DevienPropr;
import bible.louis.segond.gratuite.narriemplo.CoutumeToujou;
import bible.louis.segond.gratuite.narriemplo.DassiManqua;
import bible.louis.segond.gratuite.proconpassere.AnalyticsTracker;
import bible.louis.segond.gratuite.proconpassere.AppHelper;
import bible.louis.segond.gratuite.helpers.ToolbarService;
import fontsize.FontSizeDialog;
import pub.devrel.easypermissions.EasyPermissions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Set;

/**
 * The fragment is itself the listener for preference changes, platform time picker results, TTS
 * engine init and EasyPermissions results, so each registration below passes this.
 */
public class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener, TimePickerDialog.OnTimeSetListener, TextToSpeech.OnInitListener, EasyPermissions.PermissionCallbacks {


//	shared helper instance
	private final AppHelper sharedHelper = AppHelper.INSTANCE;

// Obtain the shared AnalyticsTracker instance.
	private final AnalyticsTracker analytics = AnalyticsTracker.INSTANCE;


	//	declare our variables
	private ListPreference audioLangPref;
	/**
	 * Reminder frequency whose value "0" schedules a daily alarm, "1" a weekly one and "2" the
	 * "never" mode, as read by the alarm calls below.
	 */
	private ListPreference dailyVersesPref;
	/**
	 * Voice list whose entry values are the semicolon-joined voice attributes built in loadVoices,
	 * while the entries are readable labels.
	 */
	private ListPreference audioVoicesPref;
	/**
	 * Set in onAttach, replaced by the application context in onCreatePreferences if still null,
	 * and set to null in onDetach.
	 */
	private Context context;
	private Activity activity;
	/**
	 * Holds one engine while the fragment is resumed; onPause shuts it down and sets this to null,
	 * and onResume creates a new one.
	 */
	private TextToSpeech tts;
	private SwitchPreference overlayPref;
	private SwitchPreference locationPref;
	private SwitchPreference statePref;
	/**
	 * Theme flag read from the class-named prefs key "modType": 2 marks night mode and 1 day mode,
	 * flipped on each pref_night_mode change.
	 */
	private int modType;
	/**
	 * Both picker dialogs are kept in fields so onDestroy can dismiss whichever one was created.
	 */
	private TimePickerDialog timePickerDialog;
	private Dialog timeDialog;
	/**
	 * Stored reminder time such as "7:30", split on the colon into hour and minute before use.
	 */
	private String verseTime;
	private SharedPreferences defaultPrefs;
	/**
	 * Becomes true once any intent from AppHelper.autostartIntents resolves to an activity; it
	 * decides whether the autostart switch is shown.
	 */
	private boolean autostartFound = false;
	/**
	 * Set when the font size dialog is opened, so onStop and onDestroy only dismiss that dialog
	 * when it was actually shown.
	 */
	private boolean textSizeChanged;


	/**
	 * Both bounds are inclusive, so isSdkInRange(21, 22) is true on API 21 and 22 and false on 23.
	 */
	private static boolean isSdkInRange(final int lowerBound, final int upperBound ) {

		return Build.VERSION.SDK_INT >= lowerBound && Build.VERSION.SDK_INT <= upperBound;
	}
	/**
	 * Collects every JVM locale for which the engine returns exactly LANG_AVAILABLE; locales
	 * reported with a country or variant match return other codes and are not added.
	 */
	private void loadLanguages() {

		List<SpeechOption> languages = new ArrayList<SpeechOption>();
		Locale[] locales = Locale.getAvailableLocales();

//			Cycle through all available locales
		for (Locale locale : locales) {
			try {
				if (tts != null && tts.isLanguageAvailable(locale) == TextToSpeech.LANG_AVAILABLE) {
					// Capitalizes only the first character of the display name, so "français"
					// becomes "Français".
					String label = locale.getDisplayName().substring(0, 1).toUpperCase() + locale.getDisplayName().substring(1);
					// The value is Locale.toString(), for example "fr_FR", which loadVoices later
					// cuts at the underscore.
					languages.add(new SpeechOption(String.valueOf(locale), label));
				}
			}
			catch (MissingResourceException e) {
				continue;
			}

		}

		Collections.sort(languages, SpeechOption.labelComparator);
		// Set up both corresponding entries and values
		CharSequence[] entries = new CharSequence[languages.size()];
		CharSequence[] entryValues = new CharSequence[languages.size()];
		for ( int i = 0; i < entries.length; i++)
		{
			entries[i] = languages.get(i).getLabel();
			entryValues[i] = languages.get(i).value;
		}
		// With no available languages, the entries from the preference XML are left in place.
		if (entries.length > 0) {
			audioLangPref.setEntries(entries);
			audioLangPref.setEntryValues(entryValues);
			audioLangPref.setPersistent(true);
		}
		// On first run nothing is stored yet, so the default language from the string resource is
		// written; setValue persists it under pref_audio_lang.
		String audioLanguages = defaultPrefs.getString("pref_audio_lang", null);
		if (audioLanguages == null)
		audioLangPref.setValue(getString(R.string.qarracheJgcyv));
	}

	/**
	 * Accepts null so callers can pass the field without checking; stop ends any current speech
	 * before shutdown releases the engine.
	 */
	private void stopTts(TextToSpeech engine) {
		if (engine != null) {
			engine.stop();
			engine.shutdown();
		}
		}

	/**
	 * True on API 21 and 22, the Lollipop releases.
	 */
	private static boolean isLollipopRange () {
		return isSdkInRange(Build.VERSION_CODES.LOLLIPOP, Build.VERSION_CODES.LOLLIPOP_MR1);
	}

	/**
	 * The Voice API exists from API 21 on; below that, or with no engine, the voice preference is
	 * hidden instead of filled.
	 */
	private void loadVoices() {
		if (tts != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
//			Get list of voices
			List<SpeechOption> voicesList = new ArrayList<SpeechOption>();
			try {
				Set<Voice> voices = tts.getVoices();
				if (voices != null) {
					for (Voice voice : voices) {
//						Filter for language
						SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(context);
						// Read again for every voice and cut to the language part, so "fr_FR"
						// becomes "fr" and any voice whose locale string starts with "fr", such as
						// "fr_CA", is kept.
						String audioLanguages = sPref.getString("pref_audio_lang", getString(R.string.qarracheJgcyv));
						if (audioLanguages.contains("_")) {
							String[] langs = audioLanguages.split("_");
							audioLanguages = langs[0];
						}
						if (voice.getLocale().toString().startsWith(audioLanguages)) {
							// Value layout is
							// name;locale;quality;latency;networkRequired;features, joined with
							// semicolons, while the label is just the voice name.
							String voiceString = voice.getName() + ";" + voice.getLocale() + ";" +
									voice.getQuality() + ";" + voice.getLatency() + ";" + voice.isNetworkConnectionRequired() + ";" +
									voice.getFeatures();
							voicesList.add(new SpeechOption(voiceString, voice.getName()));
						}
					}
				}
				else {
//					No voices found on device - prompt download of standard voices
					Intent installVoice = new Intent();
					// A null voice set starts the engine's install-data screen, and the list stays
					// empty.
					installVoice.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
					startActivity(installVoice);
				}
			} catch (Exception e) {
//				keep whatever voices were collected so far
			}
			Collections.sort(voicesList, SpeechOption.labelComparator);
// Set up both corresponding entries and values
			CharSequence[] entries = new CharSequence[voicesList.size()];
			CharSequence[] entryValues = new CharSequence[voicesList.size()];
			for ( int i = 0; i < entries.length; i++)
			{
				entries[i] = voicesList.get(i).getLabel();
//				Turn raw voice names into readable labels
				if (entries[i].toString().contains("#")) {
					String stringArray[] = entries[i].toString().split("#");
					String audioval = stringArray[1].replace("_", " ");
					audioval = audioval.replace("-", " ");
					String audiotag = stringArray[0];
					String audioCountry[] = audiotag.split("-");
					// Example: "en-us#male_2-local" gives tag "en-us" and variant "male 2 local",
					// so the label becomes "en_US (" plus the localized variant plus ")".
					entries[i] = audioCountry[0] + "_" + audioCountry[1].toUpperCase() + " (" + sharedHelper.localizeVoiceTag(audioval) + ")";
				}
				// Example: "en-us-x-abc-local" splits at "-x-" into "en-us" and "abc-local",
				// giving "en_US (" plus the localized "abc local" plus ")".
				if (entries[i].toString().contains("-x-")) {
					String stringArray[] = entries[i].toString().split("-x-");
					String audiotag = stringArray[0];
					String audioval = stringArray[1].replace("-", " ");
					String audioCountry[] = audiotag.split("-");
					entries[i] = audioCountry[0] + "_" + audioCountry[1].toUpperCase() + " (" + sharedHelper.localizeVoiceTag(audioval) + ")";
				}
				// Example: "name-tag" has two parts and becomes "name (tag)", while "en-us-tag"
				// has three and becomes "en_us (tag)" with the country left lower case. Other part
				// counts leave the label unchanged.
				if (entries[i].toString().contains("-")) {
					String stringArray[] = entries[i].toString().split("-");
					if (stringArray.length == 2) {
						entries[i] = stringArray[0] + " (" + sharedHelper.localizeVoiceTag(stringArray[1]) + ")";
					}
					if (stringArray.length == 3) {
						entries[i] = stringArray[0] + "_" + stringArray[1] + " (" + sharedHelper.localizeVoiceTag(stringArray[2]) + ")";
					}
				}
				// The stored value is the unmodified attribute string, so relabeling never changes
				// what is persisted.
				entryValues[i] = voicesList.get(i).value;
			}
			if (entries.length > 0) {
				audioVoicesPref.setEntries(entries);
				audioVoicesPref.setEntryValues(entryValues);
				audioVoicesPref.setPersistent(true);
			}
		}
		else {
			audioVoicesPref.setVisible(false);
		}
	}

	private void showTimePicker() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// "0:00" is treated like a missing time and replaced by the helper's default before the
		// string is split.
		verseTime =  prefs.getString("verTime", sharedHelper.getDefaultTime());
		if (verseTime.equals("0:00")) {
			verseTime = sharedHelper.getDefaultTime();
		}

		String[] dateParts;
		String dateMin, dateHour;
		dateParts = verseTime.split(":");
		dateMin = dateParts[1];
		dateHour = dateParts[0];
		int hour = Integer.parseInt(dateHour);
		int minutes = Integer.parseInt(dateMin);
		// API 21 to 23 get a custom three-spinner dialog; other levels use the platform 24-hour
		// TimePickerDialog.
		if (isLollipopRange() || Build.VERSION.SDK_INT == Build.VERSION_CODES.M) {
			String amPm;
			// Converts 24-hour time to 12-hour time. For example 15 becomes "03" PM, while 12 and
			// 0 stay as "12" and "00" with AM, since only hours above 12 count as PM.
			if (hour > 12) {
				amPm = "PM";
				hour -= 12;
			}
			else {
				amPm = "AM";
			}
			// Zero padding makes the strings match the spinner labels exactly, because getPosition
			// below looks them up by equality.
			String theHour = hour < 10 ? "0" + hour : String.valueOf(hour);
			String theMin = minutes < 10 ? "0" + minutes : String.valueOf(minutes);
			int k =0;
			ArrayList<String> hours = new ArrayList<String>();
			// Hour labels run "00" to "12", thirteen entries, so both converted hours 0 and 12 can
			// be selected.
			while (k <=12) {
				String h = Integer.toString(k);
				if (k<10) { h = "0" + h; }
				hours.add(h); k++;
			}
			ArrayAdapter<String> adapterHour = new ArrayAdapter<String>(context, R.layout.trent_nebuca, hours);
			int l =0;
			ArrayList<String> minuteLabels = new ArrayList<String>();
			// Minute labels run "00" to "59".
			while (l <=59) {
				String minuteLabel = Integer.toString(l);
				if (l<10) { minuteLabel = "0" + minuteLabel; }
				minuteLabels.add(minuteLabel); l++;
			}
			ArrayAdapter<String> adapterMin = new ArrayAdapter<String>(context, R.layout.trent_nebuca, minuteLabels);
			ArrayList<String> ampm = new ArrayList<String>();
			ampm.add("AM");
			ampm.add("PM");
			ArrayAdapter<String> adapterAmPm = new ArrayAdapter<String>(context, R.layout.trent_nebuca, ampm);
			timeDialog = new Dialog(context, R.style.popupRationaleStyle);
			// Back or an outside tap closes the dialog without saving.
			timeDialog.setCancelable(true);
			LayoutInflater inflater = LayoutInflater.from(context);
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.jerusa_faisait, null);
			final Spinner spinnerHour = layout.findViewById(R.id.yxsarqQuatri);
			spinnerHour.setAdapter(adapterHour);
			final Spinner spinnerMin = layout.findViewById(R.id.tperireTravau);
			spinnerMin.setAdapter(adapterMin);
			final Spinner spinnerAmPm = layout.findViewById(R.id.ncouleuGlorifi);
			spinnerAmPm.setAdapter(adapterAmPm);
			spinnerHour.setSelection(adapterHour.getPosition(theHour));
			spinnerMin.setSelection(adapterMin.getPosition(theMin));
			spinnerAmPm.setSelection(adapterAmPm.getPosition(amPm));
// Close the dialog.
			Button close = layout.findViewById(R.id.zlabeursAveugl);
			close.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					timeDialog.dismiss();
				}
			});
// Save the selected time.
			Button push = layout.findViewById(R.id.gtoitsFaisnou);
			push.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					int hrs = Integer.parseInt(spinnerHour.getSelectedItem().toString());
					// Back to 24-hour form: "06" PM becomes 18 and "12" PM stays 12. The minute keeps
					// its padding, giving "18:05".
					if (spinnerAmPm.getSelectedItem().toString().equals("PM")) hrs = hrs % 12 + 12;
					// Only frequencies "0" and "1" schedule an alarm here; any other value just
					// closes the dialog.
					if (dailyVersesPref.getValue().equals("0")) {
						sharedHelper.scheduleAlarm(1, hrs + ":" + spinnerMin.getSelectedItem().toString(), context, "day", "revenquanti.LorientKenie", 1, "verTime");
					}
					else if (dailyVersesPref.getValue().equals("1"))
					{
						sharedHelper.scheduleAlarm(1, hrs + ":" + spinnerMin.getSelectedItem().toString(), context, "week", "revenquanti.LorientKenie", 1, "verTime");
					}
					timeDialog.dismiss();
				}
			});
			timeDialog.setContentView(layout);
			// getWindow can be null, so the full-width layout is applied only when a window
			// exists.
			if (timeDialog.getWindow() != null)  {
				timeDialog.getWindow().setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			}

			// Showing a dialog for a missing or finishing activity would fail, so it is only shown
			// while the activity is alive.
			if(activity != null && !activity.isFinishing()){
				timeDialog.show();
			}
		}
		else {
			// Theme 0 uses the activity's default; the chosen time comes back through onTimeSet.
			timePickerDialog = new TimePickerDialog(getActivity(), 0, this, hour, minutes, true);
			if(activity != null && !activity.isFinishing()){
				timePickerDialog.show();
			}
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
//		inflate the options menu
		MenuCompat.setGroupDividerEnabled(menu, true);
		inflater.inflate(R.menu.maudira_letern, menu);

		MenuItem settingsItem = menu.findItem(R.id.menu_settings);
		MenuItem storeItem = menu.findItem(R.id.menu_store);
		MenuItem videoItem = menu.findItem(R.id.menu_video);
		// The store and video items stay visible only when the helper reports their feature flags
		// as enabled.
		if (!sharedHelper.isFeatureEnabled(context, "str")) {
			storeItem.setVisible(false);
		}
		if (!sharedHelper.isFeatureEnabled(context, "vid")) {
			videoItem.setVisible(false);
		}
// 		Since this is the current menu, hide its link
		settingsItem.setVisible(false);
	}

	@Override
	public void onDestroy() {
		// Releases the engine and closes any dialogs this fragment opened, so none stay attached
		// to the destroyed screen.
		stopTts(tts);
		if (textSizeChanged) FontSizeDialog.INSTANCE.dismiss();
		if (timeDialog != null) {
			timeDialog.dismiss();
			timeDialog.cancel();
		}
		if (timePickerDialog != null) {
			timePickerDialog.dismiss();
			timePickerDialog.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		stopTts(tts);
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Shuts the engine down again in case it is still held, then drops the stored context.
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		context = null;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
//		switch activities based on menu selection
		Intent i;
		// Each branch logs a "Conf menu" click event, starts its screen and returns true so the
		// menu treats the item as handled.
		if (item.getItemId() == R.id.menu_fav) {
			analytics.logEvent(context, "Conf menu", "Click", "Favorites");
			i = new Intent(activity, DimmerTorren.class);
			activity.startActivity(i);
			return true;
		} else if (item.getItemId() == R.id.menu_notes) {
			analytics.logEvent(context, "Conf menu", "Click", "Notes");
			i = new Intent(activity, CoutumeToujou.class);
			activity.startActivity(i);
			return true;
		} else if (item.getItemId() == R.id.menu_high) {
			analytics.logEvent(context, "Conf menu", "Click", "High");
			i = new Intent(activity, DevienPropr.class);
			activity.startActivity(i);
			return true;
		} else if (item.getItemId() == R.id.menu_feedback) {
			analytics.logEvent(context, "Conf menu", "Click", "Feedback");
			// Builds a send intent with the address and a subject ending in the package name, then
			// lets the user pick a mail app.
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
//				Set email address
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getResources().getString(R.string.htimothRefuse) });
//				Set subject
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getResources().getString(R.string.xschemFigur) + ": " + context.getPackageName());
//				Set message type and show the chooser
			emailIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.ztcxzjJugeme)));
			return true;
		} else if (item.getItemId() == R.id.menu_store) {
			analytics.logEvent(context, "Conf menu", "Click", "Store");
			sharedHelper.openFeature(context, "str");
			return true;
		} else if (item.getItemId() == R.id.menu_video) {
			analytics.logEvent(context, "Conf menu", "Click", "Video");
			sharedHelper.openFeature(context, "vid");
			return true;
		}
		else if (item.getItemId() == R.id.menu_ads) {
			analytics.logEvent(context, "Conf menu", "Click", "Remove ads");
			// The screen opens only when both resource strings are non-empty; the item is reported
			// as handled either way.
			if (!context.getResources().getString(R.string.pforetPlait).equals("") &&
					!context.getResources().getString(R.string.aporteraMettra).equals("")) {
				i = new Intent(activity, DassiManqua.class);
				activity.startActivity(i);
			}
			return true;
		} else if (item.getItemId() == R.id.menu_home) {
			analytics.logEvent(context, "Conf menu", "Click", "Home");
			i = new Intent(activity, FaislesMaison.class);
			activity.startActivity(i);
			return true;
		} else if (item.getItemId() == android.R.id.home) {
			// The up button triggers back navigation and then falls through to the superclass
			// call.
			activity.onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
//		go away from the settings fragment
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
//		Stop the speech engine; onResume starts a new one
		stopTts(tts);
		// Setting the field to null is what lets onResume create a fresh engine.
		tts = null;
	}

	@Override
	public void onResume() {
		super.onResume();
//		go back to the settings fragment
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		// On the first resume the engine from onCreatePreferences is still held, so no second one
		// is created then.
		if (tts == null) {
			tts = new TextToSpeech(ReveleEbranl.getAppContext(), this, "com.google.android.tts");
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		if (textSizeChanged) FontSizeDialog.INSTANCE.dismiss();
	}

	@Override
	public void onCreatePreferences (Bundle savedInstanceState, String rootKey) {
//		Set the preferences layout
		final int preferencesResId = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP ? R.xml.pref : R.xml.pref_low;
		setHasOptionsMenu(true);
		addPreferencesFromResource(preferencesResId);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (context == null) {
			context = ReveleEbranl.getAppContext();

		}
		if (getActivity() != null) {
			sharedHelper.setupWindow(context, getActivity().getWindow());
		}
		// Theme and feature values come from prefs named after this class, separate from the
		// default prefs stored in defaultPrefs.
		SharedPreferences themePrefs = sharedHelper.getPreferences(context, this.getClass().getSimpleName());
		modType = themePrefs.getInt("modType", 1);

		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(context);

		int fontSize = themePrefs.getInt("fontSize", 0);
		// The fallback defaults are integer strings from resources; Integer.parseInt throws if one
		// is not numeric.
		int statusVal = themePrefs.getInt("state", Integer.parseInt(context.getString(R.string.wasaelEtages)));
		int locationVal = themePrefs.getInt("find", Integer.parseInt(context.getString(R.string.hfleuveRassa)));


		locationPref = findPreference("pref_perm_location");
		statePref = findPreference("pref_perm_state");
		overlayPref = findPreference("pref_perm_overlay");
		final SwitchPreference menuPref = findPreference("pref_perm_autostart");
		dailyVersesPref = findPreference("pref_daily_verses");
		audioLangPref = findPreference("pref_audio_lang");
		audioVoicesPref = findPreference("pref_audio_voices");
		// Builds the scale from text: fontSize 2 gives "1.2f", parsed as 1.2, fontSize 0 gives 1.0
		// and fontSize 15 gives 1.15.
		sharedHelper.applyFontScale(context, getResources().getConfiguration(), Float.parseFloat("1." + fontSize + "f"));

		// The phone state switch starts hidden here; only a pref_caller change can show it again.
		if (statePref != null) {
			statePref.setVisible(false);
		}

		if (currentapiVersion >= android.os.Build.VERSION_CODES.LOLLIPOP){
			final SwitchPreference toolPref = findPreference("pref_toolbar");
			final SwitchPreference callerPref = findPreference("pref_caller");
			final SwitchPreference modePref = findPreference("pref_night_mode");

			if (toolPref != null) {
				int toolbarVal =themePrefs.getInt("toolbar", Integer.parseInt(context.getString(R.string.pravagerPlante)));
				if (toolbarVal == 0) toolPref.setVisible(false);
			}

			// A stored state value of 0 hides the caller option together with the overlay
			// permission it depends on.
			if (statusVal == 0) {
				if (callerPref != null) callerPref.setVisible(false);
				if (overlayPref != null) overlayPref.setVisible(false);
			}
			// Checks the night mode switch so it matches a stored night theme.
			if (modType == 2) {
				if (modePref != null)  modePref.setChecked(true);
			}
		}
		else {
			final CheckBoxPreference toolPref = findPreference("pref_toolbar");
			final CheckBoxPreference callerPref = findPreference("pref_caller");
			final CheckBoxPreference modePref = findPreference("pref_night_mode");

			if (toolPref != null) {
				int toolbarVal =themePrefs.getInt("toolbar", Integer.parseInt(context.getString(R.string.pravagerPlante)));
				if (toolbarVal == 0) toolPref.setVisible(false);
			}

			if (statusVal == 0) {
				if (callerPref != null) callerPref.setVisible(false);
				if (statePref != null) statePref.setVisible(false);
				if (overlayPref != null) overlayPref.setVisible(false);
			}
			if (modType == 2) {
				if (modePref != null)  modePref.setChecked(true);
			}
		}
		// Runtime permissions start at API 23, so below it every permission switch and their
		// category are hidden.
		if (currentapiVersion < android.os.Build.VERSION_CODES.M) {
			if (locationPref != null) locationPref.setVisible(false);
			if (statePref != null) statePref.setVisible(false);
			if (overlayPref != null) overlayPref.setVisible(false);
			if (menuPref != null) menuPref.setVisible(false);
			PreferenceCategory permiCategory = findPreference("pref_permissions");
			if (permiCategory  != null) permiCategory.setVisible(false);
		}
		else if (currentapiVersion >= android.os.Build.VERSION_CODES.M) {
			if (locationVal == 0) locationPref.setVisible(false);
		}
		// Only the first intent that resolves matters; one match is enough to show the autostart
		// switch.
		for (Intent i : sharedHelper.autostartIntents) {
			if (context.getPackageManager().resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY) != null) {
				autostartFound = true;
				break;
			}
		}
		if (menuPref != null) {
			menuPref.setVisible(autostartFound);
		}
//		Initialize TTS
		tts = new TextToSpeech(ReveleEbranl.getAppContext(), this, "com.google.android.tts");

		// Record app activity
		analytics.logScreen(activity, "Settings");

		// Registers for changes right away so edits made before the first onResume are handled
		// too.
		androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(this);

		Preference buttonTime = findPreference("btnDateFilter");
		if (buttonTime != null) {
			buttonTime.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(Preference preference) {
					showTimePicker();
					// Returning false lets the preference's default click handling run as well.
					return false;
				}
			});
		}
		Preference buttonSub = findPreference("pref_subscribe");
		if (buttonSub != null) {
			buttonSub.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public boolean onPreferenceClick(Preference preference) {
					analytics.logEvent(context, "Preferences", "Button", "Subscribe");
					Intent i = new Intent(activity, DassiManqua.class);
					startActivity(i);
					return true;
				}
			});
		}
		Preference textSizeDialog = findPreference("pref_text_size");
		if (textSizeDialog != null) {
			textSizeDialog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				@Override
				public boolean onPreferenceClick(Preference preference) {
					// Fixed arguments are passed to the font size dialog, and the flag makes later
					// lifecycle calls dismiss it.
					FontSizeDialog.INSTANCE.show(context, 1, 1, 1, 1, "", 7);
					textSizeChanged = true;
					return true;
				}
			});
		}
		if (statePref != null) {
			// Hides the whole permissions category only when the state, autostart, location and
			// overlay switches are all hidden.
			if (!statePref.isVisible() && menuPref != null && !menuPref.isVisible() && locationPref != null && !locationPref.isVisible() && overlayPref != null && !overlayPref.isVisible()) {
				PreferenceCategory permiCategory = findPreference("pref_permissions");
				if (permiCategory != null)
					permiCategory.setVisible(false);
			}
		}
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Request code 25 is the location request and 35 the phone state request, matching the
		// codes passed in onSharedPreferenceChanged.
		switch (requestCode) {
			case 25: {
//				Location
				analytics.logEvent(context, "Permission", "Location", "Denied");
				// The stored value is reset and the switch unchecked so the screen shows the
				// permission as off.
				defaultPrefs.edit().putBoolean("pref_perm_location", false).apply();
				locationPref.setChecked(false);
				break;
			}
			case 35: {
//       		    Phone State
				analytics.logEvent(context, "Permission", "State", "Denied");
				defaultPrefs.edit().putBoolean("pref_perm_state", false).apply();
				statePref.setChecked(false);
				break;
			}
		}
		// The denial toast is shown for every request code, including ones not matched above.
		Toast.makeText(context, String.valueOf(getResources().getText(R.string.csuffireApparu)), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
		// A grant only logs an event; the switch is already on from the user's tap.
		switch (requestCode) {
			case 25: {
//				Location
				analytics.logEvent(context, "Permission", "Location", "Granted");
				break;
			}
			case 35: {
//       		    Phone State
				analytics.logEvent(context, "Permission", "State", "Granted");
				break;
 			}
		}
	}

	@Override
	public void onInit (int status) {
		// Languages load first because loadVoices filters voices by the stored language.
		loadLanguages();
		loadVoices();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// This hands the result to EasyPermissions, which then calls onPermissionsGranted on grant or onPermissionsDenied on denial.
		EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}
	@Override
	public void onSharedPreferenceChanged (SharedPreferences sharedPreferences, String key) {
		// Fetched on each change because several cases below write to these class-named prefs.
		SharedPreferences themePrefs = sharedHelper.getPreferences(ReveleEbranl.getAppContext(), this.getClass().getSimpleName());
		switch (key) {
			case "pref_perm_location": {
				// A missing value counts as true, and a request is made only when the permission
				// is not already held.
				if (sharedPreferences.getBoolean("pref_perm_location", true)) {
// 	Runtime permissions
// 	Check if the ACCESS_COARSE_LOCATION permission is already available.
					if (!EasyPermissions.hasPermissions(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
// 	Location permission has not been granted.
						EasyPermissions.requestPermissions(sharedHelper.buildPermissionRequest(context, this, 25, Manifest.permission.ACCESS_COARSE_LOCATION));
					}
				}
				else {
					Toast.makeText(context, String.valueOf(getResources().getText(R.string.jfemmePerdus)), Toast.LENGTH_LONG).show();
				}
				break;
			}
			case "pref_perm_state": {
				if (sharedPreferences.getBoolean("pref_perm_state", true)) {
//	            		Phone State permission
					if (!EasyPermissions.hasPermissions(context, Manifest.permission.READ_PHONE_STATE)) {
//	            		    It is not so, therefore request the permission
						EasyPermissions.requestPermissions(sharedHelper.buildPermissionRequest(context, this, 35, Manifest.permission.READ_PHONE_STATE));
					}
				}
				else {
					Toast.makeText(context, String.valueOf(getResources().getText(R.string.jfemmePerdus)), Toast.LENGTH_LONG).show();
				}
				break;
			}
			case "pref_perm_overlay": {
				// Turning the switch on asks the helper to request overlay access; the outcome is
				// checked in onActivityResult.
				if (sharedPreferences.getBoolean("pref_perm_overlay", true)) {
//		    		Overlay permission
					sharedHelper.requestOverlayPermission(context, this);
				}
				break;
			}
			case "pref_perm_autostart":  {
//		    		Open the first available autostart settings screen
				for (Intent intent : sharedHelper.autostartIntents) {
					if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
						startActivity(intent);
						themePrefs.edit().putInt("chinesePermission", 1).apply();
						break;
					}
				}
				break;
			}
			case "pref_toolbar": {
// 	Start or stop the toolbar service and record the event
				boolean toolbarPref = sharedHelper.isToolbarEnabled(context);
				if (!toolbarPref) {
					context.stopService(new Intent(context, ToolbarService.class));
					themePrefs.edit().putInt("toolbar_mode", 2).apply();
				}
				else {
					themePrefs.edit().putInt("toolbar_mode", 1).apply();
					sharedHelper.startToolbar(context);
				}
				analytics.logEvent(context, "Preferences", "Toolbar", String.valueOf(toolbarPref));
				break;
			}
			case "pref_caller":
// 	Show or hide the phone state and overlay permissions together with the caller option
				boolean callerPref = sharedPreferences.getBoolean("pref_caller", true);
				if (statePref != null) statePref.setVisible(callerPref);
				if (overlayPref != null) overlayPref.setVisible(callerPref);

				break ;
			case "pref_night_mode": {
// 	Night or Day mode placed in the preferences. Change the colors.
				analytics.logEvent(ReveleEbranl.getAppContext(), "Preferences", "Action", "NightMode");
				// Flips 2 to 1 and 1 to 2; any other stored value becomes 1. The new value is
				// saved and applied as the app-wide night mode.
				if (modType == 2 ) {
					modType = 1 ;
				}
				else if (modType == 1) {
					modType = 2;
				}
				else {
					modType = 1;
				}
				themePrefs.edit().putInt("modType", modType).apply();
				if ( modType == 2) {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
				} else if ( modType == 1) {
					AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
				}

			}
			break;
			case "pref_audio_voices":
				if (audioVoicesPref != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// Writes back the value the list already holds; SharedPreferences only
						// notifies keys whose value changed, so this does not fire the listener
						// again.
						editor.putString("pref_audio_voices", audioVoicesPref.getValue());
						editor.apply();
					}
				}
				break;
			case "pref_audio_lang":
// reload the voices for the selected audio language
				loadVoices();
				break;
			case "pref_daily_verses":
			if (dailyVersesPref != null) {
				// The stored time is split like in showTimePicker and rebuilt from integers, so a
				// stored "7:05" is passed as "7:5".
				verseTime =  sharedPreferences.getString("verTime", sharedHelper.getDefaultTime());
				if (verseTime.equals("0:00")) {
					verseTime = sharedHelper.getDefaultTime();}
				String[] dateParts;
				String dateMin, dateHour;
				dateParts = verseTime.split(":");
				dateMin = dateParts[1];
				dateHour = dateParts[0];
				int minute = Integer.parseInt(dateMin);
				int hour = Integer.parseInt(dateHour);
				String frequency = dailyVersesPref.getValue();

				// "0" schedules a daily alarm and "1" a weekly one, while "2" calls the scheduler
				// with "never"; each case also logs its choice.
				switch (frequency){
					case "0":
						sharedHelper.scheduleAlarm(1, hour + ":" + minute, context, "day", "revenquanti.LorientKenie", 1, "verTime");
						analytics.logEvent(context, "Alarm", "Set", "day");
						break;
					case "1":
						sharedHelper.scheduleAlarm(1, hour + ":" + minute, context, "week", "revenquanti.LorientKenie", 1, "verTime");
						analytics.logEvent(context, "Alarm", "Set", "week");
						break;
					case "2":
						analytics.logEvent(context, "Alarm", "Set", "never");
						sharedHelper.scheduleAlarm(1, hour + ":" + minute, context, "never", "revenquanti.LorientKenie", 1, "verTime");
						break;
				}
			}
			break;
		}
	}
	/**
	 * Result from the platform picker: the alarm uses the chosen hour and minute without padding,
	 * so 7:05 becomes "7:5". Frequencies other than "0" and "1" schedule nothing.
	 */
	@Override
	public void onTimeSet (TimePicker view, int hourOfDay, int minute) {
// 	Schedule daily verse
		if (dailyVersesPref.getValue().equals("0")) {
			sharedHelper.scheduleAlarm(1, hourOfDay + ":" + minute, context, "day", "revenquanti.LorientKenie", 1, "verTime");
		}
		else if (dailyVersesPref.getValue().equals("1"))
		{
			sharedHelper.scheduleAlarm(1, hourOfDay + ":" + minute, context, "week", "revenquanti.LorientKenie", 1, "verTime");
		}
	}
	@Override
	public void onActivityResult ( int requestCode, int resultCode, Intent data) {
// 	On Android Marshmallow or later, check whether the overlay permission has been granted
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

			// Checked on API 23 and later for any request code; without overlay access, the pref
			// is cleared, the switch unchecked and a toast shown.
			if (!Settings.canDrawOverlays(context.getApplicationContext())) {
// 				You don't have permission
// 	Disable overlay
				defaultPrefs.edit().putBoolean("pref_perm_overlay", false).apply();
				overlayPref.setChecked(false);
//	Show toast indicating permission rejected
				Toast.makeText(context, String.valueOf(getResources().getText(R.string.csuffireApparu)), Toast.LENGTH_LONG).show();

			}

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// Both fields are captured here because most handlers use them instead of calling
		// requireContext or getActivity.
		this.context = context;
		this.activity = getActivity();
	}

	/**
	 * Pairs a stored value with a display label for the language and voice lists.
	 */
	static class SpeechOption implements Comparable<SpeechOption>  {

		/**
		 * Orders options by label without regard to case, so "english" and "English" compare as
		 * equal.
		 */
		public static Comparator<SpeechOption> labelComparator = new Comparator<SpeechOption>() {
			@Override
			public int compare(SpeechOption speechOption1, SpeechOption speechOption2) {
				String speechOptionLabel1 = speechOption1.getLabel().toUpperCase();
				String speechOptionLabel2 = speechOption2.getLabel().toUpperCase();
				return speechOptionLabel1.compareToIgnoreCase(speechOptionLabel2);
			}
		};

		private final String value;
		private final String label;

		SpeechOption(String value, String label) {
			this.value = value;
			this.label = label;
		}

		@Override
		public int compareTo(SpeechOption another) {
			return 0;
		}

		public String getLabel() {
			return label;
		}


	}
}
