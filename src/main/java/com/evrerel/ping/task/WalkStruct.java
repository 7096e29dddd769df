/*
 * An empty class with no fields, methods or constructors declared.
 */
package com.evrerel.ping.task;

public class WalkStruct {
}
