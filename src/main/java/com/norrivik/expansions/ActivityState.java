package com.norrivik.expansions;

/**
 * The activity's life-cycle steps that EngineActivity passes to the expansions.
 */
public enum ActivityState {
	CREATE, START, RESUME, PAUSE, STOP, DESTROY
}
