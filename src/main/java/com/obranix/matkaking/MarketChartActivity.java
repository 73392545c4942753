package com.obranix.matkaking;

public class MarketChartActivity extends BaseActivity {}
