package com.drametia.hycloud;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.drametia.atom.cost.host.HostData;

import cloudservice.CloudServiceStub;

/** Starts the cloud stand-in and the host data once a JVM; helps a test answer a modal shell. */
public class CloudTestSupport {

	private static int port;

	/** Stand-in on a free port with the example seed, hycloud.conf in a temp workbench path, the sample project. */
	public static synchronized int start() throws Exception {
		if (port != 0)
			return port;
		port = CloudServiceStub.start(0, "../example/cloud-seed.json").getAddress().getPort();
		Path dir = Files.createTempDirectory("workbench");
		Files.write(dir.resolve("hycloud.conf"), ("SYS_URL=http://127.0.0.1:" + port + "/\nSYS_SERVICE=hycloud/\n").getBytes(StandardCharsets.UTF_8));
		System.setProperty("workbench.path", dir.toString());
		HostData.load("../example/host-data.json");
		return port;
	}

	/** Runs action on the next shell that opens (polled on the UI thread), e.g. inside a modal open(). */
	public static void onNextShell(Consumer<Shell> action) {
		Display display = Display.getDefault();
		List<Shell> before = Arrays.asList(display.getShells());
		display.timerExec(100, new Runnable() {
			public void run() {
				for (Shell shell : display.getShells())
					if (!before.contains(shell) && shell.isVisible()) {
						action.accept(shell);
						return;
					}
				display.timerExec(100, this);
			}
		});
	}

	/** Presses the button with this text (mnemonics ignored) in the shell, or fails. */
	public static void press(Shell shell, String text) {
		Button button = findButton(shell, text);
		if (button == null)
			throw new AssertionError("no button " + text + " in " + shell.getText());
		button.notifyListeners(SWT.Selection, null);
	}

	/** The first control of this type under parent, depth first, or null. */
	public static <T> T find(Composite parent, Class<T> type) {
		for (Control c : parent.getChildren()) {
			T t = type.isInstance(c) ? type.cast(c) : c instanceof Composite ? find((Composite) c, type) : null;
			if (t != null)
				return t;
		}
		return null;
	}

	public static Button findButton(Composite parent, String text) {
		for (Control c : parent.getChildren()) {
			if (c instanceof Button && ((Button) c).getText().replace("&", "").equals(text))
				return (Button) c;
			if (c instanceof Composite) {
				Button b = findButton((Composite) c, text);
				if (b != null)
					return b;
			}
		}
		return null;
	}
}
