package com.obranix.matkaking;

public class TriplePanaActivity extends UniversalBettingActivity {}
