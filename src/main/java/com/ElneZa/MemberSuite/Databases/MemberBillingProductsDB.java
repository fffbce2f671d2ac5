package com.ElneZa.MemberSuite.Databases;

import android.content.Context;
import android.database.Cursor;

import com.ElneZa.MemberSuite.bean.MemberBillProductBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The products of the billing cycle being checked out, as GetBillingProducts sends them. A
 * product is in the cart when IS_SELECTED is set; CART_EXTENDED_AMOUNT is what it costs there.
 */
public class MemberBillingProductsDB extends MainDB {

    public MemberBillingProductsDB(Context context) {
        super(context);
    }

    @Override
    public void inisializeMainDB() {
        tblTable = "tblMemberBillingProducts";
        PrimaryKey.add("PRODUCT_CODE");
    }

    /**
     * Every SECTION of the stored products, in the order the products arrived.
     */
    public ArrayList<String> getSectionList() {
        ArrayList<String> sections = new ArrayList<>();
        Cursor cursor = ExecuteRawQuery("select SECTION from " + tblTable + " order by _rowid");
        while (cursor != null && cursor.moveToNext())
            if (!sections.contains(getString(cursor, "SECTION")))
                sections.add(getString(cursor, "SECTION"));
        cursorDeactivate(cursor);
        return sections;
    }

    /**
     * The products in the cart, by SECTION.
     */
    public HashMap<String, ArrayList<MemberBillProductBean>> fetchSelectedData() {
        HashMap<String, ArrayList<MemberBillProductBean>> products = new HashMap<>();
        Cursor cursor = ExecuteRawQuery("select * from " + tblTable + " order by _rowid");
        while (cursor != null && cursor.moveToNext()) {
            if (!getBoolean(cursor, "IS_SELECTED"))
                continue;
            MemberBillProductBean product = new MemberBillProductBean();
            product.setSECTION(getString(cursor, "SECTION"));
            product.setTITLE(getString(cursor, "TITLE"));
            product.setPRICE(getFloat(cursor, "PRICE"));
            product.setQUANTITY_ORDERED(getString(cursor, "QUANTITY_ORDERED"));
            product.setCART_EXTENDED_AMOUNT(getFloat(cursor, "CART_EXTENDED_AMOUNT"));
            if (!products.containsKey(product.getSECTION()))
                products.put(product.getSECTION(), new ArrayList<MemberBillProductBean>());
            products.get(product.getSECTION()).add(product);
        }
        cursorDeactivate(cursor);
        return products;
    }

    /**
     * What the cart costs: the sum of its products' CART_EXTENDED_AMOUNT.
     */
    public float fetchTotalPrice() {
        float total = 0;
        for (ArrayList<MemberBillProductBean> section : fetchSelectedData().values())
            for (MemberBillProductBean product : section)
                total += product.getCART_EXTENDED_AMOUNT();
        return total;
    }

    private static float getFloat(Cursor cursor, String column) {
        try {
            return Float.parseFloat(getString(cursor, column));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
