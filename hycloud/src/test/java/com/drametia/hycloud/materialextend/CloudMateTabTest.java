/*
 * Tests the cloud material tab QueryCloudMateAction in two settings. Inside a SelectionDialog,
 * queries, 清空, Enter in a text field, rows-per-page and 下一页 change the grid, and a double-click
 * hands the selected rows to the receiver. Bare in a CTabFolder, the grid's menu items and
 * doDoubleClickAction hand rows by operation. The receiver records "operation number" strings in
 * got, which both tests compare. show flattens the grid's numbers and pager state into one string
 * for comparison.
 */
package com.drametia.hycloud.materialextend;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.window.Window;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.TreeItem;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.drametia.atom.shell.listingconv.query.OptionParams;
import com.drametia.atom.shell.listingconv.query.SelectionDialog;
import com.drametia.atom.shell.util.inf.ISelectionDialogReceiver;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.pagebar.PageBarComposite;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.util.OperationType;
import com.drametia.hycloud.CloudTestSupport;

class CloudMateTabTest {

	/**
	 * An instance field, so each test starts with an empty list.
	 */
	private final List<String> got = new ArrayList<>();
	/**
	 * Records the operation followed by the material number, for example INSERT U0104.
	 */
	private final ISelectionDialogReceiver receiver = (data, op) -> got.add(op + " " + ((MaterialDataModel) data).getNumber());

	@BeforeAll
	static void start() throws Exception {
		CloudTestSupport.start();
	}

	@Test
	void searchesPagesAndHandsTheDoubleClickedRowsToTheReceiver() {
		SelectionDialog dialog = new SelectionDialog(new Shell(Display.getDefault()), "选择材料", receiver, new OptionParams(true, true, true));
		QueryCloudMateAction tab = new QueryCloudMateAction();
		dialog.addTab("云材料", tab);
		List<String> seen = new ArrayList<>();
		// dialog.open blocks, so all steps run from this callback once the dialog's shell exists.
		CloudTestSupport.onNextShell(shell -> {
			Grid grid = tab.getControlGrid();
			// Text fields in tree order: the test types 防水 into index 1, C15 into index 2 and U01
			// into index 0.
			List<Text> texts = find(shell, Text.class, new ArrayList<>());
			seen.add(show(grid));
			texts.get(1).setText("防水");
			CloudTestSupport.press(shell, "查询");
			seen.add(show(grid));
			CloudTestSupport.press(shell, "清空");
			texts.get(2).setText("C15");
			shell.forceActive();
			texts.get(2).setFocus();
			// Real key events go to the control that has focus, so the shell is activated and the
			// field focused first. The timers let the dialog's loop run before the keys are posted
			// and again before the result is read at 1500 ms.
			shell.getDisplay().timerExec(500, () -> {
				for (int type : new int[] { SWT.KeyDown, SWT.KeyUp }) {
					Event key = new Event();
					key.type = type;
					key.keyCode = SWT.CR;
					key.character = '\r';
					shell.getDisplay().post(key);
				}
			});
			shell.getDisplay().timerExec(1500, () -> {
				seen.add(show(grid));
				texts.get(2).setText("");
				texts.get(0).setText("U01");
				// With the code filter U01 the 11 rows U0101…U0111 split 10 and 1, hence pages 1/2
				// and then 2/2.
				Combo rows = find(shell, Combo.class, new ArrayList<>()).get(0);
				rows.select(0);
				rows.notifyListeners(SWT.Selection, new Event());
				seen.add(show(grid));
				CloudTestSupport.press(shell, "下一页");
				seen.add(show(grid));
				// Switching from 增加 to 插入 makes the double-click hand INSERT.
				CloudTestSupport.findButton(shell, "增加").setSelection(false);
				CloudTestSupport.findButton(shell, "插入").setSelection(true);
				CloudTestSupport.press(shell, "刷新");
				// Rows 3 and 1 are selected in that order, and got shows U0104 before U0102, so
				// the dialog hands rows in selection order.
				grid.setSelection(new TreeItem[] { grid.getItem(3), grid.getItem(1) });
				grid.notifyListeners(SWT.DefaultSelection, new Event());
			});
		});
		assertEquals(Window.OK, dialog.open());
		assertEquals(List.of("U0001 U0101 U0102 U0103 U0104 U0105 U0106 U0107 U0108 U0109 U0110 U0111 1/1", "U0001 U0101 U0105 U0111 1/1", "U0103 1/1",
				"U0101 U0102 U0103 U0104 U0105 U0106 U0107 U0108 U0109 U0110 1/2", "U0111 2/2"), seen);
		assertEquals(List.of("INSERT U0104", "INSERT U0102"), got);
	}

	@Test
	void outsideADialogTheMenuAndDoubleClickHandRowsByTheOrderRules() {
		List<String> messages = new ArrayList<>();
		// Every message is recorded and answered 0.
		DialogAssistant.autoAnswer = m -> {
			messages.add(m);
			return 0;
		};
		CTabFolder folder = new CTabFolder(new Shell(Display.getDefault()), SWT.NONE);
		QueryCloudMateAction tab = new QueryCloudMateAction();
		// The map supplies the tab item, the receiver and the options in place of a dialog.
		tab.createTabItemControl(Map.of("CONTROL_KEY", new CTabItem(folder, SWT.NONE), "RECEIVER_KEY", receiver, "OPTION_KEY",
				new OptionParams(true, true, false)));
		// Fills the grid with no query; the row numbers match the dialog's first page.
		tab.refreshControl();
		Grid grid = tab.getControlGrid();
		grid.setSelection(new TreeItem[] { grid.getItem(3), grid.getItem(1) });
		// Fires every menu item in order. ADD hands the two rows in ascending order (U0101,
		// U0103), and INSERT hands them in descending order (U0103, U0101).
		for (MenuItem item : grid.getMenu().getItems())
			item.notifyListeners(SWT.Selection, new Event());
		grid.setSelection(grid.getItem(2));
		tab.doDoubleClickAction(null);
		tab.doDoubleClickAction(OperationType.REPLACE);
		assertEquals(List.of("ADD U0101", "ADD U0103", "INSERT U0103", "INSERT U0101", "ADD U0102", "REPLACE U0102"), got);
		assertEquals(List.of("只能选择一条数据！"), messages);

		QueryCloudMateAction single = new QueryCloudMateAction();
		// With all options false and no receiver, the grid is single-select and has no menu.
		single.createTabItemControl(Map.of("CONTROL_KEY", new CTabItem(folder, SWT.NONE), "OPTION_KEY", new OptionParams(false, false, false)));
		assertEquals(0, single.getControlGrid().getStyle() & SWT.MULTI);
		assertNull(single.getControlGrid().getMenu());
	}

	/**
	 * Space-separated material numbers, then current/total page from the first PageBarComposite in
	 * the grid's shell.
	 */
	private static String show(Grid grid) {
		StringBuilder rows = new StringBuilder();
		for (TreeItem item : grid.getItems())
			rows.append(((MaterialDataModel) item.getData()).getNumber()).append(' ');
		PageBarComposite pager = find(grid.getShell(), PageBarComposite.class, new ArrayList<>()).get(0);
		return rows.toString() + pager.getCurrentPage() + "/" + pager.getTotalPage();
	}

	/**
	 * Depth-first over the children, collecting matches in tree order; a matching composite is not
	 * searched further.
	 */
	private static <T> List<T> find(Composite parent, Class<T> type, List<T> found) {
		for (Control control : parent.getChildren()) {
			if (type.isInstance(control))
				found.add(type.cast(control));
			else if (control instanceof Composite)
				find((Composite) control, type, found);
		}
		return found;
	}
}
