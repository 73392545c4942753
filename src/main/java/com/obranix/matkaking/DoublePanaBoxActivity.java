package com.obranix.matkaking;

public class DoublePanaBoxActivity extends UniversalBettingActivity {}
