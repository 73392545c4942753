package com.obranix.matkaking;

public class TwoDigitPanelActivity extends UniversalBettingActivity {}
