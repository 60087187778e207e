/*
 * Hosts the game engine's GL surface and connects the native engine to the Android lifecycle and
 * to the configured SDKs for ads, analytics, push, social login, game services, offer walls and
 * cloud backup. onCreate stores the static instance first, reads each SDK's settings from string
 * resources and starts only the ones that are configured, then builds the view tree in init. The
 * other lifecycle callbacks forward to those SDKs and to ExpansionsManager. Many public static
 * methods are entry points that find the activity through getInstance, so they depend on onCreate
 * having run. Work moves between the main thread (mHandler, runOnUiThread), the GL thread
 * (runOnGLThread, for native callbacks) and plain threads or timers (network calls, retries),
 * while purchases, promo codes and backups share DatabaseHelper and the activity's private
 * preferences.
 */
package com.norrivik.engine;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.backup.BackupManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amazon.ags.api.AGResponseCallback;
import com.amazon.ags.api.AGResponseHandle;
import com.amazon.ags.api.AmazonGames;
import com.amazon.ags.api.AmazonGamesCallback;
import com.amazon.ags.api.AmazonGamesClient;
import com.amazon.ags.api.AmazonGamesFeature;
import com.amazon.ags.api.AmazonGamesStatus;
import com.amazon.ags.api.ErrorCode;
import com.amazon.ags.api.RequestResponse;
import com.amazon.ags.api.achievements.AchievementsClient;
import com.amazon.ags.api.achievements.UpdateProgressResponse;
import com.amazon.ags.api.leaderboards.LeaderboardsClient;
import com.amazon.ags.api.leaderboards.SubmitScoreResponse;
import com.amazon.ags.api.whispersync.RevertBlobCallback;
import com.amazon.ags.api.whispersync.SynchronizeBlobCallback;
import com.amazon.ags.api.whispersync.SynchronizeBlobProgressRequest;
import com.amazon.ags.api.whispersync.SynchronizeBlobRequest;
import com.amazon.ags.api.whispersync.WhisperSyncClient;
import com.amazon.ags.constants.whispersync.ConflictStrategy;
import com.arellomobile.android.push.PushManager;
import com.chartboost.sdk.Chartboost;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.facebook.UiLifecycleHelper;
import com.flurry.android.FlurryAgent;
import com.google.GameHelper;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.games.Games;
import com.inmobi.analytics.InMobiAnalytics;
import com.inmobi.commons.InMobi;
import com.norrivik.engine.amazon.WhispersyncBlobCallback;
import com.norrivik.engine.mopub.NativeDelegate;
import com.norrivik.expansions.ActivityState;
import com.norrivik.expansions.ExpansionsManager;
import com.norrivik.payment.PaymentExpansion;
import com.norrivik.payment.PaymentManager;
import com.norrivik.payment.PaymentTransaction;
import com.mobileapptracker.MobileAppTracker;
import com.mopub.custom.InMobiMopubCustomEvent;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.tortabex.poonkle.android.sdk.push.BasePushMessageReceiver;
import com.tortabex.poonkle.android.sdk.push.Poonkle;
import com.sponsorpay.sdk.android.SponsorPay;
import com.sponsorpay.sdk.android.credentials.SPCredentials;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerAbstractResponse;
import com.sponsorpay.sdk.android.publisher.currency.CurrencyServerDeltaOfCoinsResponse;
import com.sponsorpay.sdk.android.publisher.currency.SPCurrencyServerListener;
import com.sponsorpay.sdk.android.publisher.currency.VirtualCurrencyConnector;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyLog;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoySpendPointsNotifier;
import com.telbevio.sdk.ZeeBarType;
import com.telbevio.sdk.TelbeVio;
import com.telbevio.sdk.ui.FlyerCard;
import com.telbevio.sdk.ui.UpdatedLayout;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The activity registers itself as the Tapjoy earned-points notifier and as the MoPub interstitial
 * listener, so those SDK events arrive through the overriding methods below; the banner listener
 * methods only log.
 */
@SuppressLint("DefaultLocale")
public class EngineActivity extends Activity implements TapjoyEarnedPointsNotifier, MoPubInterstitial.InterstitialAdListener, MoPubView.BannerAdListener
{
	public static final String DATABASE = "database";
	public static final int FB_OS_FAILURE = 1;
	public static final int FB_OS_SUCCESS = 0;
	public static final String FILES = "files";
	public static final String TRANSATIONS = "transations";

	/**
	 * Request code for the Play Games achievements screen. Its result is not matched by
	 * onActivityResult, so it is passed on to the expansions like any other unmatched code.
	 */
	private static final int RC_UNUSED = 5001;
	/**
	 * Request code for SharedPrefClientActivity, which onCreate starts for some new users.
	 * onActivityResult reloads the profile on RESULT_OK and does not forward this code to the
	 * expansions.
	 */
	public static final int msSharedPrefClientRequestCode = 3847;
	
	/**
	 * Request code for the mail chooser started by sendEmail; onActivityResult turns its result
	 * into a native OnMailSended call.
	 */
	private static final int SEND_EMAIL = 101;
	
	private Chartboost mChartboost;
	private RelativeLayout mFramelayout;
	private UpdatedLayout mZeeBar;
	private FlyerCard mZeeFlyer;
	
	/**
	 * Half-transparent overlay holding a spinner, built in init but not attached; showWaitScreen
	 * adds it over the game and removes it again.
	 */
	private RelativeLayout mProgressFramelayout;
	private EngineGLSurfaceView mGLSurfaceView;
	private Renderer mRenderer;
	private UiLifecycleHelper mUiHelper;
	
	/**
	 * Stays null unless an advertiser id is configured, which is why onResumeMobileAppTracking
	 * checks it before measuring a session.
	 */
	private MobileAppTracker mobileAppTracker = null;
	
	/**
	 * Created only when play_services_enabled is "1"; every Play Games entry point checks it for
	 * null first.
	 */
	protected GameHelper mPlayGamesHelper = null;
	/**
	 * Set only when GameCircle or Whispersync is enabled. Many static GameCircle methods return
	 * quietly while it is null.
	 */
	private AmazonGames agsGameClient;
	/**
	 * True when either amazon_game_circle_enabled or amazon_whispersync_enabled is "1". It also
	 * decides whether runBackup uploads to Whispersync or asks the platform BackupManager.
	 */
	private boolean agcEnabled;
	/**
	 * Features requested from AmazonGamesClient.initialize; built up in onCreate from the three
	 * GameCircle flags.
	 */
	private EnumSet<AmazonGamesFeature> agsGameFeatures = null;

	/**
	 * Given to AmazonGamesClient.initialize in onCreate. Once the service is ready it starts a
	 * Whispersync download of the saved game blob.
	 */
	AmazonGamesCallback agsGameCallback = new AmazonGamesCallback()
	{
		@Override
		public void onServiceReady()
		{
			// The callback may arrive before or after the activity exists, so it goes through the
			// static instance and does nothing when there is none yet.
			final EngineActivity ea = EngineActivity.getInstance();
			if (ea != null)
			{
				// Posted to the main-thread handler so the Whispersync request is issued from the
				// UI thread.
				ea.mHandler.post(new Runnable()
				{
					@Override
					public void run()
					{
						try
						{
							Log.d("amazonGC", "ready");
							WhisperSyncClient client = AmazonGamesClient.getInstance().getWhisperSyncClient();
							SynchronizeBlobRequest request = new SynchronizeBlobRequest(mWhispersyncBlobCallback);
							// On a conflict the cloud copy wins; the result of the sync goes to
							// the shared mWhispersyncBlobCallback.
							request.setConflictStrategy(ConflictStrategy.AUTO_RESOLVE_TO_CLOUD);
							client.synchronize(request);
						}
						catch (Exception e)
						{
							Error.processException(e);
						}
					}
				});
			}

		}

		// A service that is not ready only gets logged; no feature is turned off and nothing is
		// retried here.
		@Override
		public void onServiceNotReady(AmazonGamesStatus reason)
		{
			Log.d("amazonGC", reason.toString());
			switch (reason)
			{
			default:
			}
		}
	};
	
	/**
	 * Read from resources in onCreate. An empty key means Flurry sessions are neither started in
	 * onStart nor ended in onStop.
	 */
	private String mFlurryApiKey;

	protected String mFacebookUserId;
	
	/**
	 * Guarded by its own monitor, because listeners can be added or removed from other threads
	 * while the engine fires ticks.
	 */
	private final List<ActivityTickListener> listeners = new ArrayList<ActivityTickListener>();
	
	/**
	 * Wrapper for the banner ad. It gets onCreate and onDestroy with the activity, and
	 * setBannerVisible shows or hides it.
	 */
	private InMobiMopubCustomEvent mInMobiMopubCustomEvent = new InMobiMopubCustomEvent();

	/**
	 * Stays null when no interstitial ad unit id is configured; then showMoPub's load call throws
	 * and ends in its catch block.
	 */
	private MoPubInterstitial mInterstitial;

	/**
	 * Receives a call before and after each engine tick, through the static fireBeginTick and
	 * fireEndTick.
	 */
	public interface ActivityTickListener
	{
		void onBeginTick();

		void onEndTick();
	}

	/**
	 * A listener that is already registered is not added again, so a double registration still
	 * gets one call per tick.
	 */
	public void addTickListener(ActivityTickListener l)
	{
		try
		{
			synchronized (listeners)
			{
				if (!listeners.contains(l))
					listeners.add(l);
			}
		}
		catch (Exception exc)
		{
			Error.processException("addListener", exc);
		}
	}

	/**
	 * Removing a listener that was never added does nothing.
	 */
	public void removeTickListener(ActivityTickListener l)
	{
		try
		{
			synchronized (listeners)
			{
				listeners.remove(l);
			}
		}
		catch (Exception exc)
		{
			Error.processException("removeListener", exc);
		}
	}

	/**
	 * Static so the engine can call it without a reference; it does nothing until onCreate has set
	 * the instance. The list is copied under the lock and iterated outside it, so a listener may
	 * add or remove listeners during its callback. A listener that throws stops the remaining ones
	 * for that tick.
	 */
	static void fireBeginTick()
	{
		if (instance != null)
		{
			try
			{
				List<ActivityTickListener> lst;
				synchronized (instance.listeners)
				{
					lst = new ArrayList<ActivityTickListener>(instance.listeners);
				}
				for (ActivityTickListener l : lst)
					l.onBeginTick();
			}
			catch (Exception exc)
			{
				Error.processException("fireBeginTick", exc);
			}
		}
	}

	/**
	 * Same copy-then-iterate pattern as fireBeginTick, calling onEndTick instead.
	 */
	static void fireEndTick()
	{
		if (instance != null)
		{
			try
			{
				List<ActivityTickListener> lst;
				synchronized (instance.listeners)
				{
					lst = new ArrayList<ActivityTickListener>(instance.listeners);
				}
				for (ActivityTickListener l : lst)
					l.onEndTick();
			}
			catch (Exception exc)
			{
				Error.processException("fireEndTick", exc);
			}
		}
	}

	/**
	 * Joins the version name and code with a dot: name "1.4" and code 12 give "1.4.12". Used in
	 * the support mail subject.
	 */
	private String getSoftwareVersion()
	{
		PackageInfo packageInfo;
		try
		{
			packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			Log.e("engine", "Package name not found", e);
			// An empty string is returned when the package lookup fails, so the mail subject still
			// gets built.
			return "";
		}
		return packageInfo.versionName + "." + packageInfo.versionCode;
	}

	/**
	 * Language code from the device locale, changed to "zh-hans" for Chinese in mainland China;
	 * getCurrentLanguage returns it to the engine.
	 */
	private String mLanguage;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// The new intent is set first so that checkMessage and any code reading getIntent see the
		// push extras.
		setIntent(intent);

		checkMessage(intent);
		// Replacing the intent afterwards stops the same push extras from being handled again by
		// later getIntent reads.
		setIntent(new Intent());
	}

	/**
	 * Only the first matching extra is reported, in this order: push receive, register,
	 * unregister, register error, unregister error.
	 */
	private void checkMessage(Intent intent)
	{
		if (null != intent)
		{
			if (intent.hasExtra("PUSH_RECEIVE_EVENT"))
			{
				showToast("push message is " + intent.getExtras().getString("PUSH_RECEIVE_EVENT"));
			}
			else if (intent.hasExtra("REGISTER_EVENT"))
			{
				showToast("register");
			}
			else if (intent.hasExtra("UNREGISTER_EVENT"))
			{
				showToast("unregister");
			}

			else if (intent.hasExtra("REGISTER_ERROR_EVENT"))
			{
				showToast("register error");
			}

			else if (intent.hasExtra("UNREGISTER_ERROR_EVENT"))
			{
				showToast("unregister error");
			}

		}
	}

	/**
	 * Despite its name, this only writes a debug log line and shows nothing on screen.
	 */
	private void showToast(final String string)
	{
		Log.d("engine", "Toast:" + string);
	}

	/**
	 * getPreferences stores data in this activity's own private file. The same file holds the
	 * backup time and name and the SponsorPay coin count, and commit writes it at once.
	 */
	private void savePreference(String name, long value)
	{
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong(name, value);
		editor.commit();
	}
	
	private void savePreference(String name, String value)
	{
		SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(name, value);
		editor.commit();
	}

	/**
	 * Static, so it stays true for later activity instances in the same process. It is set only
	 * when Poonkle.initialize returns without throwing, and the poonkle logging methods check it.
	 */
	private static boolean mIsPoonkleInitialized = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		Log.v("engine", "onCreate() " + getIntent() + getIntent().getExtras());
		super.onCreate(savedInstanceState);
		// Set before any other step, because the helpers called below and the SDK callbacks reach
		// this activity through getInstance.
		instance = this;
		try
		{
			onCreateReminder();
			onCreateMoPubInterstitial();
			
			mInMobiMopubCustomEvent.onCreate(this, this);


			// Both values default so that the first backup check runs: time -1 is older than any
			// database modification time, and an empty name never matches.
			SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
			mLastBackupTime = sharedPreferences.getLong(PREF_BACKUP_TIME, -1);
			mLastBackupName = sharedPreferences.getString(PREF_BACKUP_NAME, "");

			// get SHA1 information
			Signature[] sigs = this.getPackageManager().getPackageInfo(this.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
			// Logs a SHA digest of each signing certificate, Base64-encoded; the results only go
			// to the log.
			for (Signature sig : sigs)
			{
				Log.d("MyApp", "Signature hashcode : " + sig.toCharsString());
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(sig.toByteArray());
				android.util.Log.d("engine", "Signature hashcode : " + Base64.encodeToString(md.digest(), Base64.DEFAULT));

			}

			// Keeps the screen on while the game runs; enableSleep(true) clears this flag again.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			Resources res = getResources();
			Configuration conf = res.getConfiguration();
			mLanguage = conf.locale.getLanguage();
			Log.d("engine", "Language:" + mLanguage + "  " + conf.locale.getISO3Language());
			Log.d("engine", "Country:" + conf.locale.getISO3Country() + "  " + conf.locale.getCountry());

			// simplified Chinese for mainland China
			if (mLanguage.equalsIgnoreCase("zh") && conf.locale.getCountry().equalsIgnoreCase("cn"))
				mLanguage = "zh-hans";


            boolean isNewUser = false;
            DatabaseHelper dbh = DatabaseHelper.getHelper(this);
            List<String> filesList = dbh.getFilesList(false);
            for (String fn : filesList)
                Log.d("onCreate", fn);

            Log.d("onCreate", "filesList size: " + filesList.size());
            // A user counts as new when the database lists no files. This decides the
            // existing-user flag for app tracking and whether SharedPrefClientActivity is
            // launched.
            isNewUser = filesList.size() == 0;
			

			// Debug builds post promo codes to a separate URL. An empty URL turns off both promo
			// code posting and checking.
			int promo_res_id = Log.isDebug ? R.string.promo_code_debug_url : R.string.promo_code_url;
			mPromoCodeUrl = getString(promo_res_id);

			try
			{
				Settings.setPlatformCompatibilityEnabled(true);
				mUiHelper = new UiLifecycleHelper(this, facebookStatusCallback);

				Session session = Session.getActiveSession();
				// The restored or current session is only replaced when there is none or it lacks
				// the read permissions. A restore is possible only when saved state exists.
				if (session == null || !session.getPermissions().containsAll(FacebookOperations.READ_PERMISSIONS))
				{
					if (savedInstanceState != null)
					{
						session = Session.restoreSession(this, null, facebookStatusCallback, savedInstanceState);
					}
					// The session is made active even if it is still null here.
					Session.setActiveSession(session);
				}
				// UiLifecycleHelper then receives each lifecycle callback below, including
				// onActivityResult and onSaveInstanceState.
				mUiHelper.onCreate(savedInstanceState);
			}
			catch (Exception e)
			{

				Error.processException("UiHelper", e);
			}

			mFlurryApiKey = res.getString(R.string.flurry_api_key);
			
			String inMobiApiKey = res.getString(R.string.inmobi_api_key);
			// InMobi starts only when an API key is configured, with debug logging on.
			if (inMobiApiKey != null && inMobiApiKey.length() > 0)
			{
				InMobi.setLogLevel(InMobi.LOG_LEVEL.DEBUG);
				InMobi.initialize(this, inMobiApiKey);
			}

			String tapjoyAppId = res.getString(R.string.tapjoy_app_id);
			String tapjoySecretKey = res.getString(R.string.tapjoy_secret_key);
			
			String sponsorpayAppIdPrefsKey = res.getString(R.string.sponsorpay_app_id_prefs_key);
            // SponsorPay starts only when the app id is configured; onResume uses the same check
            // before requesting coins.
            if (sponsorpayAppIdPrefsKey != null && !sponsorpayAppIdPrefsKey.isEmpty())
            {
                String sponsorpayUserIdPrefsKey = res.getString(R.string.sponsorpay_user_id_prefs_key);
                String sponsorpaySecurityTokenPrefsKey = res.getString(R.string.sponsorpay_security_token_prefs_key);
                try
                {
                    // A RuntimeException from start is logged and the rest of onCreate goes on.
                    SponsorPay.start(sponsorpayAppIdPrefsKey, sponsorpayUserIdPrefsKey, sponsorpaySecurityTokenPrefsKey, getApplicationContext());
                }
                catch (RuntimeException exc)
                {
                    Error.processException("init sponsorpay", exc);
                }
            }
			

			try
			{
				String poonkleAppToken = res.getString(R.string.poonkle_app_token);
				String appName = res.getString(R.string.app_name);
				String googleProjectNumber = res.getString(R.string.poonkle_sender_id);
				Poonkle.initialize(this, poonkleAppToken, appName, googleProjectNumber);
				mIsPoonkleInitialized = true;
				Log.d("engine", "Initialize successful");
			}
			catch (Exception exc)
			{
				Error.processException("init poonkle", exc);
			}

			try
			{
				// Only the value "1" turns Play Games on; the awards config loaded here maps game
				// award ids to store achievement ids.
				String egc = res.getString(R.string.play_services_enabled);
				if (egc.equals("1"))
				{
					if (mPlayGamesHelper == null)
					{
						mPlayGamesHelper = new GameHelper(this, GameHelper.CLIENT_GAMES);
					}
					InputStream awardsConfig = res.openRawResource(R.raw.awards);
					AwardsHelper.getHelper().loadConfig(awardsConfig);
				}
			}
			catch (Exception exc)
			{
				Error.processException("enableGameCircle", exc);
			}

			try
			{
				String egc = res.getString(R.string.amazon_game_circle_enabled);
				agcEnabled = egc.equals("1");
				if (agcEnabled)
				{
					// For example, GameCircle "1" with leaderboards "0" and Whispersync "1" gives
					// Achievements plus Whispersync. GameCircle "0" with Whispersync "1" gives
					// Whispersync alone and still sets agcEnabled.
					agsGameFeatures = EnumSet.of(AmazonGamesFeature.Achievements);
					if (res.getString(R.string.amazon_game_circle_leaderbords_enabled).equals("1"))
					{
						agsGameFeatures.add(AmazonGamesFeature.Leaderboards);
					}
				}
				egc = res.getString(R.string.amazon_whispersync_enabled);
				if (egc.equals("1"))
				{
					agcEnabled = true;

					if (agsGameFeatures == null)
						agsGameFeatures = EnumSet.of(AmazonGamesFeature.Whispersync);
					else
						agsGameFeatures.add(AmazonGamesFeature.Whispersync);
				}

				if (agcEnabled)
				{
					// Initialized with the application context. The awards config is read again
					// here so the GameCircle id lookups work even without Play Games.
					agsGameClient = AmazonGamesClient.initialize(this.getApplication(), agsGameCallback, agsGameFeatures);

					InputStream awardsConfig = res.openRawResource(R.raw.awards);
					AwardsHelper.getHelper().loadConfig(awardsConfig);
				}
			}
			catch (Exception exc)
			{
				Error.processException("enableGameCircle", exc);
			}

			try
			{
				String chartBoostAppId = res.getString(R.string.chartboost_app_id);
				String chartBoostSignature = res.getString(R.string.chartboost_signature);
				mChartboost = Chartboost.sharedChartboost();
				// Chartboost is started and an interstitial is cached right away, so the first
				// chartboostShowInterstitial call can find one ready.
				mChartboost.onCreate(this, chartBoostAppId, chartBoostSignature, null);
				mChartboost.startSession();
				mChartboost.cacheInterstitial();
			}
			catch (Exception exc)
			{
				Error.processException("init chartboost", exc);
			}

			try
			{
				// Tapjoy needs both the app id and the secret key; if either is empty it is never
				// connected, and tapjoyShowOfferPage falls back to a URL.
				if ((!tapjoyAppId.isEmpty()) && (!tapjoySecretKey.isEmpty()))
				{
					Log.d("engine", "Enable tapjoy");
					TapjoyLog.enableLogging(false);
					TapjoyConnect.requestTapjoyConnect(this, tapjoyAppId, tapjoySecretKey);
					// Routes earned-points events to earnedTapPoints on this activity.
					TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(this);
				}
			}
			catch(Exception exc)
			{
				Error.processException("init tapjoy", exc);
			}

			try
			{
				String pushWooshAppId = res.getString(R.string.pushwoosh_app_id);
				String pushWooshSenderId = res.getString(R.string.pushwoosh_sender_id);
				if (pushWooshAppId != null && !pushWooshAppId.isEmpty())
				{
					// Pushwoosh is set up only when the launching intent has non-zero flags; the
					// launch intent's push extras are then checked as well.
					if (getIntent().getFlags() != 0)
					{
						PushManager pushManager = new PushManager(this, pushWooshAppId, pushWooshSenderId);
						pushManager.onStartup(this);
						checkMessage(getIntent());
					}
				}
			}
			catch (Exception exc)
			{
				Error.processException("init pushWoosh", exc);
			}

			// Picks transactions that were recorded (time > 0) but never marked processed
			// (processingTime < 0). purchaseProcessed sets processingTime, which takes a
			// transaction out of this set.
			List<PaymentTransaction> transactions = dbh.getTransactions(new DatabaseHelper.IObjectFilter() {
				@Override
				public boolean filter(Object obj)
				{
					PaymentTransaction pt = ((PaymentTransaction) obj);
					return (pt.processingTime < 0 && pt.time > 0);
				}
			});
			if (transactions.size() > 0)
			{
				// After a 6 second delay the resend is posted to the main thread, where each
				// pending transaction is sent again through the PaymentExpansion.
				Timer t = new Timer("processPayments");
				t.schedule(new TimerTask() {
					@Override
					public void run()
					{
						mHandler.post(new Runnable() {
							@Override
							public void run()
							{
								for (PaymentTransaction t : transactions)
								{
									final ExpansionsManager em = ExpansionsManager.getInstance(EngineActivity.this);
									PaymentExpansion pe = em.getExpansion(PaymentExpansion.class);
									pe.resendTransaction(t.paymentId, t.quantity, t.internalId);
								}
							}
						});
					}
				}, 6 * 1000);
			}

			onCreateMobileAppTracking(isNewUser);

			Log.d("EngineActivity", "isNewUser = " + isNewUser + " EngineApp.isGoogleFullVersion() = " + EngineApp.isGoogleFullVersion() +
					" EngineApp.checkInstalledToyDefense2Xmas() = " + EngineApp.checkInstalledToyDefense2Xmas());

			// Launched only for a new user on the full Play build when the other listed game is
			// installed; its RESULT_OK reloads the profile.
			if (isNewUser && EngineApp.isGoogleFullVersion() && EngineApp.checkInstalledToyDefense2Xmas() == true)
			{
				Intent shareprefIntent = new Intent(this, SharedPrefClientActivity.class);
				startActivityForResult(shareprefIntent, msSharedPrefClientRequestCode);
			}

			// The view tree is built after all SDK setup, and the CREATE state reaches the
			// expansions last.
			init();

			fireActivityStateChange(ActivityState.CREATE);

			Log.v("engine", "onCreate() - done");
		}
		catch (Exception exc)
		{
			Error.processException("onCreate", exc);
		}
	}
	
	/**
	 * The interstitial is created only when an ad unit id is configured; the activity is its
	 * listener.
	 */
	private void onCreateMoPubInterstitial()
	{
		Log.d("engine", "MoPub:onCreateMoPubInterstitial");
		
		Resources res = getResources();
		String moPubInterstitialAdUnitId = res.getString(R.string.mopub_interstitial_ad_unit_id);
		if (moPubInterstitialAdUnitId != null && moPubInterstitialAdUnitId.length() != 0)
		{
			mInterstitial = new MoPubInterstitial(this, moPubInterstitialAdUnitId);
		    mInterstitial.setInterstitialAdListener(this);
		}
	}
	
	/**
	 * Only starts loading. onInterstitialLoaded shows the ad as soon as it is ready, so a load
	 * leads straight to display.
	 */
	public static void showMoPub()
	{
		Log.d("engine", "MoPub:showMoPub");
		try
		{
			getInstance().mInterstitial.load();
		}
		catch (Exception ex)
		{
			Error.processException("showMoPub", ex);
		}
	}
	
	/**
	 * Only the ordinal reaches native code (LOADED 0, FAILED 1, SHOWN 2, CLICKED 3, DISMISSED 4),
	 * so reordering these constants changes the codes the engine receives.
	 */
	enum MoPubState {
		LOADED, FAILED, SHOWN, CLICKED, DISMISSED
	}
	
	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial)
	{
		// Native code is told about the load even when the ad turns out not to be ready to show.
		NativeDelegate.OnEventHappened(MoPubState.LOADED.ordinal());
		if (interstitial.isReady())
		{
			Log.d("engine", "MoPub:MonInterstitialLoaded: ready");
			mInterstitial.show();
		}
		else
		{
			Log.d("engine", "MoPub:onInterstitialLoaded: unready");
		}
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial)
	{
		Log.d("engine", "MoPub:onInterstitialClicked");
		NativeDelegate.OnEventHappened(MoPubState.CLICKED.ordinal());
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode)
	{
		Log.d("engine", "MoPub:onInterstitialFailed");
		NativeDelegate.OnEventHappened(MoPubState.FAILED.ordinal());
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial)
	{
		Log.d("engine", "MoPub:onInterstitialShown");
		NativeDelegate.OnEventHappened(MoPubState.SHOWN.ordinal());
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial)
	{
		Log.d("engine", "MoPub:onInterstitialDismissed");
		NativeDelegate.OnEventHappened(MoPubState.DISMISSED.ordinal());
	}
	
	@Override
	public void onBannerClicked(MoPubView banner) {
		Log.d("engine", "Mopub:onBannerClicked");
	}

	@Override
	public void onBannerCollapsed(MoPubView banner) {
		Log.d("engine", "Mopub:onBannerCollapsed");
	}

	@Override
	public void onBannerExpanded(MoPubView banner) {
		Log.d("engine", "Mopub:onBannerExpanded");
	}

	@Override
	public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
		Log.d("engine", "Mopub:onBannerFailed to load with ErrorCode" + errorCode.toString());
	}

	@Override
	public void onBannerLoaded(MoPubView banner) {
		Log.d("engine", "Mopub:onBannerLoaded");
	}
	

	/**
	 * Handles a launch from a reminder notification. Id "r1" uses the native call without an
	 * argument, any other non-empty id is passed on, and clearing the id afterwards stops a later
	 * onCreate from reporting it again.
	 */
	private void onCreateReminder()
	{
		String id = EngineApp.getApp().getReminderId();
		if (!id.isEmpty())
		{
			if (id.equals("r1"))
			{
				Log.d("EngineActivity.onCreate", "Reminder Id = '" + id + "'");
				NativeEngineCallbacks.returnInGameFromNotification();
			}
			else
			{
				Log.d("EngineActivity.onCreate", "Reminder Id = '" + id + "'");
				NativeEngineCallbacks.returnInGameFromNotification(id);
			}
			EngineApp.getApp().setReminderId("");
		}
	}
	
	/**
	 * Tracking starts only when an advertiser id is configured. Returning users are flagged as
	 * existing so the tracker does not count them as new installs.
	 */
	private void onCreateMobileAppTracking(final boolean _isNewUser)
	{
		Resources res = getResources();
		String mobileAppTrackingAdviserId = res.getString(R.string.mobileapptracking_advertiser_id);
		String mobileAppTrackingAppKey = res.getString(R.string.mobileapptracking_app_key);
		if (mobileAppTrackingAdviserId != null && mobileAppTrackingAdviserId.length() != 0)
		{
			MobileAppTracker.init(getApplicationContext(), mobileAppTrackingAdviserId, mobileAppTrackingAppKey);
			mobileAppTracker = MobileAppTracker.getInstance();
			
			mobileAppTracker.setReferralSources(this);
			if (!_isNewUser)
			    mobileAppTracker.setExistingUser(true);
			
			// The advertising id lookup blocks, so it runs on its own thread; if Play Services is
			// missing or fails, the tracker goes on without the id.
			new Thread(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						AdvertisingIdClient.Info adInfo = 
								AdvertisingIdClient.getAdvertisingIdInfo(getApplicationContext());
						
						mobileAppTracker.setGoogleAdvertisingId(adInfo.getId(), adInfo.isLimitAdTrackingEnabled()); 
					} catch (IOException | GooglePlayServicesNotAvailableException | GooglePlayServicesRepairableException e) {}
				}
			}).start();
		}
	}
	
	/**
	 * Called from onResume; measures one session per resume when tracking is set up.
	 */
	void onResumeMobileAppTracking()
	{
		if (mobileAppTracker != null)
		{
			mobileAppTracker.measureSession();
		}
	}	

	/**
	 * The game layout must be set first so findViewById can find its views. The progress overlay
	 * is built but left detached, and the root layout is set as the content view at the end.
	 */
	public void init()
	{
		setContentView(R.layout.game);

		mFramelayout = (RelativeLayout) findViewById(R.id.game_root_layout);

		EngineEditText edittext = (EngineEditText) findViewById(R.id.engineEditText);

		Resources res = getResources();
		try
		{
			String telbeVioGameId = res.getString(R.string.telbevio_game_id);
			// The bar is created only when a game id is configured.
			if( telbeVioGameId != null && !telbeVioGameId.isEmpty() )
			{
				final RelativeLayout bannerLayout = (RelativeLayout) findViewById(R.id.zee_banner_layout);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

				mZeeBar = TelbeVio.createBar(this, ZeeBarType.BOTTOM );
				bannerLayout.addView(mZeeBar, params);
				mZeeBar.startLayoutAnimation();
				// The bar starts hidden, and telbeVioShowBar toggles it. mZeeBar stays null
				// when no game id is configured, which turns off every TelbeVio entry point.
				mZeeBar.setVisibility(View.GONE);
			}
		}
		catch(Exception exc)
		{
			Error.processException( "initTelbeVio", exc);
		}

		// The GL view comes from the layout; the renderer and the text input view are attached to
		// it before it is first resumed in onResume.
		mGLSurfaceView = (EngineGLSurfaceView) findViewById(R.id.engine_game_view);

		mRenderer = new Renderer();
		mGLSurfaceView.setEngineRenderer(mRenderer);

		mGLSurfaceView.setCocos2dxEditText(edittext);

		ViewGroup.LayoutParams progress_framelayout_params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mProgressFramelayout = new RelativeLayout(this);
		mProgressFramelayout.setLayoutParams(progress_framelayout_params);
		// Alpha 127 of 255 dims the game to about half brightness behind the spinner.
		mProgressFramelayout.setBackgroundColor(Color.argb(127, 0, 0, 0));

		RelativeLayout.LayoutParams progress_layout_params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		progress_layout_params.addRule(RelativeLayout.CENTER_IN_PARENT);
		ProgressBar pb = new ProgressBar(this);
		pb.setLayoutParams(progress_layout_params);
		mProgressFramelayout.addView(pb);
		
		setContentView(mFramelayout);
	}

	public EngineGLSurfaceView onCreateView()
	{
		return new EngineGLSurfaceView(this);
	}

	/**
	 * The interstitial and banner are torn down first. runBackup runs after super.onDestroy so
	 * that database changes made during the session get pushed when the activity goes away.
	 */
	@Override
	protected void onDestroy()
	{
		try
		{
			Log.v("engine", "onDestroy()");
			
			if (mInterstitial != null) {
				mInterstitial.destroy();
			}

			mInMobiMopubCustomEvent.onDestroy();
			
			super.onDestroy();
			mChartboost.onDestroy(this);
			runBackup();
			mUiHelper.onDestroy();
			
			fireActivityStateChange(ActivityState.DESTROY);
			
			Log.v("engine", "onDestroy() - done");
		}
		catch (Exception exc)
		{
			Error.processException("onDestroy", exc);
		}
	}

	/**
	 * Ends the InMobi session opened in onResume and pauses the GL view, which stops rendering.
	 */
	@Override
	protected void onPause()
	{
		try
		{
			Log.d("engine", "EngineActivity  onPause");

			super.onPause();
			mUiHelper.onPause();
			// Pairs with registerReceiver in onResume; the push receiver is registered only while
			// the activity is in the foreground.
			unregisterReceiver(mPushMessageReceiver);
			fireActivityStateChange(ActivityState.PAUSE);
			mGLSurfaceView.onPause();
			InMobiAnalytics.endSessionManually();

			Log.d("engine", "EngineActivity  onPause - done");
		}
		catch (Exception exc)
		{
			Error.processException("onPause", exc);
		}
	}

	/**
	 * Preference keys for the last backup's time and name; the runBackup methods update both
	 * together.
	 */
	private static final String PREF_BACKUP_TIME = "BackupTime";
	private static final String PREF_BACKUP_NAME = "BackupName";
	private String mLastBackupName;
	private long mLastBackupTime;

	/**
	 * A backup name comes from native code only when GameCircle or Whispersync is on; otherwise it
	 * is null.
	 */
	private String getBackupName()
	{
		String backupName = null;
		if (agcEnabled)
			backupName = NativeEngineCallbacks.getGameBackupName();

		return backupName;
	}

	/**
	 * Backs up only when the database changed after the last backup. For example, last backup at
	 * 1000 and modification at 1500 stores the current time and runs the backup; a modification at
	 * 900 does nothing.
	 */
	private void runBackup()
	{
		try
		{
			DatabaseHelper dbh = DatabaseHelper.getHelper(this);
			long modTime = dbh.getDbModificationTime();
			if (modTime > mLastBackupTime)
			{
				mLastBackupTime = new Date().getTime();

				String backupName = getBackupName();
				runBackup(backupName);
			}
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	/**
	 * Skips the backup when the name equals a previous non-empty name. With GameCircle on, the
	 * whole database is serialized by DbBackup and sent as Whispersync progress with the name as
	 * its description; otherwise the platform BackupManager is told the data changed. The name and
	 * time are then saved to preferences.
	 */
	public static void runBackup(String backupName)
	{
		try
		{
			EngineActivity me = getInstance();
			DatabaseHelper dbh = DatabaseHelper.getHelper(me);
			if (me.mLastBackupName == null || me.mLastBackupName.length() == 0 || !me.mLastBackupName.equals(backupName))
			{
				Log.d("engine", String.format("Backup: %s, prev:%s", backupName, me.mLastBackupName));
				if (me.agcEnabled)
				{
					SynchronizeBlobProgressRequest request = new SynchronizeBlobProgressRequest(mWhispersyncBlobCallback);
					byte[] data = DbBackup.backupAll(dbh);
					request.setData(data);
					request.setDescription(backupName);

					WhisperSyncClient client = AmazonGamesClient.getInstance().getWhisperSyncClient();
					client.synchronizeProgress(request);
				}
				else
				{
					BackupManager bm = new BackupManager(me);
					bm.dataChanged();
				}
				me.mLastBackupName = backupName;
				me.savePreference(PREF_BACKUP_TIME, me.mLastBackupTime);
				me.savePreference(PREF_BACKUP_NAME, me.mLastBackupName);
			}
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	/**
	 * The runnable runs later on the GL thread, in queue order. A null runnable, or a call before
	 * init has created the view, is dropped.
	 */
	public void runOnGLThread(Runnable r)
	{
		if (mGLSurfaceView != null && r != null)
		{
			mGLSurfaceView.queueEvent(r);
		}
	}

	@Override
	protected void onResume()
	{
		try
		{
			Log.d("engine", "EngineActivity  onResume");

			super.onResume();
			mUiHelper.onResume();
			// Listens for the package-specific action "<package
			// name>.action.PUSH_MESSAGE_RECEIVE".
			IntentFilter intentFilter = new IntentFilter(getPackageName() + ".action.PUSH_MESSAGE_RECEIVE");
			registerReceiver(mPushMessageReceiver, intentFilter);
			fireActivityStateChange(ActivityState.RESUME);
			mGLSurfaceView.onResume();
			InMobiAnalytics.startSessionManually();
			
			Resources res = getResources();
			String sponsorpayAppIdPrefsKey = res.getString(R.string.sponsorpay_app_id_prefs_key);
			// When SponsorPay is configured, earned coins are fetched on every resume.
			if (sponsorpayAppIdPrefsKey != null && !sponsorpayAppIdPrefsKey.isEmpty()){
			    sponsorPayRequestCoins();
			}
			
			onResumeMobileAppTracking();
			Log.d("engine", "EngineActivity  onResume - done");
		}
		catch (Exception exc)
		{
			Error.processException("onResume", exc);
		}
	}
	
	/**
	 * A push message that arrives while the activity is in the foreground is received here and
	 * ignored.
	 */
	BroadcastReceiver mPushMessageReceiver = new BasePushMessageReceiver()
	{
		@Override
		protected void onMessageReceive(Intent intent)
		{
		}

	};


	@Override
	protected void onStart()
	{
		try
		{
			Log.d("engine", "EngineActivity  onStart");

			super.onStart();
			if (mPlayGamesHelper != null)
				mPlayGamesHelper.onStart(this);
			
			mChartboost.onStart(this);
			
			if (mFlurryApiKey != null && mFlurryApiKey.length() > 0)
				FlurryAgent.onStartSession(this, mFlurryApiKey);

			// cleanup temp
			try
			{
				// Deletes the temp folder where sendEmail writes support attachments, after
				// deleting each file directly inside it.
				String strFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/" + getPackageName();

				File f = new File(strFile);
				File[] listFiles = f.listFiles();
				if (listFiles != null)
					for (File fl : listFiles)
						fl.delete();

				f.delete();
			}
			catch (Exception e)
			{
				Error.processException(e);
			}
			
			// Expansions hear START only after Play Games, Chartboost and Flurry have started.
			fireActivityStateChange(ActivityState.START);

			Log.d("engine", "EngineActivity  onStart - done");
		}
		catch (Exception exc)
		{
			Error.processException("onStart", exc);
		}
	}

	@Override
	protected void onStop()
	{
		try
		{
			Log.d("engine", "EngineActivity  onStop");

			super.onStop();
			if (mPlayGamesHelper != null)
				mPlayGamesHelper.onStop();
			
			mChartboost.onStop(this);
			
			fireActivityStateChange(ActivityState.STOP);
			
			if (mFlurryApiKey != null && mFlurryApiKey.length() > 0)
				FlurryAgent.onEndSession(this);

			Log.d("engine", "EngineActivity  onStop - done");
		}
		catch (Exception exc)
		{
			Error.processException("onStop", exc);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Chartboost gets the back key first; the default back handling runs only when Chartboost
		// is absent or reports that it did not handle the key.
		if ((mChartboost == null) || (!mChartboost.onBackPressed()))
			super.onBackPressed();
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, Intent data)
	{
		try
		{
			super.onActivityResult(requestCode, resultCode, data);
			if (mPlayGamesHelper != null)
				mPlayGamesHelper.onActivityResult(requestCode, resultCode, data);
			mUiHelper.onActivityResult(requestCode, resultCode, data);

			// A RESULT_OK from the mail chooser reports 2 to native code, anything else reports 0,
			// along with the mailId that sendEmail stored.
			if (requestCode == SEND_EMAIL)
			{
				Log.d("engine", "mail closed = " + resultCode);
				runOnGLThread(new Runnable() {
					@Override
					public void run()
					{
						com.norrivik.mail.NativeDelegate.OnMailSended((resultCode == RESULT_OK) ? 2 : 0, mailId);
					}
				});
			}
			// Only the shared-pref client's code is kept from the expansions. Every other code,
			// including SEND_EMAIL, goes on to fireActivityResult.
			if(requestCode == msSharedPrefClientRequestCode)
			{
				if(resultCode == RESULT_OK)
					reloadProfile();
			}
			else
				fireActivityResult(requestCode, resultCode, data);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("onActivityResult(%d,%d)", requestCode, resultCode), exc);
		}
	}
	
	/**
	 * Lets the expansions see activity results not handled above, passing this activity along.
	 */
	private void fireActivityResult(int requestCode, int resultCode, Intent data)
	{
		try
		{
			ExpansionsManager.getInstance(this).fireActivityResult(this, requestCode, resultCode, data);
		}
		catch (Exception exc)
		{
			Error.processException("fireActivityStateChange", exc);
		}		
	}

	public static void flurryLogEvent(final String event, final boolean timed)
	{
		try
		{
			FlurryAgent.logEvent(event, timed);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("flurryLogEvent(%s)", event), exc);
		}
	}

	/**
	 * The varargs alternate key and value; convertArgsToMap turns them into Flurry's parameter
	 * map.
	 */
	public static void flurryLogEvent(final String event, final boolean timed, Object... args)
	{
		try
		{
			Map<String, String> m = convertArgsToMap(args);	
			FlurryAgent.logEvent(event, m, timed);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("flurryLogEvent(%s)", event), exc);
		}

	}

	public static void flurryEndLogTimedEvent(final String event)
	{
		try
		{
			FlurryAgent.endTimedEvent(event);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("flurryLogEvent(%s)", event), exc);
		}

	}

	public static void inmobiLogEvent(final String event)
	{
		try
		{
			InMobiAnalytics.tagEvent(event);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("inmobiLogEvent(%s)", event), exc);
		}
	}

	public static void inmobiLogEvent(final String event, Object... args)
	{
		try
		{
			Map<String, String> m = convertArgsToMap(args);

			InMobiAnalytics.tagEvent(event, m);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("inmobiLogEvent(%s)", event), exc);
		}
	}

	/**
	 * Pairs the arguments as key, value, and turns each into a string with toString. For example
	 * ("level", 3, "mode", "hard") gives {level=3, mode=hard}. A repeated key keeps its last
	 * value.
	 */
	private static Map<String, String> convertArgsToMap(Object... args)
	{
		Map<String, String> m = new HashMap<String, String>();
		for (int i = 0; i < args.length; i += 2)
		{
			m.put(args[i].toString(), args[i + 1].toString());
		}
		return m;
	}

	public static void inmobiLogTimedEvent(final String event)
	{
		try
		{
			InMobiAnalytics.beginSection(event);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("inmobiLogTimedEvent(%s)", event), exc);
		}
	}

	public static void inmobiLogTimedEvent(final String event, Object... args)
	{
		try
		{
			Map<String, String> m = convertArgsToMap(args);

			InMobiAnalytics.beginSection(event, m);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("inmobiLogEvent(%s)", event), exc);
		}
	}

	public static void inmobiEndLogTimedEvent(final String event)
	{
		try
		{
			InMobiAnalytics.endSection(event);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("inmobiEndLogTimedEvent(%s)", event), exc);
		}
	}
	
	public static void inmobiEndLogTimedEvent(final String event, Object... args)
	{
		try
		{
			Map<String, String> m = convertArgsToMap(args);
			InMobiAnalytics.endSection(event, m);
		}
		catch (Exception exc)
		{
			Error.processException(String.format("inmobiEndLogTimedEvent(%s)", event), exc);
		}
	}

	/**
	 * Events are dropped without notice until Poonkle has initialized in onCreate.
	 */
	public static void poonkleLogEvent(final String eventID)
	{
		try
		{
			if (mIsPoonkleInitialized)
			{
				Poonkle.fireEvent(eventID);
			}
		}
		catch (Exception exc)
		{
			Error.processException(String.format("poonkleLogEvent(%s)", eventID), exc);
		}
    }
	
	public static void poonkleLogEventWithParams(final String eventID, Object... objects)
	{
		try
		{
			if (mIsPoonkleInitialized)
			{
				Map<String, String> args = convertArgsToMap(objects);
				Poonkle.fireEvent(eventID, args);
			}
		}
		catch (Exception exc)
		{
			Error.processException(String.format("poonkleLogEventWithParams(%s)", eventID), exc);
		}
    }

	/**
	 * Without a Tapjoy connection, opens the configured fallback URL with "[packagename]" replaced
	 * by this app's package name; an empty URL does nothing. With a connection, the offer wall is
	 * shown and the balance is refreshed.
	 */
	public static void tapjoyShowOfferPage()
	{
		try  {
			TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
			if (tapjoy == null) {
				EngineActivity me = getInstance();
				Resources res = me.getResources();
				String url = res.getString(R.string.tapjoy_show_url_instead_of_ads);
				if (!url.isEmpty()) {
					String packageName = me.getPackageName();
					openUrl(url.replace("[packagename]", packageName));
				}
			}
			else {
				tapjoy.showOffers();
				tapjoyRefreshEarnedCurrency();
			}
		} catch (Exception exc)
		{
			Error.processException("tapjoyShowOfferPage", exc);
		}
	}
	
	/**
	 * Set while a points request is outstanding and cleared in both Tapjoy callbacks, so
	 * overlapping refreshes are not sent.
	 */
	private static boolean mIsTapjoyRefreshEarnedCurrencyRequestRunning = false;
	
	/**
	 * Static synchronized makes checking and setting the in-flight flag atomic between callers.
	 * Calls made while a request runs are dropped, not queued.
	 */
	public static synchronized void tapjoyRefreshEarnedCurrency()
	{
		final TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (tapjoy != null && !mIsTapjoyRefreshEarnedCurrencyRequestRunning) {
			mIsTapjoyRefreshEarnedCurrencyRequestRunning = true;
			tapjoy.getTapPoints(new TapjoyNotifier()
			{
				
				@Override
				public void getUpdatePointsFailed(String error)
				{
					try
					{
						Log.d("engine", "[TapjoyDelegate] getUpdatePointsFailed: " + error);
					}
					catch (Exception exc)
					{
						Error.processException(String.format("getUpdatePointsFailed(%s)", error), exc);
					}
					// The flag is cleared after the try block, so it is reset even if logging
					// throws.
					mIsTapjoyRefreshEarnedCurrencyRequestRunning = false;
				}
				
				@Override
				public void getUpdatePoints(String currencyName, int pointTotal)
				{
					try
					{
						// The total balance is handed on, not a change since the last call.
						tapjoyProcessEarnedPoints(tapjoy, pointTotal);
					}
					catch (Exception exc)
					{
						Error.processException(String.format("getUpdatePoints(%s, %d)", currencyName, pointTotal), exc);
					}
					mIsTapjoyRefreshEarnedCurrencyRequestRunning = false;
				}
				
			});
		}					
	}
	
	/**
	 * Only a positive balance is offered to native code. If native OnEarnPoints accepts it, the
	 * whole total is spent on the Tapjoy side, so the same points are not credited again by the
	 * next refresh.
	 */
	private static void tapjoyProcessEarnedPoints(final TapjoyConnect tapjoy, int pointTotal) 
	{
		if (pointTotal > 0)
		{
			try
			{
				boolean spendPoints = com.norrivik.engine.tapjoy.NativeDelegate.OnEarnPoints(pointTotal);
				Log.d("engine", "[TapjoyDelegate] Update points: " + pointTotal + " " + spendPoints);
				if (spendPoints)
				{
					tapjoy.spendTapPoints(pointTotal, new TapjoySpendPointsNotifier()
					{
						@Override
						public void getSpendPointsResponseFailed(String error)
						{
							Log.d("engine", "[TapjoyDelegate] getSpendPointsResponseFailed: " + error);		
						}
						
						@Override
						public void getSpendPointsResponse(String currencyName, int  pointTotal)
						{
							Log.d("engine", String.format("[TapjoyDelegate] getSpendPointsResponse(%s, %d)", currencyName, pointTotal));
						}
					});
				}
			}
			catch (Exception exc)
			{
				Error.processException(exc);
			}
		}

	}
		
	/**
	 * The earned amount is not used; the balance is fetched again, which credits the full total
	 * through the same path as a manual refresh.
	 */
	@Override
	public void earnedTapPoints(int amount)
	{
		TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
		if (tapjoy != null)
		{
			tapjoyRefreshEarnedCurrency();
		}
	}
	

	/**
	 * The only location name kept is "norrivik"; any other non-null name is treated as the default
	 * location. Returns true only if a cached ad existed when the call was made. A new ad is
	 * cached afterwards either way.
	 */
	public static boolean chartboostShowInterstitial(String _location)
	{
		boolean res = false;
		if (_location != null && !_location.equals("norrivik"))
		{
			_location = null;
		}		
		try
		{
			EngineActivity engineActivity = EngineActivity.getInstance();
			if (engineActivity == null)
				return res;
			
			Chartboost cb = engineActivity.mChartboost;
			if (cb == null)
				return res;
			
			if( null == _location )
			{
				if (cb.hasCachedInterstitial())
				{
					cb.showInterstitial();
					res = true;
				}
				cb.cacheInterstitial();
			} 
			else
			{
				if (cb.hasCachedInterstitial(_location))
				{
					cb.showInterstitial(_location);
					res = true;
				}
				cb.cacheInterstitial(_location);
			}
		}
		catch (Exception exc)
		{
			Error.processException("chartboostShowInterstitial", exc);
		}

		return res;
	}

	/**
	 * Each facebook method below passes its arguments to FacebookOperations; user_data and
	 * callback are values from native code that come back with the result.
	 */
	public static void facebookLogin(int user_data, int callback)
	{
		FacebookOperations.facebookLogin(user_data, callback);
	}

	public static void facebookReceiveNotify(int user_data, int callback)
	{
		FacebookOperations.receiveNotify(user_data, callback);
	}

	public static void facebookInviteUsersInGame(String users_list, String body, int user_data, int callback)
	{
		FacebookOperations.facebookInviteUsersInGame(users_list, body, user_data, callback);
	}

	public static void facebookPost(String body, int user_data, int callback)
	{
		FacebookOperations.facebookPost(body, user_data, callback);
	}

	public static void facebookLike()
	{
		FacebookOperations.facebookLike();
	}

	public static void facebookGetGroupInfo(String group_id, int user_data, int callback)
	{
		FacebookOperations.facebookGetGroupInfo(group_id, user_data, callback);
	}

	public static void facebookGetUserInfo(String user_facebook_id, int user_data, int callback)
	{
		FacebookOperations.facebookGetUserInfo(user_facebook_id, user_data, callback);
	}

	public static void facebookSetUserScore(String user_facebook_id, int score, int user_data, int callback)
	{
		FacebookOperations.facebookSetUserScore(user_facebook_id, score, user_data, callback);
	}

	public static void facebookSendRequestToFriends(String friends, String message, String data, boolean is_suggestion, int user_data, int callback)
	{
		FacebookOperations.facebookSendRequestToFriends(friends, message, data, is_suggestion, user_data, callback);
	}
	
	public static void facebookSendRequest(String friends, String message, String data, boolean is_suggestion, int user_data, int callback)
	{
		FacebookOperations.facebookSendRequest(friends, message, data, is_suggestion, user_data, callback);
	}

	public static void facebookGetUserGameFriends(String user_facebook_id, int user_data, int callback)
	{
		FacebookOperations.getUserGameFriends(user_facebook_id, user_data, callback);
	}

	public static void facebookGetUserFriends(String user_facebook_id, int user_data, int callback)
	{
		FacebookOperations.getUserFriends(user_facebook_id, user_data, callback);
	}
	
	public static void facebookIsUserLikedGroup(String user_id, String group_id, int user_data, int callback)
	{
		FacebookOperations.facebookIsUserLikedGroup(user_id, group_id, user_data, callback);
	}

	/**
	 * Returns the code prepared in onCreate, for example "zh-hans".
	 */
	public static String getCurrentLanguage()
	{
		return getInstance().mLanguage;
	}

	/**
	 * Loads the named XML resource and reads the mail address, subject, body and an optional Type
	 * that replaces id. For "support" it also writes a diagnostic attachment, then opens the mail
	 * chooser. A name with no matching XML resource sends nothing.
	 */
	public static void sendEmail(String xmlName, int id)
	{
		try
		{
			EngineActivity me = getInstance();
			Resources res = me.getApplicationContext().getResources();
			String packageName = me.getPackageName();
			int xmlId = res.getIdentifier(xmlName, "xml", packageName);
			
			Log.d("engine", String.format(" Try to send %s(%d) %d", xmlName, id, xmlId));
			
			if (xmlId != 0)
			{
				String address = "";
				String subject = "";
				String body = "";

				try
				{
					XmlResourceParser parser = res.getXml(xmlId);
					try {
						// The first two parser events are stepped over before the scan, which then
						// reads only start tags named Address, Subject, Body and Type and skips
						// all others.
						parser.next();
						parser.next();
						
						int eventType = parser.next();
						while (eventType != XmlPullParser.END_DOCUMENT) {
							if(eventType == XmlPullParser.START_TAG) {
							    String name = parser.getName();
							    if (name.equals("Address"))
							    	address = parser.nextText();
							    else
							    	if (name.equals("Subject"))
							    		subject = parser.nextText();
							    	else
							    		if (name.equals("Body"))
							    			body = parser.nextText();
							    		else
							    			if (name.equals("Type")) {
							    				// A Type value that is not an integer throws here
							    				// and ends in the outer catch, so no mail is sent.
							    				id = Integer.parseInt(parser.nextText());
							    			}
							}
							eventType = parser.next();
						}							
					}
					catch (XmlPullParserException ex)
					{
						Error.processException("sendEmail", ex);
					}
				}
				catch (Exception e)
				{
					Error.processException("sendEmail", e);
					return;
				}

				StringBuilder sb = new StringBuilder();
				// Builds "<app id> <version> (<device id>)", for example "app 1.4.12 (device)". It
				// fills a %s in the subject, and the builder is reused for the attachment text.
				sb.append(EngineApp.getAppId()).append(' ').append(me.getSoftwareVersion()).append(" (").append(EngineApp.getDeviceId_2()).append(')');

				if (subject.contains("%s"))
					subject = String.format(subject, sb.toString());

				// A missing subject or body is only logged; the mail is still offered with what
				// was found.
				if (subject.isEmpty() || body.isEmpty())
					Log.e("engine", "Error parsing mail xml");
				
					
				// Kept on the instance so that onActivityResult can report which mail the chooser
				// result belongs to.
				me.mailId = id;
				String attachment = null;
				if (xmlName.equals("support"))
				{
				    {
				        String strFile = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp/" + packageName;
    					try
    					{
    						File file = new File(strFile);
    						if ( !file.exists() )
    							file.mkdirs();
    						
    						// Creates a uniquely named file with the package name as prefix and
    						// ".md5" as suffix in the temp folder that onStart clears.
    						file = File.createTempFile(packageName, ".md5", file);
    						attachment = file.getAbsolutePath(); 
    						FileOutputStream fos = new FileOutputStream(file);
    						DataOutputStream out = new DataOutputStream(fos);

    						Configuration configuration = res.getConfiguration();
    						
    						sb.delete(0, sb.length());
    						sb.append("CONFIGURATION:");
    						sb.append(configuration.toString());
    						DisplayMetrics dm = res.getDisplayMetrics();
    						// Named buckets cover high, low, medium and extra-high density; any
    						// other density is written as its dpi number, for example
    						// "DENSITY_480".
    						if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH)
    							sb.append("\nDENSITY_HIGH\n");
    						else
    							if (dm.densityDpi == DisplayMetrics.DENSITY_LOW)
    								sb.append("\nDENSITY_LOW\n");
    							else
    								if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM)
    									sb.append("\nDENSITY_MEDIUM\n");
    								else
    									if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH)
    										sb.append("\nDENSITY_XHIGH\n");
    									else
    										sb.append("\nDENSITY_" + dm.densityDpi + "\n");
    						if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
    							sb.append("Large screen\n");
    						else
    							if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
    							sb.append("xLarge screen\n");
    						else
    							if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
    							sb.append("Normal screen\n");
    						else
    							if ((configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
    							sb.append("Small screen\n");
    						else
    							sb.append("Unknown screen\n");
    						
    						// The file holds three blocks in this order: configuration text, file
    						// backup and transaction backup. Each block is passed through
    						// Cipher.encryptWeak and written by backupBytes as a length followed
    						// by bytes.
    						byte[] buf = Cipher.encryptWeak(sb.toString().getBytes());
    						backupBytes(out, buf);

    						DatabaseHelper dbh = DatabaseHelper.getHelper(me);
    						buf = null;
    						try
    						{
    							// A failing backup leaves buf null, and the block is then written
    							// from that null value.
    							buf = BackupAgent.backupFiles(null, dbh);
    						}
    						catch (Exception exc)
    						{
    						}

    						buf = Cipher.encryptWeak(buf);
    						backupBytes(out, buf);
    						
    						buf = null;
    						try
    						{
    							buf = BackupAgent.backupTransactions(null, dbh);
    						}
    						catch (Exception exc)
    						{
    						}

    						buf = Cipher.encryptWeak(buf);
    						backupBytes(out, buf);
    						out.close();
    						
    					}
    					catch (Exception e)
    					{
    						Error.processException(e);
    					}
				    }
				}
				// The attachment path is set as soon as the file is created, so it is passed along
				// even if writing the blocks failed partway.
				sendEmail(address, subject, body, attachment);
			}}
		catch (Exception exc)
		{
			Error.processException("sendEmail", exc);
		}
	}

	/**
	 * Writes a 4-byte big-endian length and then the bytes; a null buffer is written as length 0
	 * with no bytes, so a reader can always read three length fields.
	 */
	private static void backupBytes(DataOutputStream out, byte[] buf) throws IOException
	{
		if (buf != null)
		{
			out.writeInt(buf.length);
			out.write(buf);
		}
		else
			out.writeInt(0);
	}

	/**
	 * Id of the last mail sent through sendEmail; -1 until one is sent.
	 */
	private int mailId = -1;

	public static void sendEmail(String to, String subject, String body, String attachment)
	{
		try
		{
			EngineActivity me = getInstance();

			final Intent i = new Intent(android.content.Intent.ACTION_SEND);
			i.setType("message/rfc822");
			i.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { to });
			i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			// The body is read as HTML, so markup in the XML body turns into formatted text.
			i.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
			if (attachment != null)
				i.putExtra(android.content.Intent.EXTRA_STREAM, Uri.parse("file://" + attachment));
			try
			{
				// The chooser is started for a result so onActivityResult can tell native code
				// whether the mail was sent.
				me.startActivityForResult(Intent.createChooser(i, "Send mail..."), SEND_EMAIL);

			}
			catch (android.content.ActivityNotFoundException ex)
			{
				Toast.makeText(me, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Exception exc)
		{
			Error.processException("sendEmail", exc);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		try
		{
			super.onSaveInstanceState(outState);
			mUiHelper.onSaveInstanceState(outState);
		}
		catch (Exception exc)
		{
			Error.processException("onSaveInstanceState", exc);
		}
	}

	/**
	 * Tells the expansions about each lifecycle state and gives them the main-thread handler.
	 */
	private void fireActivityStateChange(ActivityState state)
	{
		try
		{
			ExpansionsManager.getInstance(this).fireActivityStateChange(state, this, mHandler);
		}
		catch (Exception exc)
		{
			Error.processException("fireActivityStateChange", exc);
		}
	}
	
    /**
    * The intended receiver of the session state changes.
    */
	private final Session.StatusCallback facebookStatusCallback = new SessionStatusCallback(0, 0);

	/**
	 * Created during construction, so it is bound to the main thread's looper; runnables posted
	 * here run on the UI thread.
	 */
	final Handler mHandler = new Handler();

	// socket factory backed by a TLS context with the platform's default trust managers
	class MySSLSocketFactory extends SSLSocketFactory
	{
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException
		{
			super(truststore);

			// Null key managers, trust managers and random source make the context use the
			// platform defaults. The truststore passed in is only given to the superclass.
			sslContext.init(null, null, null);
		}

		/**
		 * Both createSocket overloads ignore the superclass's setup and build sockets from the TLS
		 * context above.
		 */
		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException
		{
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException
		{
			return sslContext.getSocketFactory().createSocket();
		}
	}

	private static EngineActivity instance = null;

	/**
	 * Returns null before onCreate has run; the static entry points that call it without a check
	 * then fail into their catch blocks.
	 */
	public static EngineActivity getInstance()
	{
		if (instance == null)
		{
			Log.d("e", "e");
		}
		return instance;
	}

	/**
	 * Finishes the activity and then ends the whole process with status 0, so lifecycle callbacks
	 * that would follow finish() may not run.
	 */
	public static void exit()
	{
		try
		{
			getInstance().finish();
			System.runFinalization();
			System.exit(0);
		}
		catch (Exception exc)
		{
			Error.processException("exit()", exc);
		}
	}

	public static void openUrl(String url)
	{
		try
		{
			String s = (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("market://")) ? url : ("http://" + url);

			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(s));
			getInstance().startActivity(browserIntent);
		}
		catch (Exception e)
		{
			// A failed launch is reported to Flurry as an error and not through
			// Error.processException.
			FlurryAgent.onError("openUrl", e.toString(), "EngineActivity");
		}
	}

	/**
	 * Shows a message with a single OK button; OK and cancel both just close the dialog.
	 */
	public void showMessage(String msg)
	{
		showMessageEx(msg, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				dialog.dismiss();
			}
		}, null, new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog)
			{
				dialog.dismiss();
			}
		});
	}

	/**
	 * Posted to the main thread so it can be called from any thread. Nothing shows once the
	 * activity is finishing, and each button or cancel listener is added only when it is not null.
	 */
	public void showMessageEx(final String msg, final DialogInterface.OnClickListener onOk, final DialogInterface.OnClickListener onNo, final DialogInterface.OnCancelListener onCancel)
	{
		mHandler.post(new Runnable() {
			@Override
			public void run()
			{
				if (!isFinishing())
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(EngineActivity.this);
					builder.setTitle(getString(R.string.app_name)).setMessage(msg);
					if (onOk != null)
					{
						builder.setPositiveButton(getResources().getString(R.string.OK), onOk);
					}
					if (onNo != null)
					{
						builder.setNegativeButton(getResources().getString(R.string.cancel), onNo);
					}
					if (onCancel != null)
					{
						builder.setOnCancelListener(onCancel);
					}
					AlertDialog ad = builder.create();
					ad.show();

				}
			}
		});
	}

	/**
	 * Builds an HTTP/1.1 UTF-8 client with plain http on port 80 and https on port 443 through
	 * MySSLSocketFactory. If any step throws, a default client is returned instead.
	 */
	private HttpClient getNewHttpClient()
	{
		DefaultHttpClient res = null;
		try
		{
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// Loading with a null stream creates an empty keystore.
			trustStore.load(null, null);

			SSLSocketFactory sf = new MySSLSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);

			// The connection timeout is 3000 ms; no socket read timeout is set here.
			HttpConnectionParams.setConnectionTimeout(params, 3000);

			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));

			// A thread-safe connection manager lets this client be used from the background
			// threads that post promo codes.
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);

			res = new DefaultHttpClient(ccm, params);
		}
		catch (Exception e)
		{
			Error.processException(e);
			res = new DefaultHttpClient();
		}
		return res;
	}

	/**
	 * Promo code traffic is on only when the URL resource chosen in onCreate is not empty.
	 */
	private static boolean canPostPromoCode()
	{
		return mPromoCodeUrl != null && mPromoCodeUrl.length() > 0;
	}

	/**
	 * The code and Google account email are read on the calling thread; only the HTTP post runs on
	 * the "SP-Thread" thread, and its errors are logged there.
	 */
	private static void postPromoCode(final PaymentTransaction pt)
	{
		if (canPostPromoCode())
		{
			final String promocode = getPromocode();
			final EngineActivity ea = getInstance();
			final String gmail = ea.getUserEmail();

			Thread t = new Thread(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						ea.postPromocodeRequest(pt.paymentId, gmail, promocode);
					}
					catch (Exception e)
					{
						Error.processException("sendPromo", e);
					}
				}
			}, "SP-Thread");
			t.start();
		}
	}

	/**
	 * Returns the name of the first account with type "com.google", or an empty string when there
	 * is none.
	 */
	private String getUserEmail()
	{
		AccountManager manager = (AccountManager) getSystemService(Context.ACCOUNT_SERVICE);
		Account[] list = manager.getAccounts();

		String gmail = "";

		for (Account account : list)
		{
			if (account.type.equalsIgnoreCase("com.google"))
			{
				gmail = account.name;
				break;
			}
		}
		return gmail;
	}

	/**
	 * Uses the code native code supplies, or a fixed default code when it supplies null or an
	 * empty string.
	 */
	static protected String getPromocode()
	{
		String code = NativeEngineCallbacks.getGamePromocode();
		if (code == null || code.length() <= 0)
			code = "0013TDI";
		return code;
	}

	/**
	 * Runs on a background thread. It also replaces the process-wide default HttpsURLConnection
	 * socket factory. The purchaseId field is added only when a payment id is given. Returns the
	 * response body, or null when there is none or no URL; a failure is logged and thrown.
	 */
	private String postPromocodeRequest(String paymentId, String gmail, String promocode) throws Exception
	{
		try
		{
			if (mPromoCodeUrl == null || mPromoCodeUrl.length() == 0)
				return null;

			SSLContext sslContext = SSLContext.getInstance("TLS");//TLS
			sslContext.init(null, null, null);
			// Changes the default socket factory for every HttpsURLConnection in the process.
			HttpsURLConnection.setDefaultSSLSocketFactory(sslContext.getSocketFactory());

			HttpClient httpclient = getInstance().getNewHttpClient();
			HttpPost httppost = new HttpPost(mPromoCodeUrl);

			try
			{
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(4);
				nameValuePairs.add(new BasicNameValuePair("promo_code", promocode));
				nameValuePairs.add(new BasicNameValuePair("email", gmail));
				nameValuePairs.add(new BasicNameValuePair("app_id", getPackageName()));
				// The purchase id is added only for purchases; checkPromocode passes null, so its
				// requests carry just the code, email and app id.
				if (paymentId != null && paymentId.length() > 0)
					nameValuePairs.add(new BasicNameValuePair("purchaseId", paymentId));
				
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				HttpResponse response = httpclient.execute(httppost);
				if (response != null)
				{
					HttpEntity responseEntity = response.getEntity();
					if (responseEntity != null)
					{
						String responseBody = EntityUtils.toString(responseEntity);
						Log.d("engine", responseBody);
						return responseBody;
					}
				}
			}
			catch (ClientProtocolException e)
			{
				// Rethrown only to reach the outer catch, which logs the exception and rethrows it.
				throw e;
			}
			catch (IOException e)
			{
				throw e;
			}
		}
		catch (final Exception e)
		{
			Error.processException(e);
			throw e;
		}
		return null;
	}

	/**
	 * Finds the transaction by database id and does the rest on the UI thread: post the promo code
	 * if enabled, stamp processingTime, save it, and notify PaymentManager. The stamp takes the
	 * transaction out of the set that onCreate resends.
	 */
	public static void purchaseProcessed(long _id)
	{
		try
		{
			Log.d("engine", "purchaseProcessed");
			final DatabaseHelper dbh = DatabaseHelper.getHelper(getInstance());
			final PaymentTransaction pt = dbh.getTransaction(_id);
			if (pt == null)
			{
				// An unknown id is only logged, and nothing is processed.
				Log.d("engine", "error 1209");
				return;
			}

			getInstance().runOnUiThread(new Runnable() {
				@Override
				public void run()
				{
					try
					{
						if (canPostPromoCode())
						{
							postPromoCode(pt);
						}
						// The promo post has only been started on its own thread at this point, so
						// the transaction is marked processed whether or not that post succeeds.
						pt.processingTime = System.currentTimeMillis();

						dbh.saveTransaction(_id, pt);
						PaymentManager pm = PaymentManager.getInstance();
						pm.purchaseProcessed(pt);
					}
					catch (Exception e)
					{
						Error.processException(e);
					}
				}
			});
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	// update gp achievement
	public static void updateGooglePlayAchievement(String id, float progress)
	{
		try
		{

			// The progress is logged after rounding, so 99.6 appears as "100.0".
			Log.d("google play achievements", id + " " + Float.toString(Math.round(progress)));

			GameHelper gameHelper = getInstance().mPlayGamesHelper;
			if (gameHelper != null && gameHelper.isSignedIn())
			{
				String achievementId = AwardsHelper.getHelper().getAchievementId(id);
				if (achievementId == null)
				{
					Log.d("google play achievements", "Can't find:" + id);
				}
				else if (Math.round(progress) == 100)
				{
					Games.Achievements.unlock(gameHelper.getApiClient(), achievementId);
				}
			}
		}

		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	// show achievements activity
	public static void showGoogleAchievements()
	{
		try
		{
			GameHelper gameHelper = getInstance().mPlayGamesHelper;
			if (gameHelper != null)
			{
				// If the player is signed in, the achievements screen opens; otherwise a sign-in
				// starts, unless one is already connecting.
				if (gameHelper.isSignedIn())
				{
					getInstance().startActivityForResult(Games.Achievements.getAchievementsIntent(gameHelper.getApiClient()), RC_UNUSED);
				}
				else if (!gameHelper.isConnecting())
				{
					gameHelper.beginUserInitiatedSignIn();
				}
			}
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	/**
	 * False when Play Games is off, not signed in, or when the check throws.
	 */
	public static boolean isLoginedToGooglePlay()
	{
		try
		{
			GameHelper gameHelper = getInstance().mPlayGamesHelper;
			if (gameHelper != null && gameHelper.isSignedIn())
				return true;
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
		return false;
	}

	public static void updateAmazonGameCircleProgress(final String achievementId, final float progress)
	{
		// Make sure that the A-GameCircle Features object is valid.
		AmazonGames gameClient = getInstance().agsGameClient;
		if (gameClient != null)
		{
			try
			{
				AchievementsClient acClient = gameClient.getAchievementsClient();

				// The game's award id is mapped to the GameCircle id through the awards config; an
				// unmapped id is only logged.
				String id = AwardsHelper.getHelper().getAchievementId(achievementId);
				if (id == null)
				{
					Log.d("amazonGC", "Can't find:" + achievementId);
				}
				else
				{
					final String amazonId = id;
					// Readiness is captured at call time so the error log shows the client state
					// when the update was sent.
					final boolean ready = gameClient.isReady();
					AGResponseHandle<UpdateProgressResponse> responseHandle = acClient.updateProgress(id, progress, achievementId);
					responseHandle.setCallback(new AGResponseCallback<UpdateProgressResponse>() {
						@Override
						public void onComplete(UpdateProgressResponse result)
						{

							if (result.isError())
							{
								String message = achievementId + ":" + amazonId + ":" + progress + ":" + ready + ":";
								message += result.toString();
								android.util.Log.d("amazonGC", message);
							}
						}
					});
				}
			}
			catch (Exception e)
			{
				Error.processException(e);
			}
		}
	}

	public static void showAmazonGameCircleLeaderboard()
	{
		try
		{
			// Make sure that the A-GameCircle Features object is valid.
			AmazonGames gameClient = getInstance().agsGameClient;
			if (gameClient != null)
			{
				LeaderboardsClient leaderboardsClient = gameClient.getLeaderboardsClient();
				leaderboardsClient.showLeaderboardsOverlay();
			}
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	public static void updateAmazonGameCircleLeaderboard(final String leaderboardId, int score)
	{
		try
		{
			// Get the Amazon Game Features object. Make sure it's valid
			// before using it.

			AmazonGames gameClient = getInstance().agsGameClient;

			if (gameClient != null)
			{
				LeaderboardsClient lbClient = gameClient.getLeaderboardsClient();

				if (lbClient != null)
				{
					String id = AwardsHelper.getHelper().getLeaderboardId(leaderboardId);
					if (id == null)
					{
						Log.d("amazonGC", "Can't find:" + leaderboardId);
					}
					else
					{

						final String amazonId = id;
						lbClient.submitScore(id, score, leaderboardId).setCallback(new AGResponseCallback<SubmitScoreResponse>() {
							@Override
							public void onComplete(SubmitScoreResponse result)
							{
								if (result.isError())
								{
									Log.d("amazonGC", leaderboardId + ":" + amazonId + ":" + result.toString());
								}
							}
						});
					}
				}
			}
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	protected static SynchronizeBlobCallback mWhispersyncBlobCallback = new WhispersyncBlobCallback();

	/**
	 * Replaces the database contents with the backup bytes through DbBackup; the profile is
	 * reloaded on the GL thread only when the restore succeeds.
	 */
	public static boolean restoreAll(byte[] data)
	{
		Log.d("engine", "restore all");
		DatabaseHelper dbh = DatabaseHelper.getHelper(EngineActivity.getInstance());
		boolean res = DbBackup.restoreAll(dbh, data);
		if (res)
			EngineActivity.getInstance().reloadProfile();
		return res;
	}

	/**
	 * Sends a reset for every achievement id in the awards config; each result is only logged.
	 */
	public static void resetAmazonGameCircleProgress()
	{
		// Make sure that A-GameCircle Features object is valid.
		EngineActivity me = getInstance();
		if (me != null && me.agcEnabled)
		{

			AchievementsClient achievementsClient = me.agsGameClient.getAchievementsClient();

			for (String id : AwardsHelper.getHelper().getAchievementsIds())
			{
				AGResponseHandle<RequestResponse> responseHandle = achievementsClient.resetAchievement(id);

				responseHandle.setCallback(new AGResponseCallback<RequestResponse>() {
					@Override
					public void onComplete(RequestResponse result)
					{
						Log.d("GC", result.toString());
					}
				});
			}
		}
	}

	/**
	 * Opens GameCircle's revert flow. Reverted data is restored on the GL thread; cancellation and
	 * failure do nothing.
	 */
	public static void showBackupManager()
	{
		try
		{
			AmazonGames gameClient = getInstance().agsGameClient;
			if (gameClient != null)
			{
				WhisperSyncClient ac = gameClient.getWhisperSyncClient();

				ac.requestRevert(new RevertBlobCallback() {
					public boolean onRevertedGameData(final byte[] data)
					{

						getInstance().mGLSurfaceView.queueEvent(new Runnable() {
							@Override
							public void run()
							{
								restoreAll(data);
							}
						});
						// Returning true indicates that we do indeed wish to
						// keep this revert.
						return true;
					}

					public void onPlayerCancelled()
					{
						// Nothing to be done at this point.
					}

					public void onRevertFailure(ErrorCode errorCode)
					{
					}
				});
			}
		}

		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	/**
	 * A null or empty id opens the list of all leaderboards; any other value opens that single
	 * leaderboard.
	 */
	public static void showAmazonGameCircleLeaderboard(String str)
	{
		try
		{
			// Make sure that the A-GameCircle Features object is valid.
			AmazonGames gameClient = getInstance().agsGameClient;
			if (gameClient != null)
			{
				LeaderboardsClient lbClient = gameClient.getLeaderboardsClient();
				if (str != null && str.length() != 0)
					lbClient.showLeaderboardOverlay(str);
				else
					lbClient.showLeaderboardsOverlay();
			}
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
	}
	
	public static void showAmazonGameCircleAchievements()
	{
		try
		{
			// Make sure that the A-GameCircle Features object is valid.
			AmazonGames gameClient = getInstance().agsGameClient;
			if (gameClient != null)
			{
				AchievementsClient lbClient = gameClient.getAchievementsClient();
				lbClient.showAchievementsOverlay();
			}
		}
		catch (Exception e)
		{
			Error.processException(e);
		}
	}

	/**
	 * Set in onCreate from the debug or release resource; static so the static promo helpers can
	 * read it.
	 */
	protected static String mPromoCodeUrl;

	public Handler getHandler()
	{
		return mHandler;
	}

	/**
	 * Runs on the GL thread so the renderer reloads the profile on the thread it renders on.
	 */
	void reloadProfile()
	{
		runOnGLThread(new Runnable() {
			@Override
			public void run()
			{
				mRenderer.reloadProfile();
			}
		});
	}

	/**
	 * Shows the wait screen, posts the code on the "postPromo" thread, hides the wait screen, and
	 * reports a result code to native code on the GL thread.
	 */
	public static void checkPromocode(final String code)
	{
		final EngineActivity ea = getInstance();
		if (ea != null)
		{
			ea.showWaitScreen(true);

			Thread t = new Thread(new Runnable() {

				@Override
				public void run()
				{
					// 0 means accepted: rs is 1, or errorCode is 3. 1 means rejected, or no
					// response body. 2 means the request or the JSON parsing threw.
					int errCode = 1;
					// errCode 2 on request or response parsing errors
					try
					{
						try
						{
							String gmail = ea.getUserEmail();
							String res = ea.postPromocodeRequest(null, gmail, code);
							if (res != null)
							{
								Log.d("checkPromocode", res);
								JSONObject jo = new JSONObject(res);
								// A reply without "rs", or without "errorCode" when rs is not 1,
								// throws JSONException and gives 2.
								int rs = jo.getInt("rs");
								if (rs == 1)
									errCode = 0;
								else
								{
									int errorCode = jo.getInt("errorCode");
									if (errorCode == 3)
										errCode = 0;
								}
							}
						}
						catch (Exception e)
						{
							errCode = 2;
							Error.processException(e);
						}
					}
					finally
					{
						// The wait screen is removed even when the request throws, before native
						// code hears the result.
						ea.showWaitScreen(false);
					}

					final int finalErrCode = errCode;
					ea.runOnGLThread(new Runnable() {
						@Override
						public void run()
						{
							try
							{
								NativeEngineCallbacks.promocodeChecked(finalErrCode);
							}
							catch (Exception e)
							{
								Error.processException(e);
							}
						}
					});
				}
			});
			t.setName("postPromo");
			t.start();
		}
	}

	/**
	 * Runs on the UI thread. Showing attaches the overlay and disables the GL view, and hiding
	 * reverses both. The overlay can be attached only once at a time, so calls must alternate.
	 */
	protected void showWaitScreen(final boolean show)
	{
		runOnUiThread(new Runnable() {

			@Override
			public void run()
			{
				try
				{
					if (show)
					{
						mFramelayout.addView(mProgressFramelayout);
						mGLSurfaceView.setEnabled(false);
					}
					else
					{
						mFramelayout.removeView(mProgressFramelayout);
						mGLSurfaceView.setEnabled(true);
					}
				}
				catch (Exception e)
				{
					Error.processException(e);
				}
			}
		});
	}

	/**
	 * Handles Facebook session changes. It asks for read permissions, then publish permissions,
	 * and reports login or logout to native code with the userData and callback values it was
	 * built with.
	 */
	public class SessionStatusCallback implements Session.StatusCallback
	{
		private final boolean mRequestPermissions;
		private int userData = 0;
		private int callback = 0;

		public SessionStatusCallback(int user_data, int callback)
		{
			mRequestPermissions = false;
			this.userData = user_data;
			this.callback = callback;
		}

		/**
		 * An opened session with no exception counts as a login step; every other state, including
		 * an opened session with an exception, is reported as a logout.
		 */
		@Override
		public void call(final Session session, final SessionState state, final Exception exception)
		{
			try
			{
				Log.d("engine", String.format("SessionStatusCallback(%s, %s, %s)", session, state, exception));

				final EngineActivity ea = EngineActivity.getInstance();
				if (session.isOpened() && (exception == null))
				{
					Log.d("engine", String.format("session.isOpened() && (exception == null)"));

					List<String> permissions = session.getPermissions();
					// Read permissions are asked for first, and publish permissions only once all
					// read permissions are granted. Native code hears about the login only when a
					// later callback finds both sets complete.
					if (!permissions.containsAll(FacebookOperations.READ_PERMISSIONS))
					{
						Log.d("facebook", "permissions: " + permissions.toString());
						session.requestNewReadPermissions(new Session.NewPermissionsRequest(ea, FacebookOperations.READ_PERMISSIONS));
					}
					else if (!permissions.containsAll(FacebookOperations.PUBLISH_PERMISSIONS))
					{
						Session.NewPermissionsRequest ns = new Session.NewPermissionsRequest(ea, FacebookOperations.PUBLISH_PERMISSIONS);
						session.requestNewPublishPermissions(ns);
					}
					else
					{
						// No native login is reported when the activity is gone.
						if (ea != null)
						{
							// If native OnLogin returns false, it is retried on the GL thread
							// every 100 ms until it returns true. Each retry starts a new Timer
							// thread, which ends once it has run.
							final Runnable retry = new Runnable() {
								@Override
								public void run()
								{
									if (!com.norrivik.facebook.NativeDelegate.OnLogin(userData, callback))
									{
										final Runnable self = this;
										final Timer timer = new Timer("login");
										timer.schedule(new TimerTask() {
											@Override
											public void run()
											{
												timer.cancel();
												ea.runOnGLThread(self);
											}
										}, 100);
									}
								}
							};
							ea.runOnGLThread(retry);

						}
					}
				}
				else
				{
					// A logout is posted to the GL thread, where native OnLogout runs.
					Log.d("engine", "SessionStatusCallback OnLogout");
					if (ea != null)
					{
						final Runnable logoutTask = new Runnable() {
							@Override
							public void run()
							{
								com.norrivik.facebook.NativeDelegate.OnLogout(userData, callback);
							}
						};
						ea.runOnGLThread(logoutTask);
					}
				}
			}
			catch (Exception exc)
			{
				Error.processException("SessionStatusCallback", exc);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * enable true clears the keep-screen-on flag so the device may sleep; false sets it again. The
	 * change is made on the UI thread.
	 */
	public static void enableSleep(final boolean enable)
	{
		if(getInstance() != null)
		{
			Window window = getInstance().getWindow();
			if(window != null)
			{
				EngineActivity me = getInstance();			
				me.runOnUiThread(new Runnable()
				{
				    @Override
				    public void run()
				    {
				        if(enable)
				        	me.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				        else
				        	me.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				    }
				});
				
			}
		}
	}

	public static void showBanner() {
		setBannerVisible(true);
	}

	public static void hideBanner() {
		setBannerVisible(false);
	}

	/**
	 * The banner wrapper is shown or hidden on the UI thread; nothing happens before onCreate.
	 */
	private static void setBannerVisible(final boolean visible)
	{
		final EngineActivity me = getInstance();
		if (me != null)
		{
			me.runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						if (visible)
							me.mInMobiMopubCustomEvent.show();
						else
							me.mInMobiMopubCustomEvent.hide();
					}
					catch (Exception e)
					{
						Error.processException("setBannerVisible", e);
					}
				}
			});
		}
	}
	
	/**
	 * Opens the SponsorPay offer wall for the configured currency with request code 255, which
	 * onActivityResult forwards to the expansions.
	 */
	public static void sponsorPayShowOfferPage()
	{
		try  {
			EngineActivity me = getInstance();
			Resources res = me.getResources();
			String currencyName = res.getString(R.string.sponsorpay_currency_name_prefs_key); 
			me.startActivityForResult(SponsorPayPublisher.getIntentForOfferWallActivity(me.getApplicationContext(), false, currencyName, null), 255);
		}
		catch(Exception ex) {
			Error.processException("sponsorPayShowOfferPage", ex);
		}
		
	}
	
	public static void sponsorPayRequestNewCoins()
	{
		try
		{
			EngineActivity me = getInstance();
			me.sponsorPayRequestCoins();
		}
		catch(Exception ex) {
			Error.processException( "sponsorPayRequestNewCoins", ex );
		}
	}
	
	/**
	 * Asks the currency server for coins earned since the last transaction id; a returned delta
	 * goes to sponsorPaySaveCoins.
	 */
	private void sponsorPayRequestCoins()
	{
		try
		{
			Resources res = getResources();
			String currencyName = res.getString(R.string.sponsorpay_currency_name_prefs_key); 
			
			SPCredentials credentials = SponsorPay.getCurrentCredentials();
		    // The last transaction id is read here only so the delta can be logged with it.
		    final String usedTransactionId = VirtualCurrencyConnector.fetchLatestTransactionId(this.getApplicationContext(), credentials.getCredentialsToken());
	        SPCurrencyServerListener requestListener = new SPCurrencyServerListener()
	        {
	            @Override
	            public void onSPCurrencyServerError(CurrencyServerAbstractResponse response) {
	                Log.d("Response or Request Error", String.format("%s\n%s\n%s\n", response.getErrorType(), response.getErrorCode(), response.getErrorMessage()));
	            }
	            
	            @Override
	            public void onSPCurrencyDeltaReceived(CurrencyServerDeltaOfCoinsResponse response) {
	                Log.d("Response From Currency Server", String.format("Delta of Coins: %s\n\nUsed Latest Transaction ID: %s\n\nReturned Latest Transaction ID: %s\n\n", response.getDeltaOfCoins(), usedTransactionId ,response.getLatestTransactionId()));
	                sponsorPaySaveCoins(response.getDeltaOfCoins());
	            }
	        }; 
	        
	        // Actually sends the currency server request
	        SponsorPayPublisher.requestNewCoins(this.getApplicationContext(), requestListener, currencyName);
			
		}
		catch(Exception ex) {
			Error.processException( "sponsorPayRequestNewCoins", ex );
		}
	}
	
	private static final String PREF_SPONSORPAY_COINS = "SponsorPayCoins";

	/**
	 * Adds the delta to the stored balance, saves it, and offers the new balance to native code on
	 * the GL thread. If native code accepts, that amount is taken off the stored balance.
	 */
	private void sponsorPaySaveCoins(final double deltaOfCoins)
	{
		try
		{
			final SharedPreferences sharedPreferences = getPreferences(MODE_PRIVATE);
			// Both parts are truncated to int before adding. For example a stored 5 and delta 3.0
			// give 8, which is saved; if native then accepts, 8 is taken off and 0 is stored.
			final int coins = (int) sharedPreferences.getLong(PREF_SPONSORPAY_COINS, 0) + (int) deltaOfCoins;
			savePreference(PREF_SPONSORPAY_COINS, coins);
			runOnGLThread(new Runnable() {
				@Override
				public void run()
				{
					boolean spendPoints = com.norrivik.engine.sponsorpay.SPNativeDelegate.OnEarnPoints(coins);
					Log.d("engine", "[SponsorPayDelegate] Update points: " + coins + " " + spendPoints);
					if (spendPoints)
					{
						// The stored value is read again on the GL thread, so a delta saved
						// between the two steps stays in the balance.
						savePreference(PREF_SPONSORPAY_COINS, (int) sharedPreferences.getLong(PREF_SPONSORPAY_COINS, 0) - coins);
					}
				}
			});
		}		
		catch(Exception ex)
		{
			Error.processException( "sponsorPaySaveCoins", ex );
		}
	}

	/**
	 * Does nothing when no bar was created in init; otherwise the visibility change is made on the
	 * UI thread.
	 */
	public static void telbeVioShowBar(final boolean show)
	{
		final EngineActivity me = getInstance();
		if( me != null )
		{
			final UpdatedLayout banner = me.mZeeBar;
			if (banner != null)
			{
				me.runOnUiThread(new Runnable()
				{
					public void run()
					{
						try
						{
							banner.setVisibility(show ? View.VISIBLE : View.GONE);
						}
						catch (Exception e)
						{
							Error.processException(e);
						}
					}
				});
			}
		}
		
	}
	
	/**
	 * Creates and loads a new flyer card on each call, replacing the previous one; this runs only
	 * when the bar exists.
	 */
	public static void telbeVioShowFlayer()
	{
		
		final EngineActivity me = getInstance();
		if (me != null && me.mZeeBar != null )
		{
			me.runOnUiThread(new Runnable()
			{
				public void run()
				{
					try
					{
						me.mZeeFlyer = TelbeVio.createFlyerCard(me, R.id.zee_flyer_view );
						me.mZeeFlyer.load();
					}
					catch (Exception e)
					{
						Error.processException(e);
					}
				}
			});
		}

	}
	
	/**
	 * Points are sent only when the bar exists, so no game id means nothing is sent.
	 */
	public static void telbeVioSendPoints( final int points, final int time )
	{
		Log.d("ZR", String.format("points:%d, time:%d", points, time) );
		final EngineActivity me = getInstance();
		if( me != null && me.mZeeBar != null )
			TelbeVio.sendPoints(points, time);
	}
	
	/**
	 * Passes the zone to chartboostShowInterstitial, which treats any name other than "norrivik"
	 * as the default location.
	 */
	public static boolean showInterstitial(String _zone)
	{
		return chartboostShowInterstitial(_zone);
	}
}
