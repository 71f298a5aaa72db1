/*
 * Runs all four cloud actions against a new, empty workbench directory and checks that each one
 * reports a message through the auto-answer hook instead of opening a shell. After the actions,
 * the test compares the recorded messages, the shell count taken beforehand and the null service
 * addresses. It then writes a hycloud.conf into that same directory and shows that the next call
 * picks the server address up from it.
 */
package com.drametia.hycloud.extend.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.project.material.MaterialComposite;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.action.SaveQuotaListing2CloudAction;
import com.drametia.hycloud.listingextend.CityCListingAction;
import com.drametia.hycloud.listingextend.HyCloundUtil;
import com.drametia.hycloud.materialextend.SaveMate2CloudAction;
import com.drametia.hycloud.materialextend.SearchPriceOnlineAction;

/** With no hycloud.conf in the workbench path each action shows its message and opens nothing. */
class CloudConfigurationTest {

	@Test
	void actionsWithoutConfigurationOpenNothing() throws Exception {
		Path workbench = Files.createTempDirectory("workbench");
		// The actions look for hycloud.conf under workbench.path, so the property must point at
		// the empty directory before any of them runs.
		System.setProperty("workbench.path", workbench.toString());
		HostData.load("../example/host-data.json");
		List<String> messages = new ArrayList<String>();
		// Every message is recorded; List.add returns true here, so the hook always answers 0.
		DialogAssistant.autoAnswer = m -> messages.add(m) ? 0 : 1;
		Display display = Display.getDefault();
		Shell shell = new Shell(display);
		shell.setLayout(new FillLayout());
		ListingGridComposite listings = new ListingGridComposite(shell, SWT.NONE);
		MaterialComposite materials = new MaterialComposite(shell, SWT.NONE);
		listings.getGridTreeViewer().setSelection(new StructuredSelection(listings.getGrid().getItem(1).getData()));
		materials.getGrid().setSelection(materials.getGrid().getItem(0));
		// Baseline count: an equal count after the actions shows that none of them left a dialog
		// open.
		int shells = display.getShells().length;

		new SaveQuotaListing2CloudAction().doAction(listings);
		new CityCListingAction().doAction(listings);
		new SaveMate2CloudAction().doAction(materials);
		new SearchPriceOnlineAction().doAction(materials);

		// The two listing actions give one text and the two material actions another, in the order
		// of the calls above.
		assertEquals(List.of("云服务连接失败", "云服务连接失败", "无配置信息", "无配置信息"), messages);
		assertEquals(shells, display.getShells().length);
		assertNull(CloudSeviceAssistant.getInstance().getBcURL());
		// the server address is read again while it is empty
		assertNull(HyCloundUtil.getServerURL());
		// After the file is written, getServerURL returns its SYS_SERVICE value, so the earlier
		// null was not kept.
		Files.write(workbench.resolve("hycloud.conf"), "SYS_URL=http://127.0.0.1:1/\nSYS_SERVICE=hycloud/\n".getBytes(StandardCharsets.UTF_8));
		assertEquals("hycloud/", HyCloundUtil.getServerURL());
		shell.dispose();
	}
}
