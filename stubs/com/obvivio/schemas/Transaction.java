// Stand-in for the report server's SOAP client type: only the members that the portal calls.
package com.obvivio.schemas;

public class Transaction implements java.io.Serializable {
	private TransactionOperation[] transactionOperation;

	public Transaction() {
	}

	public TransactionOperation[] getTransactionOperation() {
		return transactionOperation;
	}

	public void setTransactionOperation(TransactionOperation[] transactionOperation) {
		this.transactionOperation = transactionOperation;
	}
}
