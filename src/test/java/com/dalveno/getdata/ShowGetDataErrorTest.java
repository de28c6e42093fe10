/*
 * Exercises the three answer checks in ShowGetDataError on answers shaped as Code, Msg and Info,
 * and which of them toast the server's Msg. isOK refuses Code -1, with a toast. isCodeIsNot1
 * refuses Code 1, with a toast. isOkAndCodeIsNot1 accepts Code 0, refuses a missing Code and Code
 * -1 silently, and toasts on Code 1.
 */
package com.dalveno.getdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShowGetDataErrorTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Msg is "m" followed by the code, for example "m-1" for code -1, so the toast shows which
	 * answer caused it.
	 */
	private static String answer(int code) {
		return "{\"Code\":" + code + ",\"Msg\":\"m" + code + "\",\"Info\":[]}";
	}

	@Test
	public void isOkRefusesOnlyMinusOne() {
		assertTrue(ShowGetDataError.isOK(context, answer(1)));
		assertTrue(ShowGetDataError.isOK(context, answer(0)));
		// Codes 1 and 0 pass without any toast. The first toast in this test comes from the -1
		// answer.
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ShowGetDataError.isOK(context, answer(-1)));
		assertEquals("m-1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void codeOneShowsTheServersMessage() {
		assertTrue(ShowGetDataError.isCodeIsNot1(context, answer(0)));
		assertFalse(ShowGetDataError.isCodeIsNot1(context, answer(1)));
		assertEquals("m1", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void okAndNotOneNeedsCodeZero() {
		assertTrue(ShowGetDataError.isOkAndCodeIsNot1(context, answer(0)));
		assertFalse(ShowGetDataError.isOkAndCodeIsNot1(context, "{\"Msg\":\"none\"}"));
		assertFalse(ShowGetDataError.isOkAndCodeIsNot1(context, answer(-1)));
		// Neither the answer without Code nor the -1 answer shows a toast. Only the Code 1 answer
		// then shows "m1".
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ShowGetDataError.isOkAndCodeIsNot1(context, answer(1)));
		assertEquals("m1", ShadowToast.getTextOfLatestToast());
	}
}
