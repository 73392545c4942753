package com.obranix.matkaking;

public class JodiDigitBoxActivity extends UniversalBettingActivity {}
