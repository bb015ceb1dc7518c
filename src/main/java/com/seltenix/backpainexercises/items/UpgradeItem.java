/*
 * Holds only the SKU string that identifies the upgrade item.
 */
package com.seltenix.backpainexercises.items;

public class UpgradeItem
{

	public static final String SKU = "lbp_upgrade";

	public UpgradeItem() {
	}
}
