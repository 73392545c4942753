package com.obranix.matkaking;

public class SingleDigitBulkActivity extends UniversalBettingActivity {}
