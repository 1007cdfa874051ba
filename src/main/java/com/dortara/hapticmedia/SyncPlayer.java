/*
 * Plays haptic tracks in step with media playback by wrapping a PlaybackController that gets a
 * Handler on its own monitor HandlerThread. Instances come only from create, which checks the
 * native library and the arguments, builds the player, checks the vibrate permission and then
 * starts the monitor thread and the controller. Each public control method reads getState first
 * and forwards to the controller only in the states it allows, returning the controller's code or
 * INVALID. open chooses between remote and local sources, and the inner analytics properties are
 * added to the haptic engine's event bus so their values can be reported.
 */
package com.dortara.hapticmedia;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.webkit.URLUtil;

import com.dortara.hapticmedia.auth.AuthCredentials;
import com.dortara.hapticmedia.aws.analytics.AnalyticsException;
import com.dortara.hapticmedia.aws.analytics.AnalyticsInitException;
import com.dortara.hapticmedia.aws.analytics.AnalyticsProperty;
import com.dortara.hapticmedia.aws.analytics.AnalyticsReporter;
import com.dortara.hapticmedia.aws.analytics.AnalyticsValue;
import com.dortara.hapticmedia.aws.pm.PolicyManager;
import com.dortara.hapticmedia.aws.pm.PolicyManagerFactory;
import com.dortara.hapticmedia.content.EndpointWarp;
import com.dortara.hapticmedia.engine.HapticEngine;
import com.dortara.hapticmedia.sync.SyncClient;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

public final class SyncPlayer
{
	public static final String DEFAULT_DNS = "DEFAULT";

	/**
	 * Result codes defined here: SUCCESS is zero and each failure is negative, so callers can test
	 * whether a result is below zero.
	 */
	public static final int SUCCESS = 0;
	public static final int INVALID = -1;
	public static final int INACCESSIBLE_URL = -2;
	public static final int PERMISSION_DENIED = -3;
	public static final int MALFORMED_URL = -4;
	public static final int UNSUPPORTED_PROTOCOL = -5;

	/**
	 * Becomes true only at the end of dispose and is never reset.
	 */
	private boolean disposed = false;
	private Context mContext;
	private HandlerThread monitorThread;
	private Handler mHandler;
	private PlaybackController playbackController;
	private PolicyManager policyManager;

	private HapticEngine hapticEngine;

	private MutedProperty mutedProperty;
	private VersionProperty versionProperty;
	private CustomerProperty customerProperty;
	private CallingPackageProperty callingPackageProperty;
	private StreamingProperty streamingProperty;

	// SyncPlayer Constructor
	private SyncPlayer(Context context, Credential credential)
	{
		mContext = context;

		// shortVersion keeps one character after the first dot: the dot is at index 20, so
		// substring(0, 22) gives "HapticMediaSync - v1.4".
		String version = "HapticMediaSync - v1.4.10";
		String shortVersion = version.substring(0, version.indexOf('.') + 2);

		AuthCredentials authCredentials = new AuthCredentials(credential.getUserName(), credential.getPassword());
		SyncClient syncClient = new SyncClient(context, authCredentials, credential.getDNS());
		PolicyManagerFactory pmFactory = PolicyManagerFactory.create(context, authCredentials, version);
		AnalyticsReporter analyticsReporter = null;

		// Analytics failures are swallowed, so the reporter stays null: the sync client then gets
		// none and HapticEngine is built with null.
		try {
			analyticsReporter = new AnalyticsReporter(context, "HMSDK", authCredentials, credential.getDNS());
		} catch (AnalyticsException e) {
		} catch (AnalyticsInitException e) {
		}

		// Native policy manager errors are logged and the instance is disposed, but construction
		// goes on and the sync client still receives it.
		try {
			policyManager = new PolicyManager();
			policyManager.initialize(context, pmFactory, shortVersion);
		} catch (OutOfMemoryError error) {

			Log.e("SyncPlayer", "Failed to initialize native policy manager");
			policyManager.dispose();
		} catch (UnsatisfiedLinkError error) {

			Log.e("SyncPlayer", "Failed to load native library libImmEndpointWarp.so");
			policyManager.dispose();
		}
		syncClient.addPolicyManager(policyManager);
		if (analyticsReporter != null)
			syncClient.addAnalyticsReporter(analyticsReporter);
		// ConnectTask runs on its own thread, so the constructor returns without waiting for it.
		new Thread(
		new ConnectTask(this, syncClient)).start();
		hapticEngine = new HapticEngine(analyticsReporter);
		mutedProperty = new MutedProperty();
		versionProperty = new VersionProperty();
		customerProperty = new CustomerProperty(credential.getUserName());
		callingPackageProperty = new CallingPackageProperty();
		callingPackageProperty.captureCallingPackage();
		streamingProperty = new StreamingProperty();
	}

	// Class Methods (Static)
	public static SyncPlayer create(Context context, Credential credential, Object haptDevicePolicy)
	throws PermissionException, MissingLibraryException
	{
		// The library check runs before the null checks, so a missing library is reported even
		// when the arguments are also bad.
		if (!EndpointWarp.isLoaded())
			throw new MissingLibraryException("Missing Native Library");
		if (context == null)
			throw new NullPointerException("Failed to create instance. Null Context.");
		if (credential == null)
			throw new NullPointerException("Failed to create instance. Null credential");
		SyncPlayer syncPlayer = new SyncPlayer(context, credential);
		// checkPermission returns 0, PackageManager.PERMISSION_GRANTED, when the app holds
		// VIBRATE; the player has already been constructed when this check runs.
		boolean hasPermission = context.getPackageManager().checkPermission(android.Manifest.permission.VIBRATE, context.getPackageName()) == 0;
		if (!hasPermission)
			throw new PermissionException("No Vibrate Permission");
		// The thread must be started before getLooper is called, and the controller receives a
		// Handler on that looper.
		syncPlayer.monitorThread = new HandlerThread("SyncPlayerMonitor");
		syncPlayer.monitorThread.start();
		syncPlayer.mHandler = new Handler(syncPlayer.monitorThread.getLooper());
		syncPlayer.playbackController = new PlaybackController(syncPlayer.mHandler, syncPlayer.mContext, syncPlayer.hapticEngine, syncPlayer.policyManager);
		Log.i("SyncPlayer", "Instance was created successfully");
		return syncPlayer;
	}

	/**
	 * Allowed from STOPPED, NOT_INITIALIZED, INITIALIZED or STOPPED_DUE_TO_ERROR. It first resets
	 * the controller to NOT_INITIALIZED and stops there unless that returns SUCCESS.
	 */
	public final int open(String str)
	{
		State state = getState();
		int result = INVALID;
		if ((state == State.STOPPED || state == State.NOT_INITIALIZED || state == State.INITIALIZED || state == State.STOPPED_DUE_TO_ERROR))
		{
			result = playbackController.setState(State.NOT_INITIALIZED);
			if (result == SUCCESS)
			{
				if (!URLUtil.isValidUrl(str))
					result = openLocalFile(str);
				else if (URLUtil.isHttpUrl(str) || URLUtil.isHttpsUrl(str))
				{
					// pingUrl returns false only for an unparsable URL; the HEAD request runs on
					// its own thread and only logs, so loading starts before the server answers.
					if (pingUrl(str))
					{
						// Remote sources pass true to load and local ones pass false, and the
						// streaming property is set to match before it is added to the bus.
						playbackController.load(str, true);
						streamingProperty.enableStreaming();
						hapticEngine.getEventBus().addListener(streamingProperty);
						result = playbackController.setState(State.INITIALIZED);
					}
					else
						result = INACCESSIBLE_URL;
				}
				else if (URLUtil.isFileUrl(str))
					result = openLocalFile(Uri.parse(str).getPath());
				else
				{
					Log.e("SyncPlayer", "Could not access hapt file url: unsupported protocol");
					result = UNSUPPORTED_PROTOCOL;
				}
			}
		}
		return result;
	}

	private boolean pingUrl(String uri)
	{
		// Pings the URL as given, keeping its scheme.
		PingTask task = null;
		try {
			task = new PingTask(uri);
		} catch (MalformedURLException e) {
			Log.e("SyncPlayer", "Malformed Haptic URL");
			return false;
		}
		Runnable runnable = task;
		new Thread(runnable, "ping url").start();
		// Returns as soon as the thread starts, so the response code never reaches open.
		return true;
	}

	/**
	 * Returns MALFORMED_URL for a null path or one that is not an existing regular file, and
	 * PERMISSION_DENIED when the file is unreadable. Otherwise it returns the controller's result
	 * for INITIALIZED.
	 */
	private int openLocalFile(String path)
	{
		if (path == null)
		{
			Log.e("SyncPlayer", "invalid local hapt file url: null");
			return MALFORMED_URL;
		}
		File file = new File(path);
		if (!file.isFile())
		{
			Log.e("SyncPlayer", "invalid local hapt file url: directory");
			return MALFORMED_URL;
		}
		else if (file.canRead())
		{
			// The path gets a "file:" prefix again, so "/data/a.hapt" reaches the controller as
			// "file:/data/a.hapt".
			playbackController.load((new StringBuilder("file:")).append(path).toString(), false);
			streamingProperty.disableStreaming();
			hapticEngine.getEventBus().addListener(streamingProperty);
			return playbackController.setState(State.INITIALIZED);
		}
		else
		{
			Log.e("SyncPlayer", "could not access local hapt file: permission denied");
			return PERMISSION_DENIED;
		}
	}

	/**
	 * Passes the media time to the controller. From PLAYING or PAUSED_DUE_TO_TIMEOUT it also sets
	 * PLAYING, so a timed-out pause resumes on the next update. PAUSED and PAUSED_DUE_TO_BUFFERING
	 * only record the time and return SUCCESS, and every other state returns INVALID.
	 */
	public final int update(long upateTime)
	{
		int updateResult = INVALID;
		State state = getState();
		if(state == State.PLAYING || state == State.PAUSED_DUE_TO_TIMEOUT){
			playbackController.updateTime(upateTime);
			updateResult = playbackController.setState(State.PLAYING);
		} else if(state == State.PAUSED || state == State.PAUSED_DUE_TO_BUFFERING){
			playbackController.updateTime(upateTime);
			updateResult = SUCCESS;
		}
		return updateResult;

	}

	public final State getState()
	{
		// disposed is tested first because dispose sets playbackController to null.
		State currentState = disposed ? State.DISPOSED : playbackController.getState();
		return currentState;
	}

	/**
	 * Starts from time 0 and only from INITIALIZED or STOPPED; a paused player has to use resume
	 * instead.
	 */
	public final int play()
	{
		State state = getState();
		int result = INVALID;
		if (state == State.INITIALIZED || state == State.STOPPED)
		{
			playbackController.updateTime(0L);
			result = playbackController.setState(State.PLAYING);
		}
		return result;
	}

	/**
	 * Accepted from PAUSED, PLAYING or STOPPED; the controller's resume runs before the state
	 * change and, unlike play, the time is not reset to 0.
	 */
	public final int resume()
	{
		State state = getState();
		int result = INVALID;
		if (state == State.PAUSED || state == State.PLAYING || state == State.STOPPED)
		{
			playbackController.resume();
			result = playbackController.setState(State.PLAYING);
		}
		return result;
	}

	/**
	 * Accepted in every state except DISPOSED and STOPPED_DUE_TO_ERROR; the controller's setState
	 * decides the result.
	 */
	public final int pause()
	{
		State state = getState();
		int result = INVALID;
		if ((state != State.DISPOSED) && (state != State.STOPPED_DUE_TO_ERROR))
			result = playbackController.setState(State.PAUSED);
		return result;
	}

	/**
	 * Before switching to STOPPED, adds the muted, version, calling-package and customer
	 * properties to the engine's event bus; NOT_INITIALIZED and DISPOSED return INVALID.
	 */
	public final int stop()
	{
		State state = getState();
		int result = INVALID;
		if ((state != State.DISPOSED) && (state != State.NOT_INITIALIZED))
		{
			hapticEngine.getEventBus().addListener(mutedProperty);
			hapticEngine.getEventBus().addListener(versionProperty);
			hapticEngine.getEventBus().addListener(callingPackageProperty);
			hapticEngine.getEventBus().addListener(customerProperty);
			result = playbackController.setState(State.STOPPED);
		}
		return result;
	}

	public final int seek(int offset)
	{
		State state = getState();
		int result = INVALID;
		if (state != State.DISPOSED && state != State.NOT_INITIALIZED && state != State.STOPPED_DUE_TO_ERROR)
			result = playbackController.seekTo(offset);
		return result;
	}

	/**
	 * Resets the controller to NOT_INITIALIZED before dropping it, quits the monitor looper,
	 * releases the policy manager and sets disposed last. A second call sees DISPOSED and does
	 * nothing.
	 */
	public final void dispose()
	{
		if (getState() != State.DISPOSED)
		{
			playbackController.setState(State.NOT_INITIALIZED);
			monitorThread.quit();
			monitorThread = null;
			playbackController = null;
			policyManager.dispose();
			disposed = true;
		}
	}

	/**
	 * Lets garbage collection run dispose when the caller did not; super.finalize still runs if
	 * dispose throws.
	 */
	@Override
	protected final void finalize() throws Throwable
	{
		try {
			dispose();
		} finally {
			super.finalize();
		}
	}

	public static final String getVersion()
	{
		return "v1.4.10";
	}

	/**
	 * Mutes the engine and records the change in mutedProperty, so analytics report MUTED; allowed
	 * in every state except DISPOSED.
	 */
	public final int mute()
	{
		int state;
		if (getState() != State.DISPOSED) {
			hapticEngine.muteHaptics();
			mutedProperty.mute2();
			state = SUCCESS;
		} else {
			state = INVALID;
		}

		return state;
	}

	public final int unmute()
	{
		int state;
		if (getState() != State.DISPOSED) {
			hapticEngine.unmuteHaptics();
			mutedProperty.unmute2();
			state = SUCCESS;
		} else {
			state = INVALID;
		}

		return state;
	}
	
	// Checks in the background that a remote hapt file answers a HEAD request
	private final class PingTask implements Runnable
	{

		private URL url;

		public PingTask(String uriString) throws MalformedURLException {
			super();
			url = new URL(uriString);
		}
		@Override
		public final void run()
		{
			HttpURLConnection connection = null;
			// Starts at 500, so a failed connection, where no code is read, falls outside 200 to
			// 399 and is logged as an error.
			int responseCode = 500;
			try {
				try {
					connection = (HttpURLConnection)url.openConnection();
					// Five-second limits bound how long this thread can block; HEAD without
					// caching asks the server for headers only.
					connection.setConnectTimeout(5000);
					connection.setReadTimeout(5000);
					connection.setUseCaches(false);
					connection.setRequestMethod("HEAD");
					responseCode = connection.getResponseCode();
				} catch (IOException e) {
					Log.w("ValidateURL", "Warning: Could not access hapt file url in a timely manner.");
				}
			} finally {
				// Disconnecting in finally releases the connection after both success and
				// IOException.
				if(connection != null) {
					connection.disconnect();
				}
			}
			// Codes 200 to 399 pass; a 404, or the 500 default, is logged.
			if(responseCode < 200 || responseCode > 399) {
				Log.e("ValidateURL", "Error: Could not access hapt file");
			}


		}

	}

	// Analytics properties
	private final class CustomerProperty extends AnalyticsProperty
	{

		private String customerName;

		public CustomerProperty(String customerName_)
		{
			super("customer_name");
			customerName = customerName_;
		}

		@Override
		public final JSONObject toJson()
		{
			// Each property builds its JSON from its key and a string value through
			// AnalyticsValue.
			return (new AnalyticsValue(super.getKey(), customerName)).build();
		}
	}

	private final class CallingPackageProperty extends AnalyticsProperty
	{

		private String callingPackage;

		public CallingPackageProperty()
		{
			super("calling_package_name");
		}

		// Records the class of the stack frame that follows this property's own frame
		public final void captureCallingPackage()
		{
			int maxStackDepth = Thread.currentThread().getStackTrace().length;
			int currentStackIndex = maxStackDepth;
			StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
			for(int i = 0; i < maxStackDepth; i++) {
				if(stackTrace[i].getClassName().equals(getClass().getName())) {
					currentStackIndex = i + 1;
					break;
				}
			}
			callingPackage = stackTrace[currentStackIndex].getClassName();
		}

		@Override
		public final JSONObject toJson()
		{
			return (new AnalyticsValue(super.getKey(), callingPackage)).build();
		}
	}

	private final class StreamingProperty extends AnalyticsProperty
	{

		private boolean streaming = false;
		
		public StreamingProperty()
		{
			super("is_Streaming");
		}

		public final void enableStreaming() {
			streaming = true;
		}
		public final void disableStreaming() {
			streaming = false;
		}
		@Override
		public final JSONObject toJson()
		{
			// Reported as the text "true" or "false", as set by open.
			return (new AnalyticsValue(super.getKey(), Boolean.toString(streaming))).build();
		}
	}
	
	private final class VersionProperty extends AnalyticsProperty
	{

		public VersionProperty()
		{
			super("hmsdk_version");
		}

		@Override
		public final JSONObject toJson()
		{
			// Uses the static getVersion, so the value is "v1.4.10" and not the longer constructor
			// string.
			return (new AnalyticsValue(super.getKey(), getVersion())).build();
		}
	}

	private final class MutedProperty extends AnalyticsProperty
	{

		private boolean muted = false;
		
		public MutedProperty()
		{
			super("haptics_muted");
		}

		public final void mute2 ()
		{
			muted = true;
		}

		public final void unmute2 ()
		{
			muted = false;
		}

		@Override
		public final JSONObject toJson()
		{
			// Follows the last mute or unmute call and starts as NOT_MUTED.
			if(muted) {
				return (new AnalyticsValue(super.getKey(), "MUTED")).build();
			} else {
				return (new AnalyticsValue(super.getKey(), "NOT_MUTED")).build();
			}
		}
	}

	// Enumerators
	public enum State
	{
		NOT_INITIALIZED,
		INITIALIZED,
		PLAYING,
		STOPPED,
		STOPPED_DUE_TO_ERROR,
		PAUSED,
		PAUSED_DUE_TO_TIMEOUT,
		PAUSED_DUE_TO_BUFFERING,
		DISPOSED;

		/**
		 * Returns the constant whose name matches regardless of case, so "paused" gives PAUSED,
		 * and null when none matches. A null status throws NullPointerException, because
		 * equalsIgnoreCase is called on it.
		 */
		public static State valueOfCaseInsensitive(String status) 
		{
			State state = null;
			for(State s : values())
			{
				if (status.equalsIgnoreCase(s.name()))
				{
					state = s;
					break;
				}
			}
			return state;
		}
	}

}
