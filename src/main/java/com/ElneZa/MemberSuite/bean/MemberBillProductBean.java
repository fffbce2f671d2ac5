/*
 * Holds one billing product line as a mutable bean, combining catalogue data (code, title, price,
 * renewal months, pay priority), selection state flags, and cart and invoice figures in one
 * object. Every field has a plain getter and setter with no checks or derived values. For
 * instance, CART_EXTENDED_AMOUNT is not computed from CART_UNIT_PRICE and QUANTITY_ORDERED, and
 * nothing here keeps them consistent. Unset fields keep Java defaults: 0, 0.0f, false or null.
 */
package com.ElneZa.MemberSuite.bean;

public class MemberBillProductBean {

	private int ROW_NUM;
	private int TOTAL_COUNT;
	private int SUB_ROW_NUM;
	private String CYCLE_NAME;
	private String PROD_TYPE;
	private String PRODUCT_CODE;
	private String TITLE;
	/**
	 * PRICE, CART_UNIT_PRICE, CART_EXTENDED_AMOUNT and BILL_AMOUNT are 32-bit floats, giving about
	 * seven significant decimal digits; a stored 19.99f reads back as the nearest float to 19.99,
	 * not an exact decimal.
	 */
	private float PRICE;
	private boolean PRICE_RULE_EXISTS;
	/**
	 * RENEW_MONTHS and PAY_PRIORITY are plain ints with no range check, so zero or negative values
	 * are stored as given.
	 */
	private int RENEW_MONTHS;
	private int PAY_PRIORITY;
	private boolean COMPLEMENTRY;
	/**
	 * IS_DISABLED, IS_SELECTED and IS_SINGLE_SELECTION are independent booleans, and the bean does
	 * not stop a disabled item from also being marked selected.
	 */
	private boolean IS_DISABLED;
	private boolean IS_SELECTED;
	private boolean IS_SINGLE_SELECTION;
	private String SECTION;
	private float CART_UNIT_PRICE;
	private float CART_EXTENDED_AMOUNT;
	/**
	 * CART_ID defaults to 0 until set, so a reader cannot tell an unset id from an id of 0.
	 */
	private int CART_ID;
	private float BILL_AMOUNT;
	private boolean IS_EDITABLE;
	private String INVOICE_REFERENCE_NUM;
	private String IMIS_INVOICE_NUMBER;
	/**
	 * QUANTITY_ORDERED is a String, unlike the numeric price and id fields, so any arithmetic with
	 * it needs parsing by the caller, with null or non-numeric text to handle.
	 */
	private String QUANTITY_ORDERED;

	public int getROW_NUM() {
		return ROW_NUM;
	}

	public void setROW_NUM(int rOW_NUM) {
		ROW_NUM = rOW_NUM;
	}

	public int getTOTAL_COUNT() {
		return TOTAL_COUNT;
	}

	public void setTOTAL_COUNT(int tOTAL_COUNT) {
		TOTAL_COUNT = tOTAL_COUNT;
	}

	public int getSUB_ROW_NUM() {
		return SUB_ROW_NUM;
	}

	public void setSUB_ROW_NUM(int sUB_ROW_NUM) {
		SUB_ROW_NUM = sUB_ROW_NUM;
	}

	public String getCYCLE_NAME() {
		return CYCLE_NAME;
	}

	public void setCYCLE_NAME(String cYCLE_NAME) {
		CYCLE_NAME = cYCLE_NAME;
	}

	public String getPROD_TYPE() {
		return PROD_TYPE;
	}

	public void setPROD_TYPE(String pROD_TYPE) {
		PROD_TYPE = pROD_TYPE;
	}

	public String getPRODUCT_CODE() {
		return PRODUCT_CODE;
	}

	public void setPRODUCT_CODE(String pRODUCT_CODE) {
		PRODUCT_CODE = pRODUCT_CODE;
	}

	public String getTITLE() {
		return TITLE;
	}

	public void setTITLE(String tITLE) {
		TITLE = tITLE;
	}

	public float getPRICE() {
		return PRICE;
	}

	public void setPRICE(float pRICE) {
		PRICE = pRICE;
	}

	public boolean isPRICE_RULE_EXISTS() {
		return PRICE_RULE_EXISTS;
	}

	public void setPRICE_RULE_EXISTS(boolean pRICE_RULE_EXISTS) {
		PRICE_RULE_EXISTS = pRICE_RULE_EXISTS;
	}

	public int getRENEW_MONTHS() {
		return RENEW_MONTHS;
	}

	public void setRENEW_MONTHS(int rENEW_MONTHS) {
		RENEW_MONTHS = rENEW_MONTHS;
	}

	public int getPAY_PRIORITY() {
		return PAY_PRIORITY;
	}

	public void setPAY_PRIORITY(int pAY_PRIORITY) {
		PAY_PRIORITY = pAY_PRIORITY;
	}

	public boolean isCOMPLEMENTRY() {
		return COMPLEMENTRY;
	}

	public void setCOMPLEMENTRY(boolean cOMPLEMENTRY) {
		COMPLEMENTRY = cOMPLEMENTRY;
	}

	public boolean isIS_DISABLED() {
		return IS_DISABLED;
	}

	public void setIS_DISABLED(boolean iS_DISABLED) {
		IS_DISABLED = iS_DISABLED;
	}

	public boolean isIS_SELECTED() {
		return IS_SELECTED;
	}

	public void setIS_SELECTED(boolean iS_SELECTED) {
		IS_SELECTED = iS_SELECTED;
	}

	public boolean isIS_SINGLE_SELECTION() {
		return IS_SINGLE_SELECTION;
	}

	public void setIS_SINGLE_SELECTION(boolean iS_SINGLE_SELECTION) {
		IS_SINGLE_SELECTION = iS_SINGLE_SELECTION;
	}

	public String getSECTION() {
		return SECTION;
	}

	public void setSECTION(String sECTION) {
		SECTION = sECTION;
	}

	public float getCART_UNIT_PRICE() {
		return CART_UNIT_PRICE;
	}

	public void setCART_UNIT_PRICE(float cART_UNIT_PRICE) {
		CART_UNIT_PRICE = cART_UNIT_PRICE;
	}

	public float getCART_EXTENDED_AMOUNT() {
		return CART_EXTENDED_AMOUNT;
	}

	public void setCART_EXTENDED_AMOUNT(float cART_EXTENDED_AMOUNT) {
		CART_EXTENDED_AMOUNT = cART_EXTENDED_AMOUNT;
	}

	public int getCART_ID() {
		return CART_ID;
	}

	public void setCART_ID(int cART_ID) {
		CART_ID = cART_ID;
	}

	public float getBILL_AMOUNT() {
		return BILL_AMOUNT;
	}

	public void setBILL_AMOUNT(float bILL_AMOUNT) {
		BILL_AMOUNT = bILL_AMOUNT;
	}

	public boolean isIS_EDITABLE() {
		return IS_EDITABLE;
	}

	public void setIS_EDITABLE(boolean iS_EDITABLE) {
		IS_EDITABLE = iS_EDITABLE;
	}

	public String getINVOICE_REFERENCE_NUM() {
		return INVOICE_REFERENCE_NUM;
	}

	public void setINVOICE_REFERENCE_NUM(String iNVOICE_REFERENCE_NUM) {
		INVOICE_REFERENCE_NUM = iNVOICE_REFERENCE_NUM;
	}

	public String getIMIS_INVOICE_NUMBER() {
		return IMIS_INVOICE_NUMBER;
	}

	public void setIMIS_INVOICE_NUMBER(String iMIS_INVOICE_NUMBER) {
		IMIS_INVOICE_NUMBER = iMIS_INVOICE_NUMBER;
	}

	public String getQUANTITY_ORDERED() {
		return QUANTITY_ORDERED;
	}

	public void setQUANTITY_ORDERED(String qUANTITY_ORDERED) {
		QUANTITY_ORDERED = qUANTITY_ORDERED;
	}

}
