/*
 * Grid for QuotaModel rows, with columns defined by the CQuotaGridScheme.xml scheme. The price and
 * adjQty columns show blank cells instead of null or zero values.
 */
package com.drametia.hycloud.listingextend;

import com.drametia.basic.ui.grid.BaseGridComposite;
import com.drametia.basic.ui.grid.dataviewer.EasyDataViewer;
import com.drametia.hycloud.models.QuotaModel;
import com.drametia.support.tools.NumberUtil;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class CityCQuotaComposite extends BaseGridComposite{

	public CityCQuotaComposite(Composite parent) {
		super(parent, "CQuotaGridScheme.xml", SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
	}

	@Override
	public void setDataViewer() {
		// The viewer is registered for QuotaModel only, so other row types use the generator's
		// other viewers.
		columnGenerator.registDataViewer(QuotaModel.class, new EasyDataViewer(){
			@Override
			public Object getFieldValue(Object obj, String field) {
				// A null or zero price is shown as an empty string. A price of 0.0 displays blank
				// while 12.5 displays 12.5.
				if("price".equals(field))
				{
					if(obj instanceof QuotaModel)
					{
						QuotaModel referQuotaModel = (QuotaModel)obj;
						Double price =referQuotaModel.getPrice();
						if(price==null)
							return "";
						if(NumberUtil.doubleIsZero(price))
							return "";
						return price;
					}
					return  "";
				}else if("adjQty".equals(field))
				{
					// adjQty is read from getQty and blanked on null or zero in the same way as
					// price.
					if(obj instanceof QuotaModel)
					{
						QuotaModel referQuotaModel = (QuotaModel)obj;
						Double qty =referQuotaModel.getQty();
						if(qty==null)
							return "";
						if(NumberUtil.doubleIsZero(qty))
							return "";
						return qty;
					}
					return  "";
				}
				// Every other field goes to the default EasyDataViewer lookup.
				return super.getFieldValue(obj, field);
			}
		});
	}
	
}
