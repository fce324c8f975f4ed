/*
 * Drives LoadActivity under Robolectric through its launch paths and checks when it hands off to
 * UnityPlayerActivity. Each test builds the activity with or without storage permission, advances
 * the main looper clock so its delayed tasks run, then reads the next started intent and whether
 * the activity is finishing. The ad manager's show methods return false, so a timer or an ad-close
 * callback is what starts the game.
 */
package com.Pet.House.Decoration.Games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LoadActivityTest
{
	/**
	 * Permissions granted on this application apply to activities built afterwards in the same
	 * test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	private Intent launchIntent()
	{
		return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
	}

	private ActivityController<LoadActivity> start(Intent intent, boolean granted)
	{
		// When false, no permission is granted, so the activity should start the system permission
		// request instead.
		if (granted)
			shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// setup() runs create through resume, so any timer posted in those callbacks is already
		// queued.
		return Robolectric.buildActivity(LoadActivity.class, intent).setup();
	}

	private static void wait(int seconds)
	{
		// Runs every main-looper task due within the span; this is the only thing that fires the
		// timers here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static Intent started(LoadActivity activity)
	{
		// Each call removes the intent it returns, so a later call sees the next start or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	private static Intent assertStartedGame(LoadActivity activity)
	{
		Intent game = started(activity);
		assertNotNull(game);
		assertEquals(UnityPlayerActivity.class.getName(), game.getComponent().getClassName());
		assertTrue(activity.isFinishing());
		return game;
	}

	@Test
	public void launcherShowsLoadingThenStartsGameWithExtras()
	{
		Intent intent = launchIntent();
		assertEquals(LoadActivity.class.getName(), intent.getComponent().getClassName());
		// The level extra of 7 must reach the game intent unchanged.
		LoadActivity activity = start(intent.putExtra("level", 7), true).get();
		View loading = activity.findViewById(R.id.loadingHolder);
		assertEquals(View.VISIBLE, loading.getVisibility());

		wait(6);
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertEquals(7, assertStartedGame(activity).getIntExtra("level", 0));
	}

	@Test
	public void deniedPermissionHoldsGameUntilAnsweredAndResumed()
	{
		ActivityController<LoadActivity> controller = start(launchIntent(), false);
		LoadActivity activity = controller.get();
		Intent request = started(activity);
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

		// With the request unanswered, six seconds pass with no start and no finish.
		wait(6);
		assertNull(started(activity));
		assertFalse(activity.isFinishing());

		activity.onRequestPermissionsResult(200, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
				new int[] {PackageManager.PERMISSION_DENIED});
		// Pausing and resuming after the answer lets the game start within two seconds.
		controller.pause().resume();
		wait(2);
		assertStartedGame(activity);
	}

	@Test
	public void pausedBeforeTimerFinishesWithoutGame()
	{
		ActivityController<LoadActivity> controller = start(launchIntent(), true);
		// Pausing at three seconds, before the timer fires, finishes the activity without starting
		// the game.
		wait(3);
		controller.pause();
		wait(3);
		assertNull(started(controller.get()));
		assertTrue(controller.get().isFinishing());
	}

	@Test
	public void broughtToFrontStartsGameAfterBackToAppTimer()
	{
		Intent intent = launchIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		LoadActivity activity = start(intent, true).get();
		// The brought-to-front path waits longer: nothing has started at five seconds, but the
		// game has at six.
		wait(5);
		assertNull(started(activity));
		wait(1);
		assertStartedGame(activity);
	}

	@Test
	public void closingStartOrBackToAppAdStartsGame()
	{
		LoadActivity activity = start(launchIntent(), true).get();
		// A title other than StartAd or BackToApp starts nothing.
		activity.onInterstitialClose("ExitAd");
		assertNull(started(activity));
		activity.onInterstitialClose(activity.getString(R.string.StartAd));
		assertStartedGame(activity);

		activity = start(launchIntent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT), true).get();
		activity.onInterstitialClose(activity.getString(R.string.BackToApp));
		assertStartedGame(activity);
	}
}
