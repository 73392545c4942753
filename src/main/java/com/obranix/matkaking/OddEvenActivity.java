package com.obranix.matkaking;

public class OddEvenActivity extends UniversalBettingActivity {}
