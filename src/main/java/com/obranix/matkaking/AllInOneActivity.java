package com.obranix.matkaking;

/**
 * The All In One bid screen; it uses UniversalBettingActivity's rows and callback.
 */
public class AllInOneActivity extends UniversalBettingActivity {
}
