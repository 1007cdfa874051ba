// Stand-in for the MMU ad mediation SDK, which is not in the tree: the banner sizes a host asks for.
// The stand-in host asks for one, the automatic size that fits the screen.
package com.telnenor.config;

public enum MMUSize {
    MMUAutomaticScreen
}
