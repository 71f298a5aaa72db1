// Stand-in for the host's dialog that saves a quota into a quota library (the form, then the subclass's checks).
package com.drametia.atom.shell.custquota;

import com.drametia.atom.cost.business.listing.Quota;
import com.drametia.atom.cost.business.listing.QuotaDefSingleton;
import com.drametia.atom.transfer.listing.model.AvailableQuotaSpecialty;
import com.drametia.atom.transfer.listing.model.QuotaDataModel;
import com.drametia.basic.ui.util.CommonDialog;
import com.drametia.basic.ui.util.DialogAssistant;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SaveCustQuotaDialog extends CommonDialog {

	/** Dialog heights without and with the conflict area. */
	protected static final int Y1 = 300;
	protected static final int Y2 = 560;
	protected int POINT_DETEAIL_Y = Y1;
	protected List<MaterialToSave> materialToSaveList = new ArrayList<MaterialToSave>();

	private final String sectionCode;
	private final QuotaDataModel quotaDataModel;
	private final Quota quota;
	private Combo cboQuotaSpec;
	private Text txtNumber;
	private Text txtName;
	private Text txtUnit;
	private Text txtPrice;

	public SaveCustQuotaDialog(Shell parentShell, boolean isEdit, String sectionCode, QuotaDataModel quotaDataModel, Quota quota) {
		super(parentShell);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		this.sectionCode = sectionCode;
		this.quotaDataModel = quotaDataModel;
		this.quota = quota;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("保存为补充定额");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Group form = new Group(area, SWT.NONE);
		form.setText("定额信息");
		form.setLayout(new GridLayout(2, false));
		form.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		new Label(form, SWT.NONE).setText("定额库");
		cboQuotaSpec = new Combo(form, SWT.READ_ONLY);
		cboQuotaSpec.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		initCombo();
		txtNumber = createText(form, "定额编号", quotaDataModel.getNumber());
		txtName = createText(form, "定额名称", quotaDataModel.getName());
		txtUnit = createText(form, "单位", quotaDataModel.getUnit());
		txtPrice = createText(form, "单价", quotaDataModel.getPrice() == null ? "" : String.valueOf(quotaDataModel.getPrice()));
		createConfilictComposite(area);
		return area;
	}

	private static Text createText(Composite parent, String label, String value) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(value == null ? "" : value);
		return text;
	}

	/** Offers the system quota libraries; each item's data (keyed by its text) is the library spec. */
	protected void initCombo() {
		for (AvailableQuotaSpecialty spec : QuotaDefSingleton.getAllQuotaSpecs()) {
			cboQuotaSpec.add(spec.getSpec());
			cboQuotaSpec.setData(spec.getSpec(), spec.getSpec());
			if (spec.getSpec().equals(quotaDataModel.getSpec()))
				cboQuotaSpec.select(cboQuotaSpec.getItemCount() - 1);
		}
		if (cboQuotaSpec.getSelectionIndex() < 0 && cboQuotaSpec.getItemCount() > 0)
			cboQuotaSpec.select(0);
	}

	/** Hook for the area listing conflicting materials; none here. */
	protected void createConfilictComposite(Composite parent) {
	}

	/** Hook: true (after telling the user) when the library already holds the number. */
	protected boolean exitBCQuotaCode(StringBuffer message) {
		return false;
	}

	/** Hook: false keeps the dialog open. */
	protected boolean validateCanSave() {
		return true;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(820, POINT_DETEAIL_Y);
	}

	@Override
	protected void okPressed() {
		String number = txtNumber.getText().trim();
		String name = txtName.getText().trim();
		String unit = txtUnit.getText().trim();
		if (number.isEmpty() || name.isEmpty() || unit.isEmpty()) {
			DialogAssistant.openInfomation("定额编号、名称和单位不能为空");
			return;
		}
		Double price;
		try {
			price = txtPrice.getText().trim().isEmpty() ? 0d : Double.valueOf(txtPrice.getText().trim());
		} catch (NumberFormatException e) {
			DialogAssistant.openInfomation("请输入合法的定额单价");
			return;
		}
		if (exitBCQuotaCode(new StringBuffer()) || !validateCanSave())
			return;
		quotaDataModel.setNumber(number);
		quotaDataModel.setName(name);
		quotaDataModel.setUnit(unit);
		quotaDataModel.setPrice(price);
		quotaDataModel.setSpec((String) cboQuotaSpec.getData(cboQuotaSpec.getText()));
		if (sectionCode != null)
			quotaDataModel.setSectionCode(sectionCode);
		setReturnCode(OK);
		close();
	}

	public Combo getCboQuotaSpec() {
		return cboQuotaSpec;
	}

	public Text getTxtNumber() {
		return txtNumber;
	}

	public Quota getQuota() {
		return quota;
	}

	public QuotaDataModel getQuotaDataModel() {
		return quotaDataModel;
	}

	public List<MaterialToSave> getMaterialToSaveList() {
		return materialToSaveList;
	}
}
