package com.obranix.matkaking;

public class DoublePanaBulkActivity extends UniversalBettingActivity {}
