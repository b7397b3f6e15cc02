/*
 * Tree node for a contract that carries a verification status and switches its icon to match
 * whenever the status is set.
 */
package eu.lanvolia.af3.tools.ocra.ui.views.contract;

import eu.lanvolia.af3.tools.ocra.ui.views.tree.TreeObject;

/**
 * The Class ContractTreeObject.
 */
public class ContractTreeObject extends TreeObject {

	/**
	 * The Enum STATUS.
	 */
	public enum STATUS {

		/** The to be verified. */
		TO_BE_VERIFIED,
		/** The verifiy ko. */
		VERIFIY_KO,
		/** The verify ok. */
		VERIFY_OK
	}

	/**
	 * Starts as TO_BE_VERIFIED, but the constructor's plain contract icon stays until setStatus is
	 * first called.
	 */
	private STATUS status = STATUS.TO_BE_VERIFIED;

	public ContractTreeObject(final String code, final String label) {
		super(code, label);
		setIcon("icons/contract.png");
	}

	public void setStatus(final STATUS status) {
		this.status = status;
		switch (status) {
		case TO_BE_VERIFIED:
			setIcon("icons/tbv_contract.png");
			break;
		case VERIFIY_KO:
			setIcon("icons/bad_contract.png");
			break;
		case VERIFY_OK:
			setIcon("icons/good_contract.png");
			break;
		default:
			break;
		}
	}

	public STATUS getStatus() {
		return status;
	}

}
