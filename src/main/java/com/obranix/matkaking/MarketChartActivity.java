package com.obranix.matkaking;

/** The market chart screen, reached from the bottom navigation; it shows its name. */
public class MarketChartActivity extends BaseActivity {
}
