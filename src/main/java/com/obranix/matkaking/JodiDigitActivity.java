package com.obranix.matkaking;

public class JodiDigitActivity extends UniversalBettingActivity {}
