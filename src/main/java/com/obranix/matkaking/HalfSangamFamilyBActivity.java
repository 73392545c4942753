package com.obranix.matkaking;

public class HalfSangamFamilyBActivity extends UniversalBettingActivity {}
