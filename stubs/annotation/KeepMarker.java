/* Stand-in for the ad SDK's keep marker annotation (marks a type that code shrinking must keep). */
package annotation;

public @interface KeepMarker {}
