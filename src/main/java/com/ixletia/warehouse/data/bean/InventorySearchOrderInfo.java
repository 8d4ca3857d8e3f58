package com.ixletia.warehouse.data.bean;

/**
 * Search criteria of the stocktaking list; the department of the criteria is the 盘点部门. The amounts
 * are only stored: the stocktaking search has no amount filter.
 */
public class InventorySearchOrderInfo extends OrderSearchCriteria {
}
