package com.obranix.matkaking;

public class DoublePanaActivity extends UniversalBettingActivity {}
