package com.obranix.matkaking;

/**
 * The Double Pana Box bid screen; it uses UniversalBettingActivity's rows and callback.
 */
public class DoublePanaBoxActivity extends UniversalBettingActivity {
}
