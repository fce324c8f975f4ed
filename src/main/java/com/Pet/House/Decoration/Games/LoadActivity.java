/*
 * Loading screen that runs before the Unity player. It shows a loading view, sets up the
 * WebelinxAdManager singleton with this activity as listener, and starts a 6-second timer. When
 * the timer ends it shows an ad or finishes, and it launches UnityPlayerActivity when the ad
 * cannot be shown or when the listener reports that the ad closed. Boolean flags shared by the
 * timers, the permission callback, the lifecycle methods and the back press decide which of these
 * happens.
 */
package com.Pet.House.Decoration.Games;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class LoadActivity extends Activity implements WebelinxAdManager.AdManagerListener
{
	/**
	 * The pending timer. onResume cancels it before replacing it, so at most one timer from this
	 * class is running.
	 */
	CountDownTimer cdt;
	Bundle extras;
	boolean startedUnity = false;
	boolean adDisplayed = false;
	boolean calledFinish = false;
	boolean askForAd = false;
	/**
	 * Set to false while the storage-permission dialog is open, so a timer that ends then skips
	 * both the ad and finish.
	 */
	boolean mayShowAd = true;
	/**
	 * Set by the permission result. Together with askForAd it makes onResume start a 2-second
	 * retry timer.
	 */
	boolean afterPause = false;

	private static final int WRITE_EXTERNAL_PERMISSION = 200;

	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// If the layout fails to inflate, the activity shows a toast and finishes, and the return
		// stops any timer or ad setup from starting.
		try
		{
			setContentView(R.layout.activity_load);
		}
		catch(Exception ex)
		{
			Toast.makeText(this, "Error ocurred, please try again.", Toast.LENGTH_LONG).show();
			finish();
			return;
		}




		// Kept so that startUnity can forward the launch extras to the Unity activity.
		extras = getIntent().getExtras();


		loadingLayout = findViewById(R.id.loadingHolder);

		ToggleViews(true);
		
		// Activity brought back to front: show the back-to-app ad instead of the start ad
		if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0)
		{
			new WebelinxAdManager(getApplicationContext());
			WebelinxAdManager.getInstance().setAdManagerListener(this);
			WebelinxAdManager.getInstance().loadBackToAppAd();
			
			// Only onFinish does any work. After 6000 ms, if the app is in the foreground, the
			// loading view is hidden and the back-to-app ad is tried; if the ad is not shown,
			// Unity starts. In the background the activity finishes unless back was already
			// pressed.
			cdt = new CountDownTimer(6000, 1000)
			{
				public void onTick(long millisUntilFinished)
				{
					// not used
				}
				public void onFinish()
				{
					if(mayShowAd)
					{
						if(WebelinxAdManager.inApp)
						{
							ToggleViews(false);
							if(WebelinxAdManager.getInstance() != null)
							{
								if(!WebelinxAdManager.getInstance().showBackToAppAd())
								{
									if(!startedUnity)
										startUnity();
								}
							}
						}
						else
						{
							if(!calledFinish)
								finish();
						}
					}
					
					// Set even when mayShowAd was false, which marks that a timer has ended and
					// lets onResume retry.
					askForAd =true;
				}
			}.start();
		}
		else
		{
			new WebelinxAdManager(getApplicationContext(), false);
			WebelinxAdManager.getInstance().setAdManagerListener(this);
			
			cdt = new CountDownTimer(6000, 1000)
			{
				public void onTick(long millisUntilFinished)
				{// not used	
				}
				public void onFinish()
				{
					if(mayShowAd)
					{
                        if(WebelinxAdManager.inApp)
						{
							ToggleViews(false);
							if(WebelinxAdManager.getInstance() != null)
							{
								if(!WebelinxAdManager.getInstance().showStartAd())
								{
									if(!startedUnity)
										startUnity();
								}
							}
						}
						else
						{
							if(!calledFinish)
								finish();
						}
					}
					askForAd = true;
                }
            }.start();
		}

		// Runs after the timer starts. If the permission is missing, mayShowAd becomes false until
		// the dialog is answered.
		CheckForPermission();
    }



    public void CheckForPermission()
	{


		if(ContextCompat.checkSelfPermission(LoadActivity.this,Manifest.permission.WRITE_EXTERNAL_STORAGE)!= PackageManager.PERMISSION_GRANTED)
		{
			mayShowAd=false;
			ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},WRITE_EXTERNAL_PERMISSION);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		mayShowAd=true;
        afterPause=true;
	}



	void ToggleViews(boolean show)
	{
		if(!show)
		{
			loadingLayout.setVisibility(View.INVISIBLE);
		}
		else
		{
			loadingLayout.setVisibility(View.VISIBLE);
		}
	}
	
	RelativeLayout loadingLayout;

	/**
	 * startedUnity is set before launch so the timers do not start Unity a second time, and finish
	 * removes this screen from the back stack.
	 */
	public void startUnity()
	{
		Intent intent = new Intent(LoadActivity.this,UnityPlayerActivity.class);

		startedUnity = true;
		if(extras != null)
			intent.putExtras(extras);
		startActivity(intent);
		finish();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		if(WebelinxAdManager.getInstance() == null)
		{
			new WebelinxAdManager(getApplicationContext());
			WebelinxAdManager.getInstance().setAdManagerListener(this);
		}
		// inApp is true only between onResume and onPause, and the timers read it to choose
		// between showing an ad and finishing.
		WebelinxAdManager.inApp = true;
		// For example: the permission dialog is open, the 6-second timer ends with mayShowAd false
		// and sets askForAd; once the user answers, afterPause is set, and this resume starts a
		// 2-second timer that tries the start ad, whichever ad the first timer used.
		if(afterPause && askForAd)
        {
			if(cdt != null)
				cdt.cancel();
			cdt = new CountDownTimer(2000, 1000)
			{
				
				public void onTick(long millisUntilFinished)
				{
					// not used
                }
				public void onFinish()
				{

                    if(mayShowAd)
					{
                        if(WebelinxAdManager.inApp)
						{
							ToggleViews(false);
							if(WebelinxAdManager.getInstance() != null)
							{
								if(!WebelinxAdManager.getInstance().showStartAd())
								{
									if(!startedUnity)
										startUnity();
								}
							}
						}
						else
						{
							if(!calledFinish)
								finish();
						}
					}
				   askForAd = true;
				}
			}.start();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		Log.v("Loading", "Paused Loading... Canceling timer");
		WebelinxAdManager.inApp = false;
	}

	@Override
	public void onInterstitialShow(String AdTitle)
	{
		// Only the start ad sets adDisplayed.
		if(AdTitle.equalsIgnoreCase(getString(R.string.StartAd)))
			this.adDisplayed = true;
	}
	
	@Override
	public void onInterstitialClose(String AdTitle)
	{
		// Closing the start ad or the back-to-app ad starts Unity from here.
		if(AdTitle.equalsIgnoreCase(getString(R.string.StartAd)) || AdTitle.equalsIgnoreCase(getString(R.string.BackToApp)))
			this.startUnity();
	}
	
	@Override
	public void onBackPressed()
	{
		// Exceptions from the default back handling are swallowed, and calledFinish stops the
		// timers from calling finish again.
		try
		{
			super.onBackPressed();
		}catch(Exception ex){}
		calledFinish = true;
	}

	@Override
	public void onBannerClicked()
	{}

	@Override
	public void onNativeClicked()
	{}
	

}
