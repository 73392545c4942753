package com.obranix.matkaking;

public class AllInOneActivity extends UniversalBettingActivity {}
