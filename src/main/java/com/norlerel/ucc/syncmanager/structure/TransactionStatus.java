/*
 * Defines the int status codes the transaction classes store: pending 0, in progress 1, completed
 * 2.
 */
package com.norlerel.ucc.syncmanager.structure;

public class TransactionStatus {
	public static final int TRANSACTION_STATUS_PENDING = 0;
	public static final int TRANSACTION_STATUS_INPROGRESS = 1;
	public static final int TRANSACTION_STATUS_COMPLETED = 2;
}
