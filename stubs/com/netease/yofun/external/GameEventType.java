/*
 * Stand-in for the game-platform SDK's game event types; only the one the game reports.
 */
package com.netease.yofun.external;

public enum GameEventType {
    LOGIN_SUCCESS
}
