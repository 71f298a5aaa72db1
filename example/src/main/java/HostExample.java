/*
 * Opens a desktop window on one project loaded from the JSON file named on the command line, and
 * wires the plug-in's cloud actions into it the way the host does. The constructor builds four
 * panels in nested sash forms, then gives the listing grid and both material views context menus
 * whose items create a fresh action on each click and pass it the view. The quota-library panel
 * gets a cloud combo entry, and the menu bar offers undo, redo and material selection. Undo and
 * redo refresh the views, which read the project again through the shared command stack.
 */
import java.util.Collections;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;

import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.cost.host.HostData;
import com.drametia.atom.shell.extensionpoint.ComboItemExtendModel;
import com.drametia.atom.shell.listingconv.query.OptionParams;
import com.drametia.atom.shell.listingconv.query.SelectionDialog;
import com.drametia.atom.shell.project.material.MaterialComposite;
import com.drametia.atom.shell.quota.composite.QuotaDBComposite;
import com.drametia.atom.shell.quotaconv.content.ContentTableComposite;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.command.CommandStack;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.hycloud.action.SaveQuotaListing2CloudAction;
import com.drametia.hycloud.listingextend.CityCListingAction;
import com.drametia.hycloud.materialextend.QueryCloudMateAction;
import com.drametia.hycloud.materialextend.SaveMate2CloudAction;
import com.drametia.hycloud.materialextend.SearchPriceOnlineAction;
import com.drametia.hycloud.quotaextend.QueryCloudQuotaAction;

/**
 * Does the host's part for the plug-in on one project: HostExample host-data.json
 * The cloud service is the one hycloud.conf in the workbench path (-Dworkbench.path=DIR) names.
 */
public class HostExample {

	private final Shell shell;
	private final ListingGridComposite listingGrid;
	private final ContentTableComposite contentTable;
	private final MaterialComposite materialGrid;
	private final QuotaDBComposite quotaDB;

	public static void main(String[] args) throws Exception {
		// Without the data file argument the program prints its usage and exits with status 2
		// before any widget exists.
		if (args.length < 1) {
			System.out.println("用法: HostExample <主机数据 host-data.json>");
			System.exit(2);
		}
		Project project = HostData.load(args[0]);
		Display display = new Display();
		// as the host does, what an action leaves unhandled is shown as a message
		Window.setExceptionHandler(e -> DialogAssistant.openInfomation(e.getMessage()));
		HostExample host = new HostExample(display, project);
		host.shell.open();
		// A RuntimeException thrown while one event is dispatched is shown as a message and the
		// loop goes on, so a failing action leaves the window open.
		while (!host.shell.isDisposed()) {
			try {
				if (!display.readAndDispatch())
					display.sleep();
			} catch (RuntimeException e) {
				DialogAssistant.openInfomation(e.getMessage());
			}
		}
		// The display is disposed only after the loop sees the shell disposed.
		display.dispose();
	}

	public HostExample(Display display, Project project) {
		shell = new Shell(display);
		shell.setText("工程: " + project.getName());
		shell.setLayout(new FillLayout());
		shell.setSize(1280, 800);
		// The main sash splits top and bottom rows, and each row's horizontal sash splits two
		// titled groups, one per panel.
		SashForm main = new SashForm(shell, SWT.VERTICAL);
		SashForm top = new SashForm(main, SWT.HORIZONTAL);
		listingGrid = new ListingGridComposite(group(top, "分部分项"), SWT.NONE);
		quotaDB = new QuotaDBComposite(group(top, "定额库"), SWT.NONE);
		SashForm bottom = new SashForm(main, SWT.HORIZONTAL);
		contentTable = new ContentTableComposite(group(bottom, "定额含量"), SWT.NONE);
		materialGrid = new MaterialComposite(group(bottom, "人材机汇总"), SWT.NONE);
		// Weights 3:2 give the first child three fifths of the space, so the listing grid gets
		// about 768 of the 1280 pixels in width and the top row about 480 of the 800 in height,
		// less the sash and frame.
		top.setWeights(3, 2);
		main.setWeights(3, 2);

		// the focused quota's contents
		listingGrid.getGrid().addListener(SWT.Selection, e -> showFocusedQuota());

		// the views' menus, each action created and called as the host calls it
		Menu listingMenu = new Menu(listingGrid.getGrid());
		item(listingMenu, "保存到云", () -> new SaveQuotaListing2CloudAction().doAction(listingGrid));
		item(listingMenu, "引用清单云组价", () -> new CityCListingAction().doAction(listingGrid));
		listingGrid.getGrid().setMenu(listingMenu);
		// Both views get the same two items on their own menu; the grid owns the menu, but the
		// action receives the view object itself, chosen by identity.
		for (Object view : new Object[] { contentTable, materialGrid }) {
			Control grid = view == contentTable ? contentTable.getGrid() : materialGrid.getGrid();
			Menu menu = new Menu(grid);
			item(menu, "另存为云材料", () -> new SaveMate2CloudAction().doAction(view));
			item(menu, "在线询价", () -> new SearchPriceOnlineAction().doAction(view));
			grid.setMenu(menu);
		}

		// the quota-library panel takes 云定额库 from the plug-in's combo extension
		quotaDB.addComboExtend(new QueryCloudQuotaAction(),
				Collections.singletonList(new ComboItemExtendModel("cloudQuota", "云定额库", "云定额库", "云上保存的定额")));

		Menu bar = new Menu(shell, SWT.BAR);
		Menu edit = cascade(bar, "编辑");
		// Each undo or redo is followed by refresh so every panel shows the project as the command
		// stack left it.
		MenuItem undo = item(edit, "撤销\tCtrl+Z", () -> {
			CommandStack.undo();
			refresh();
		});
		// SWT.MOD1 is Ctrl on Windows and Linux and Command on macOS; the text after the tab only
		// labels the item.
		undo.setAccelerator(SWT.MOD1 + 'Z');
		MenuItem redo = item(edit, "重做\tCtrl+Y", () -> {
			CommandStack.redo();
			refresh();
		});
		redo.setAccelerator(SWT.MOD1 + 'Y');
		// The enabled state is set again each time the Edit menu opens, so it follows the command
		// stack without any listener on it.
		edit.addListener(SWT.Show, e -> {
			undo.setEnabled(CommandStack.canUndo());
			redo.setEnabled(CommandStack.canRedo());
		});
		Menu material = cascade(bar, "材料");
		item(material, "选择材料", this::selectMaterial);
		shell.setMenuBar(bar);
	}

	/** The host's selection dialog with the plug-in's cloud material tab; the receiver prints each insertion. */
	public void selectMaterial() {
		// The receiver only prints the operation with the material's number and name; it casts
		// each inserted object to MaterialDataModel.
		SelectionDialog dialog = new SelectionDialog(shell, "选择材料", (data, operation) -> {
			MaterialDataModel mate = (MaterialDataModel) data;
			System.out.println("插入材料: " + operation + " " + mate.getNumber() + " " + mate.getName());
		}, new OptionParams(true, true, true));
		dialog.addTab("云材料", new QueryCloudMateAction());
		dialog.open();
	}

	/** After Undo/Redo: the views show the project again. */
	private void refresh() {
		// The listing grid is refreshed before the focused quota is read again, so the content
		// table follows the rows as they now stand.
		listingGrid.refresh();
		showFocusedQuota();
		materialGrid.refresh();
	}

	private void showFocusedQuota() {
		// A focused listing, or no focused row, is not a Quota and clears the content table by
		// passing null.
		Object focused = listingGrid.getFocusItem();
		contentTable.setQuota(focused instanceof Quota ? (Quota) focused : null);
	}

	public Shell getShell() {
		return shell;
	}

	/**
	 * FillLayout makes the single panel inside the group fill it.
	 */
	private static Group group(SashForm parent, String title) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(title);
		group.setLayout(new FillLayout());
		return group;
	}

	/**
	 * The drop-down menu belongs to the new cascade item and is returned so items can be added to
	 * it.
	 */
	private static Menu cascade(Menu bar, String text) {
		MenuItem item = new MenuItem(bar, SWT.CASCADE);
		item.setText(text);
		Menu menu = new Menu(item);
		item.setMenu(menu);
		return menu;
	}

	/**
	 * The item is returned so a caller can set its accelerator or enabled state.
	 */
	private static MenuItem item(Menu menu, String text, Runnable action) {
		MenuItem item = new MenuItem(menu, SWT.PUSH);
		item.setText(text);
		item.addListener(SWT.Selection, e -> action.run());
		return item;
	}
}
