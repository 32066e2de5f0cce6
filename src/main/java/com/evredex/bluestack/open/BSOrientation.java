/*
 * The orientation the SDK screens use: fixed portrait, fixed landscape, or following the sensor.
 * Config keeps the chosen value.
 */
package com.evredex.bluestack.open;

/**
 * SDK界面的屏幕方向
 */
public enum BSOrientation {
	PORTRAIT, LANDSCAPE, SENSOR
}
