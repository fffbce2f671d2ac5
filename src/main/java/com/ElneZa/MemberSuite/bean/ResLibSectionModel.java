package com.ElneZa.MemberSuite.bean;

import java.util.ArrayList;

/**
 * One section of the list view: its header (a letter, a month or a resource type) and its rows.
 */
public class ResLibSectionModel {
    private final String sectionLabel;
    private final ArrayList<GetResLib> resLibArrayList;

    public ResLibSectionModel(String sectionLabel, ArrayList<GetResLib> resLibArrayList) {
        this.sectionLabel = sectionLabel;
        this.resLibArrayList = resLibArrayList;
    }

    public String getSectionLabel() {
        return sectionLabel;
    }

    public ArrayList<GetResLib> getResLibArrayList() {
        return resLibArrayList;
    }
}
