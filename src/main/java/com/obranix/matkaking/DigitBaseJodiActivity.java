package com.obranix.matkaking;

public class DigitBaseJodiActivity extends UniversalBettingActivity {}
