package com.obranix.matkaking;

public class JodiBulkActivity extends UniversalBettingActivity {}
