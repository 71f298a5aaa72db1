/*
 * Shows a dialog for one listing with its feature text above a CityCListingComposite, where the
 * user picks a cloud listing model. On OK, the chosen model's quotas are applied to the listing. A
 * quantity-expression command and a CloudListingZJCommand run as one macro inside a progress
 * dialog. Afterwards the composite's feature reference type is reset and the listing grid is
 * refreshed. The dialog closes only when nothing was selected or the run succeeded.
 */
package com.drametia.hycloud.listingextend;

import com.drametia.atom.comm.ServiceFactory;
import com.drametia.atom.cost.business.intf.IPrivilegeService;
import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.atom.cost.business.project.Project;
import com.drametia.atom.shell.command.speclisting.QtyExpressionListingCommand;
import com.drametia.atom.shell.speclisting.gridcomposite.ListingGridComposite;
import com.drametia.basic.ui.command.ProgressMacroCommand;
import com.drametia.basic.ui.command.UndoableCommand;
import com.drametia.basic.ui.grid.GridUtil;
import com.drametia.basic.ui.layout.LayOutUtil;
import com.drametia.basic.ui.progress.ProgressDialog;
import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.basic.ui.util.DialogAssistant;
import com.drametia.basic.ui.widget.HComposite;
import com.drametia.basic.ui.widget.HLabel;
import com.drametia.basic.ui.widget.HText;
import com.drametia.hycloud.command.CloudListingZJCommand;
import com.drametia.hycloud.command.CloudListingZJDealer;
import com.drametia.hycloud.models.ListingModel;
import com.drametia.mole.resourcemanager.define.ShareIcons;
import com.drametia.support.progress.IProgressTool;
import com.drametia.support.progress.JobProgress;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class CityCListingDialog extends  CommonDialog{
	/**
	 * The listing the user focused. It supplies the title, the feature text and the quantity
	 * expression, and it is passed to both commands on OK.
	 */
	private Listing listing;
	/**
	 * Created in createDialogArea and read in okPressed, so OK relies on the dialog area having
	 * been built.
	 */
	private CityCListingComposite cListingComposite;
	private ListingGridComposite listingGridComposite;
	
	public CityCListingDialog(Shell parentShell, Listing listing,ListingGridComposite listingGridComposite) {
		super(parentShell);
		
		// Adds maximize and resize to the inherited shell style so the grid can be enlarged.
		setShellStyle(getShellStyle() | SWT.MAX | SWT.RESIZE);
		
		this.listing = listing;
		this.listingGridComposite = listingGridComposite;
	}
	
	/**
	 * Creates and returns the contents of this dialog (except for the button
	 * bar).
	 *
	 * @param parent
	 *            the parent composite to contain the dialog area
	 * @return the dialog area control
	 */
	@Override
	protected Control createDialogArea(Composite parent) {

		// The inherited area is given a one-column layout, so the feature row sits above the
		// composite and the composite takes the remaining height.
		Composite composite = (Composite) super.createDialogArea(parent);
	
		GridLayout layout = LayOutUtil.createFillGridLayout();
		layout.marginWidth = 5;
		layout.numColumns = 1;
		composite.setLayout(layout);
		
		createListingFeaturePart(composite);
		createCLisingComposite(composite);
		return composite;
	}
	
	private void createCLisingComposite(Composite parent)
	{
		// The composite is built with the current user's ID from the privilege service, together
		// with the listing.
		IPrivilegeService uiService = ServiceFactory.createService(IPrivilegeService.class);
		cListingComposite = new CityCListingComposite(parent,uiService.getCurUserID(),listing);
		cListingComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		
	}
	
	private void createListingFeaturePart(Composite parent)
	{
		Composite composite = new HComposite(parent, SWT.NONE);
		GridLayout layout = LayOutUtil.createFillGridLayout();
		layout.marginTop = 5;
		layout.marginBottom =5;
		layout.numColumns = 2;
		composite.setLayout(layout);
		composite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

		HLabel label = new HLabel(composite,SWT.NONE);
		label.setText(" 项目特征 ");
		
		// The feature is shown read-only. The dialog only displays it and never writes it back.
		Text txtFeature = new HText(composite,SWT.BORDER);
		txtFeature.setEditable(false);
		txtFeature.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		txtFeature.setText(listing.getSingleLineFeature());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {

		// Both buttons pass false as the default flag, so neither becomes the shell's default
		// button.
		Button btnApply = createButton(parent, IDialogConstants.OK_ID,
				"确定", false);
		btnApply.setImage(ShareIcons.getIcons("ok.png"));
		Button btnCancel = createButton(parent, IDialogConstants.CANCEL_ID,
				"取消", false);
		btnCancel.setImage(ShareIcons.getIcons("cancel.png"));
	}

	
	
	@Override
	protected Point getInitialSize() {
		// The size is fixed at 760 by 600 and does not depend on content.
		return new Point(760, 600);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) {

		Display display = Display.getCurrent();
		Rectangle primaryMonitor = display.getPrimaryMonitor().getBounds();
		Rectangle rect = getShell().getBounds();
		// Centres on the primary monitor using the shell's current bounds, then shifts right by
		// 450. With a 1920x1080 monitor at 0,0 and a 760x600 shell: x = (1920-760)/2+450 = 1030
		// and y = (1080-600)/2 = 240.
		int x = primaryMonitor.x + (primaryMonitor.width - rect.width) / 2 + 450;
		int y = primaryMonitor.y + (primaryMonitor.height - rect.height) / 2;
		return new Point(x, y);
	}
	
	@Override
	protected void configureShell(Shell newShell) {

		super.configureShell(newShell);

		newShell.setText(" 清单编码 ：" + listing.getCode() + "    清单名称：" + listing.getName());
	}
	
	@Override
	protected void okPressed() {
		
		// This cast holds because the opening action only creates the dialog when the root is a
		// Project.
		Project project = (Project) listing.getRoot();
		CloudListingZJDealer.FeaturRefType type = null;
		// When either listings or listing features are locked, the type is forced to NONE and the
		// composite's choice is ignored.
		if(project.isListingLock()||project.isListingFeatureLock()){
			type = CloudListingZJDealer.FeaturRefType.NONE;
		}else{
			type = cListingComposite.getType();
		}
		// These run in this order on every OK, even when citing failed and the dialog stays open.
		// The reset and grid refresh follow whatever the command changed.
		citeListingQuotas(type);
		cListingComposite.remFeaturRefType();
		GridUtil.refreshGrid(listingGridComposite.getGridTreeViewer());
	}
	
	private void citeListingQuotas(final CloudListingZJDealer.FeaturRefType type) {
		
		// With no selected model there is nothing to cite, so the dialog just closes.
		final ListingModel targetListing = cListingComposite.getSelectItem();
		if (targetListing == null) {
			super.okPressed();
			return;
		}
		// The expression is read before the run and given to the command placed first in the
		// macro, so it reapplies the value from before the ZJ command runs.
		final String totalQtyExpr = listing.getQtyExprStr();
		// The selected model's child count becomes the macro's redo and undo work count for
		// progress reporting.
		final int count = targetListing.getChildrenCount();
		ProgressDialog dialog = new ProgressDialog(getShell(),"引用清单云组价");
		try {
			dialog.run(true, false, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {

					// UNKNOWN gives an indeterminate progress bar; the work counts are set on the
					// macro below.
					monitor.beginTask("引用中…", IProgressMonitor.UNKNOWN);
					// One progress tool wraps the monitor and is shared by the ZJ command and the
					// macro, so both report to the same dialog.
					IProgressTool progressTool = new JobProgress(monitor);
					CloudListingZJCommand listingZJCommand = new CloudListingZJCommand(listing,targetListing,type);
					listingZJCommand.setProgressTool(progressTool);
					// Both commands go into one macro, which is run through execute as a single
					// unit.
					ProgressMacroCommand  macroCommands = new ProgressMacroCommand("引用相同清单云组价",progressTool);
					macroCommands.addCommands(new UndoableCommand[]{new QtyExpressionListingCommand(listing,totalQtyExpr)});
					macroCommands.addCommands(new UndoableCommand[]{listingZJCommand});
					macroCommands.setRedoWorkCount(count);
					macroCommands.setUndoWorkCount(count);
					execute(macroCommands);
					monitor.done();
				}
			});

			// The dialog closes only if the run ends without an exception. Otherwise the failure is
			// shown and the dialog stays open.
			super.okPressed();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			// The wrapped exception's message is shown to the user, and super.okPressed is skipped
			// so the dialog stays open.
			DialogAssistant.openInfomation(e.getTargetException().getMessage());
		} catch (InterruptedException e) {
			// An interrupted run is only printed; the dialog also stays open.
			e.printStackTrace();
		}
	}

}
