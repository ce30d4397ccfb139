/*
 * Wraps an ad SDK's AdController objects behind a lazily created singleton whose public methods
 * game code calls. init stores the interstitial section id, sets the static flag and queues on the
 * UI thread the creation and caching of up to three controllers: alert, interstitial and app wall.
 * The show methods queue loadAd calls on those cached controllers, and destroyAd releases them and
 * clears the flag. Every SDK call is posted through runOnUiThread on the activity given to the
 * constructor, or on UnityPlayer.currentActivity when none was given. The audio section keeps one
 * separate controller that each of its load calls replaces.
 */
package com.zenbevio.leadboltwrapper;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.ujfzuoxqclbgeaokfqx.AdController;
import com.ujfzuoxqclbgeaokfqx.AdListener;
import com.unity3d.player.UnityPlayer;

public class LeadBoltUnity{

	private static String TAG = "LeadBoltUnity";

	Activity _activity;
	public boolean isDebug = false;
	
	public void setDebug(boolean v)
	{
		isDebug = v;
	}

	/**
	 * Created by the first instance() call; objects built with the public constructors are
	 * separate and share only the static isInitializedAds flag.
	 */
	private static LeadBoltUnity _instance;
	private AdController leadbolt_Alert, leadbolt_Interstitial, leadbolt_Appwall;
	/**
	 * Kept so showLeadBoltInterstitialImmediate can build a fresh controller when the cached one
	 * is absent; null until init runs.
	 */
	String mlbInterstitialId;

	/**
	 * Static, so an init on any instance blocks init on every other instance until destroyAd
	 * clears it.
	 */
	public static boolean isInitializedAds = false;
	boolean showInterstitialNow = false;

	public static LeadBoltUnity instance()
	{
		if(_instance == null)
		{
			_instance = new LeadBoltUnity();
			Log.i("compliance", "Leadbolt Ads Initialized: [ SDK Version 6.3 ]");		
		}
        return _instance;
	}

	/**
	 * The singleton from instance() uses the no-argument constructor, so it always falls back to
	 * UnityPlayer.currentActivity.
	 */
	private Activity getActivity()
	{
		return _activity!=null?_activity:UnityPlayer.currentActivity;
	}

	/**
	 * Ids must be non-null; an empty id skips its controller, so init("", "x", "") builds only the
	 * interstitial.
	 */
	public void init(final String mlbAlert, final String mlbInterstitial, final String mlbAppwall)
	{
		if(!isInitializedAds)
		{
			mlbInterstitialId = mlbInterstitial;				
			isInitializedAds = true;

			// The SDK objects are built on the UI thread; isInitializedAds is set before then, so
			// a second init call in between queues no second setup.
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					if(!mlbAlert.isEmpty())
					{
						// Only the alert uses LeadboltListener, whose callbacks show toasts in
						// debug mode.
						leadbolt_Alert = new AdController(getActivity(), mlbAlert, new LeadboltListener());
						leadbolt_Alert.loadAdToCache();
					}

					if(!mlbInterstitial.isEmpty())
					{
						leadbolt_Interstitial = new AdController(getActivity(), mlbInterstitial, new AdListener(){
							public void onAdClicked() {
								if(isDebug)
									Log.i(TAG, "LeadBolt Interstitial: onAdClicked() ");
							}

							public void onAdCached() {
								if(isDebug)
									Log.i(TAG, "LeadBolt Interstitial: onAdCached() ");
							}

							public void onAdClosed() {
								if(isDebug)
									Log.i(TAG, "LeadBolt Interstitial: onAdClosed() ");

								// Recaching on close means the next showLeadBoltInterstitial has
								// an ad loaded again.
								leadbolt_Interstitial.loadAdToCache();
							}

							public void onAdFailed() {
								if(isDebug)
									Log.i(TAG, "LeadBolt Interstitial: onAdFailed() ");
							}

							public void onAdLoaded() {
								if(isDebug)
									Log.i(TAG, "LeadBolt Interstitial: onAdLoaded() ");
							}
						});
						leadbolt_Interstitial.loadAdToCache();

					}

					if(!mlbAppwall.isEmpty())
					{
						// The app wall gets no listener, so its callbacks are not observed here.
						leadbolt_Appwall = new AdController(getActivity(), mlbAppwall);
						leadbolt_Appwall.loadAdToCache();
					}

					Log.i(TAG, " ************* LeadBolt Unity Initialized ");
				}
			});
		}
	}

	/**
	 * Inner and non-static, so it reads the outer isDebug and activity at callback time.
	 */
	public class LeadboltListener implements AdListener{
		
		public void onAdCached() {
			if(isDebug)
				Toast.makeText(getActivity(), "Leadbolt onAdCached", Toast.LENGTH_SHORT).show();			
			
		}
		
		public void onAdClicked() {
			if(isDebug)
				Toast.makeText(getActivity(), "Leadbolt onAdClicked", Toast.LENGTH_SHORT).show();
		}
		
		public void onAdClosed() {
			if(isDebug)
				Toast.makeText(getActivity(), "Leadbolt onAdClosed", Toast.LENGTH_SHORT).show();
		}
		
		public void onAdFailed() {
			if(isDebug)
				Toast.makeText(getActivity(), "Leadbolt onAdFailed", Toast.LENGTH_SHORT).show();
		}
		
		public void onAdLoaded() {
			if(isDebug)
				Toast.makeText(getActivity(), "Leadbolt onAdLoaded", Toast.LENGTH_SHORT).show();
		}	
	}
	
	public void showLeadBoltAlert()
	{
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Has initialization, checked after any setup that init queued here
				if(leadbolt_Alert != null)
				{
					try {
						// Exceptions from loadAd are printed and swallowed; the debug toast still
						// shows after a failure.
						leadbolt_Alert.loadAd();
						Log.i(TAG, "Android LeadBolt:  showLeadBoltAlert()  ");
					} catch (Exception e) {
						 e.printStackTrace();
					}
					
					if(isDebug)
						Toast.makeText(getActivity(), "showLeadBoltAlert", Toast.LENGTH_SHORT).show();	
				}
			}
		});
	}
		
	public void showLeadBoltInterstitialImmediate()
	{
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				try {
					// The local variable shadows the field, so a new uncached controller is built
					// each call and the cached one is untouched.
					AdController leadbolt_Interstitial = new AdController(getActivity(), mlbInterstitialId);
					leadbolt_Interstitial.loadAd();		

					Log.i(TAG, "Android LeadBolt:  showLeadBoltInterstitial() : LoadAd Immediate()  ");
				} catch (Exception e) {
					 e.printStackTrace();
				}
				
				if(isDebug)
					Toast.makeText(getActivity(), "showLeadBoltInterstitial", Toast.LENGTH_SHORT).show();	
			}
		});
	}

	public void showLeadBoltInterstitial()
	{
		// Has initialization
		if(leadbolt_Interstitial != null)
		{
			getActivity().runOnUiThread(new Runnable() {
				public void run() {
					try {
						leadbolt_Interstitial.loadAd();
						Log.i(TAG, "Android LeadBolt:  showLeadBoltInterstitial() : LoadAd()  ");
					} catch (Exception e) {
						 e.printStackTrace();
					}
					
					if(isDebug)
						Toast.makeText(getActivity(), "showLeadBoltInterstitial", Toast.LENGTH_SHORT).show();	
				}
			});
		}
		else
		{
			// Taken when init skipped the interstitial, was never called, or has not yet run its
			// queued setup.
			showLeadBoltInterstitialImmediate();
		}
	}

	public void showLeadBoltAppWall()
	{
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				// Has initialization, checked after any setup that init queued here
				if(leadbolt_Appwall != null)
				{
					try {
						leadbolt_Appwall.loadAd();
						Log.i(TAG, "Android LeadBolt:  showLeadBoltAppWall()  ");
					} catch (Exception e) {
						 e.printStackTrace();
					}	
					if(isDebug)
						Toast.makeText(getActivity(), "showLeadBoltAppWall", Toast.LENGTH_SHORT).show();	
				}
			}

		               });
	}


	/**
	 * Releases the three cached controllers on the UI thread and drops them; isInitializedAds is
	 * reset, so a later init call builds them again.
	 */
	public void destroyAd()
	{
		// Cleared on the calling thread, so an init right after may queue new setup; both tasks
		// run in posting order on the UI thread, so release precedes rebuild.
		isInitializedAds = false;
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(isDebug)
					Toast.makeText(getActivity(), "destroyAd() Called", Toast.LENGTH_SHORT).show();
				
				if(leadbolt_Alert != null)
					leadbolt_Alert.destroyAd();
				
				if(leadbolt_Interstitial != null)
					leadbolt_Interstitial.destroyAd();
				
				if(leadbolt_Appwall != null)
					leadbolt_Appwall.destroyAd();

				// With the fields null, alert and app wall calls do nothing and interstitial calls
				// fall back to the immediate path.
				leadbolt_Alert = leadbolt_Interstitial = leadbolt_Appwall = null;
			}
		});
	}
	
	
	/***** AUDIO AD ********/
	
	public static final int ADS_DISPLAY = 0;
	public static final int ADS_AUDIO = 1;
	/**
	 * Shared by the four audio loaders below; each call overwrites it without destroying the
	 * previous controller.
	 */
	private  AdController adController;
	
	public LeadBoltUnity(){}
	
	public LeadBoltUnity(Activity act)
	{
		this._activity = act;
	}
	
	/**
	 * Builds a controller for the given section id and starts an audio ad load on the UI thread.
	 */
	public void loadAudioAd( final String audio_section_id) {
		getActivity().runOnUiThread(new Runnable() {
		    public void run() {
		    	adController = new AdController(getActivity(), audio_section_id);
		    	adController.loadAudioAd();
		    }
		});  
	}
	
	/**
	 * timeOut is handed to the SDK unchanged.
	 */
	public void loadAudioTrack(final String track_id, final long timeOut)
	{
		getActivity().runOnUiThread(new Runnable() {
		    public void run() {

		    	adController = new AdController(getActivity(), track_id);
		    	adController.loadAudioTrack(timeOut);
		    }
		});  
	}
	

	public void loadReEngagement(final String untilPlay)
	{
		getActivity().runOnUiThread(new Runnable() {
		    public void run() {

		    	adController = new AdController(getActivity(), untilPlay);
		    	adController.loadReEngagement();
		    }
		});  
	}
	
	/**
	 * The timeout travels as a string, unparsed, straight to loadStartAd.
	 */
	public void loadStartAd(final String adSectionId,final String trackId,final String timeout)
	{
		getActivity().runOnUiThread(new Runnable() {
		    public void run() {

		    	adController = new AdController(getActivity(), adSectionId);
		    	adController.loadStartAd(trackId,timeout);
		    }
		});  
	}
	

}
