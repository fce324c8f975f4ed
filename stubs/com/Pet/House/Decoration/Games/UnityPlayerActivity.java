/*
 * Stand-in for the Unity engine's player activity, where the game itself runs; the engine is not
 * rebuilt here. LoadActivity starts it, handing on its launch extras.
 */
package com.Pet.House.Decoration.Games;

import android.app.Activity;

public class UnityPlayerActivity extends Activity
{}
