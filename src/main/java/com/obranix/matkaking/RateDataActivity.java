package com.obranix.matkaking;

/** The game rates screen, reached from the bottom navigation; it shows its name. */
public class RateDataActivity extends BaseActivity {
}
