/*
 * Stand-in for the IronSource SDK's placement of a rewarded video (see IronSource): nothing reads
 * it, so it carries nothing.
 */
package com.ironsource.mediationsdk.model;

/**
 * Lacks the real reward name and amount getters.
 */
public class Placement {
}
