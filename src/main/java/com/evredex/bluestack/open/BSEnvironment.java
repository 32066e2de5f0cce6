/*
 * The environment the SDK runs against; initSdk receives it.
 */
package com.evredex.bluestack.open;

/**
 * SDK运行环境
 */
public enum BSEnvironment {
	DEVELOPMENT, ONLINE
}
