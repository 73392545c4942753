package com.obranix.matkaking;

public class HalfSangamFamilyAActivity extends UniversalBettingActivity {}
