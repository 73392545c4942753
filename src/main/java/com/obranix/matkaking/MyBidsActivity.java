package com.obranix.matkaking;

/** The my-bids screen, reached from the bottom navigation; it shows its name. */
public class MyBidsActivity extends BaseActivity {
}
