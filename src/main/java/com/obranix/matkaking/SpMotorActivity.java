package com.obranix.matkaking;

public class SpMotorActivity extends UniversalBettingActivity {}
