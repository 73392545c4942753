package com.obranix.matkaking;

public class HalfSangamCloseActivity extends UniversalBettingActivity {}
