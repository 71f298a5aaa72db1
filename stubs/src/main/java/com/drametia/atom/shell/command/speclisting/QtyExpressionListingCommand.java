// Stand-in for the host's undoable command that sets a listing's quantity expression.
package com.drametia.atom.shell.command.speclisting;

import com.drametia.atom.cost.business.listing.Listing;
import com.drametia.basic.ui.command.Result;
import com.drametia.basic.ui.command.UndoableCommand;

public class QtyExpressionListingCommand extends UndoableCommand {

	private final Listing listing;
	private final String qtyExpr;
	private String oldQtyExpr;

	public QtyExpressionListingCommand(Listing listing, String qtyExpr) {
		this.listing = listing;
		this.qtyExpr = qtyExpr;
	}

	@Override
	public Result execute() {
		oldQtyExpr = listing.getQtyExprStr();
		listing.setQtyExpr(qtyExpr);
		return Result.ok();
	}

	@Override
	public Result undo() {
		listing.setQtyExpr(oldQtyExpr);
		return Result.ok();
	}
}
