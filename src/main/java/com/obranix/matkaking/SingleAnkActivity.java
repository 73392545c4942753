package com.obranix.matkaking;

public class SingleAnkActivity extends UniversalBettingActivity {}
