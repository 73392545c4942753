package com.obranix.matkaking;

public class SinglePanaBulkActivity extends UniversalBettingActivity {}
