package com.obranix.matkaking;

public class TriplePanaBoxActivity extends UniversalBettingActivity {}
