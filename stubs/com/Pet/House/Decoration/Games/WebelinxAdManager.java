/*
 * Stand-in for the Webelinx ad manager, which shows the ad networks' interstitial ads (at the
 * start and on the way back to the app). No ad network can be had here, so no ad is ever ready:
 * the show methods show nothing and return false, and LoadActivity then starts the game itself.
 */
package com.Pet.House.Decoration.Games;

import android.content.Context;

public class WebelinxAdManager
{
	public interface AdManagerListener
	{
		void onInterstitialShow(String AdTitle);
		void onInterstitialClose(String AdTitle);
		void onBannerClicked();
		void onNativeClicked();
	}

	/** Whether the app is in front; LoadActivity sets it on resume and pause. */
	public static boolean inApp = false;

	private static WebelinxAdManager instance;

	public WebelinxAdManager(Context context)
	{
		instance = this;
	}

	/** The flag is a setting of the real manager that no ad network here reads. */
	public WebelinxAdManager(Context context, boolean flag)
	{
		this(context);
	}

	/** The newest manager made, or null before any. */
	public static WebelinxAdManager getInstance()
	{
		return instance;
	}

	/** No ad is ever shown, so the listener is never called. */
	public void setAdManagerListener(AdManagerListener listener)
	{}

	public void loadBackToAppAd()
	{}

	/** @return whether an ad was shown: never, here. */
	public boolean showStartAd()
	{
		return false;
	}

	/** @return whether an ad was shown: never, here. */
	public boolean showBackToAppAd()
	{
		return false;
	}
}
