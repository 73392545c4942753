package com.obranix.matkaking;

public class FullSangamFamilyActivity extends UniversalBettingActivity {}
