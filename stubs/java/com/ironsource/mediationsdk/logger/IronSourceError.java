/*
 * Stand-in for the IronSource SDK's error type (see IronSource): the stand-in never fails, so it
 * carries nothing.
 */
package com.ironsource.mediationsdk.logger;

/**
 * Lacks the real class's error code and message.
 */
public class IronSourceError {
}
