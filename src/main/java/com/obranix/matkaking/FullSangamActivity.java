package com.obranix.matkaking;

public class FullSangamActivity extends UniversalBettingActivity {}
