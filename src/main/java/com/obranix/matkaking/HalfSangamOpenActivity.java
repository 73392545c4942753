package com.obranix.matkaking;

public class HalfSangamOpenActivity extends UniversalBettingActivity {}
