/*
 * Checks that the quota-library panel lists the cloud library spec only once the cloud service
 * answers, and only once even when items are added twice. It reserves a free port and writes a
 * hycloud.conf naming that port into a temporary workbench directory. It then loads host data and
 * builds the panel with the cloud action. The number of "云定额库" specs in QuotaDefSingleton is 0
 * while nothing listens on the port, and 1 after CloudServiceStub starts there and addComboItems
 * runs twice.
 */
package com.drametia.hycloud.quotaextend;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

import com.drametia.atom.cost.business.listing.QuotaDefSingleton;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.extensionpoint.ComboItemExtendModel;
import com.drametia.atom.shell.quota.composite.QuotaDBComposite;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.sun.net.httpserver.HttpServer;

import cloudservice.CloudServiceStub;

/** Its own JVM: hycloud.conf names a port where nothing answers until the stand-in starts there. */
class QueryCloudQuotaComboTest {

	@Test
	void addsCloudLibraryOnlyWhileServiceAnswersAndOnce() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		Path dir = Files.createTempDirectory("workbench");
		Files.writeString(dir.resolve("hycloud.conf"), "SYS_URL=http://127.0.0.1:" + port + "/\nSYS_SERVICE=hycloud/\n");
		// Set before HostData and the panel are created, naming the directory that holds the
		// hycloud.conf written above.
		System.setProperty("workbench.path", dir.toString());
		HostData.load("../example/host-data.json");
		Shell shell = new Shell(Display.getDefault());
		QuotaDBComposite panel = new QuotaDBComposite(shell, SWT.NONE);
		QueryCloudQuotaAction action = new QueryCloudQuotaAction();
		List<ComboItemExtendModel> models = List.of(new ComboItemExtendModel("cloud", "云定额库", "云定额库", "云定额库"));
		panel.addComboExtend(action, models);
		// No service is listening yet, so registering the extension must not add the cloud spec.
		assertEquals(0, cloudSpecs());
		HttpServer server = CloudServiceStub.start(port, "../example/cloud-seed.json");
		// The second call must not add the spec again: the count below stays at 1, not 2.
		action.addComboItems(panel, models);
		action.addComboItems(panel, models);
		assertEquals(1, cloudSpecs());
		server.stop(0);
		shell.dispose();
	}

	/**
	 * Counts the specs among all quota specs whose name equals "云定额库" exactly.
	 */
	private static int cloudSpecs() {
		int n = 0;
		for (AvailableQuotaSpecialty spec : QuotaDefSingleton.getAllQuotaSpecs())
			if ("云定额库".equals(spec.getSpec()))
				n++;
		return n;
	}
}
