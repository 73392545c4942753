package com.obranix.matkaking;

public class SingleDigitBoxActivity extends UniversalBettingActivity {}
