/*
 * Stand-in for the Market licensing library's checker, under the name newgolf calls it by.
 * Nothing in this version creates one; a() is the release newgolf calls on quit.
 */
package com.android.vending.licensing;

public class j {
	public void a() {
	}
}
