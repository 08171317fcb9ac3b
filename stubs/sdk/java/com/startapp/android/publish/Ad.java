/*
 * Stand-in for the StartApp SDK's Ad: the ad a load reports on.
 */
package com.startapp.android.publish;

public class Ad {
}
