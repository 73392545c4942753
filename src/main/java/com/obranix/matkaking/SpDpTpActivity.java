package com.obranix.matkaking;

public class SpDpTpActivity extends UniversalBettingActivity {}
