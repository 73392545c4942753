package com.obranix.matkaking;

public class RedBracketActivity extends UniversalBettingActivity {}
