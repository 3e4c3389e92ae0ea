/*
 * Starts MainActivity with the test server and waits for both start-up answers to land: five
 * organs stored and an UpdateDialog showing. It then checks the flags the start leaves in
 * AppModel, that a non-empty client id is stored, and that A001's stored firstword is lower-case
 * b.
 */
package com.quateno.inquiry.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.quateno.inquiry.TestSupport;
import com.quateno.inquiry.model.AppModel;
import com.quateno.inquiry.views.UpdateDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The app's start. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.setUp();
	}

	@Test
	public void startSavesOrgansChecksVersionAndStoresClientId() {
		Robolectric.buildActivity(MainActivity.class).setup();

		// Both conditions are waited for together because the organ list and the version answer
		// arrive separately.
		TestSupport.waitUntil(() -> AppModel.getInstance().readOrganList().size() == 5
				&& ShadowDialog.getLatestDialog() instanceof UpdateDialog);
		Dialog update = ShadowDialog.getLatestDialog();
		assertTrue(update.isShowing());
		assertTrue(AppModel.getInstance().bCheckVersion);
		assertFalse(AppModel.getInstance().bIsLoadOrgList);
		String clientId = AppModel.getInstance().getClientId();
		assertTrue(clientId != null && !clientId.isEmpty());
		assertEquals("b", AppModel.getInstance().readOrganList().stream()
				.filter(o -> "A001".equals(o.get("organNo"))).findFirst().get().get("firstword"));
	}
}
