package com.obranix.matkaking;

public class DpMotorActivity extends UniversalBettingActivity {}
