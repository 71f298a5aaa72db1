// Stand-in for the host's dialog that saves a material into a material library (a form filled from the material).
package com.drametia.atom.shell.project.material;

import com.drametia.atom.cost.business.listing.Material;
import com.drametia.atom.transfer.listing.model.MaterialDataModel;
import com.drametia.basic.ui.util.CommonDialog;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class SaveUserMaterialDialog extends CommonDialog {

	private final Material mate;
	private Text txtNumber;
	private Text txtName;
	private Text txtSpec;
	private Text txtUnit;
	private Text txtType;
	private Text txtPrice;
	private Button btnSave;

	public SaveUserMaterialDialog(Shell parentShell, Material mate) {
		super(parentShell);
		this.mate = mate;
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		newShell.setText("保存为补充材料");
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite area = (Composite) super.createDialogArea(parent);
		Composite form = new Composite(area, SWT.NONE);
		form.setLayout(new GridLayout(2, false));
		form.setLayoutData(new GridData(GridData.FILL_BOTH));
		txtNumber = createText(form, "材料编码", mate.getMateCode() != null ? mate.getMateCode() : mate.getCode());
		txtName = createText(form, "材料名称", mate.getName());
		txtSpec = createText(form, "规格型号", mate.getMspec());
		txtUnit = createText(form, "单位", mate.getCalcUnit());
		txtType = createText(form, "类型", mate.getType());
		txtPrice = createText(form, "单价", String.valueOf(mate.getMarketPrice()));
		btnSave = new Button(form, SWT.CHECK);
		btnSave.setText("同时保存子材料");
		btnSave.setEnabled(mate.hasChildren());
		btnSave.setSelection(mate.hasChildren());
		btnSave.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		return area;
	}

	private static Text createText(Composite parent, String label, String value) {
		new Label(parent, SWT.NONE).setText(label);
		Text text = new Text(parent, SWT.BORDER);
		text.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		text.setText(value == null ? "" : value);
		return text;
	}

	@Override
	protected Point getInitialSize() {
		return new Point(420, Math.max(330, super.getInitialSize().y));
	}

	/** The form's current values (code upper-cased; a bad price gives null). */
	public MaterialDataModel getCurMateDataModel() {
		MaterialDataModel model = new MaterialDataModel();
		String code = txtNumber.getText().trim().toUpperCase();
		model.setNumber(code);
		model.setMateNumber(code);
		model.setName(txtName.getText().trim());
		model.setSpec(txtSpec.getText().trim());
		model.setUnit(txtUnit.getText().trim());
		model.setMateType(txtType.getText().trim());
		try {
			model.setPrice(Double.valueOf(txtPrice.getText().trim()));
		} catch (NumberFormatException e) {
			model.setPrice(null);
		}
		model.setRCJType(mate.getRCJType());
		model.setErpCode(mate.getErpCode());
		model.setCtype(mate.getCType());
		model.setRemark(mate.getRemark());
		return model;
	}

	public Material getMate() {
		return mate;
	}

	public Text getTxtNumber() {
		return txtNumber;
	}

	public Text getTxtName() {
		return txtName;
	}

	public Text getTxtPrice() {
		return txtPrice;
	}

	public Button getBtnSave() {
		return btnSave;
	}
}
